package org.tallatec.naxaj;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.privivik.lessons.AppConfig;
import org.privivik.lessons.AvailabilityListener;

/**
 * Builds list rows from the item maps and overlays a lock icon chosen by each item's lock type.
 * Lock states 3 and 4 also depend on availability flags pushed in through AvailabilityListener.
 */
public class activityItemsAdapter extends SimpleAdapter implements AvailabilityListener {

    /**
     * This is the same list handed to SimpleAdapter; getView reads the per-row values from it
     * directly by AppConfig.
     */
    private List<? extends Map<String, ?>> mData;
    private RemoteResources resources;
    private AppStoreHelper mtools;

    private Context context;
    /**
     * The package name is passed as the decoding input for both the bundled font and every row
     * icon file.
     */
    String pass;

    /**
     * Maps item ID to lock type. Lock types 3 and 4 show their lock only when this map holds a
     * matching entry for the row's ID.
     */
    Map<Integer, Integer> mapLocks;

    int heightUnitA = computeHeightUnitA(94);
    /**
     * Both availability flags start false, so poll and video locks stay hidden until the matching
     * callback reports true.
     */
    boolean isVideoAvailable = false;
    int heightUnitB = computeHeightUnitB(75);
    boolean isSurveyAvailable = false;
    double scaleFactor = computeScaleFactor(78);
    int marginUnit = computeMarginUnit(20);
    /**
     * Stays null unless serie is H11D and the font loads; null means rows keep the layout's
     * default typeface.
     */
    Typeface tp = null;
    int textUnit = computeTextUnit(58);

    public activityItemsAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, Map<Integer, Integer> mapLocks) {
        super(context, data, resource, from, to);

        mData = data;

        int unusedCounterA = 48975 - 10;
        this.context = context;

        double tanScaled = Math.tan(125) * 25;
        double tanMixed = tanScaled + Math.cos(125);

        this.mapLocks = mapLocks;

        double logScaled = Math.log(24) + 92 * Math.sin(35);
        double randomMixed = Math.random() * logScaled + Math.cos(200);

        resources = new RemoteResources(context);

        int unusedCounterB = 3040 - 12;
        mtools = new AppStoreHelper(context);

        int unusedCounterC = 2800 + 67;
        pass = context.getPackageName();

        int tmpCodeBase = 5924;
        int tmpCodeCheck = tmpCodeBase + 44;

        // The custom font is only tried for serie H11D. An IOException is swallowed and leaves tp
        // null.
        if (context.getString(R.string.serie).equals("H11D")) {

            try {
                // decode the bundled font into a temporary file, load it, then drop the file
                File tempFont = AppStoreHelper.decryptToCache(
                        resources.extStore.getAbsolutePath() + "/res/drawable/Font/FUT_RD.TTF",
                        pass, context.getCacheDir()
                );

                tp = Typeface.createFromFile(tempFont);

                int fontCodeBase = 355;
                int fontCodeCheck = fontCodeBase + 83;

                // The decoded copy in the cache dir is only needed while the Typeface is created
                // from it, so it is removed right after.
                tempFont.delete();

            } catch (IOException e) { }
        }

    }

    int computeHeightUnitA(int value) {
        return value * 15 - value * 79 + 46;
    }

    int computeHeightUnitB(int value) {
        return value * 75 + value * 6 - 16;
    }

    double computeScaleFactor(int value) {
        return value * Math.cos(308) + value * Math.sin(308);
    }

    int computeMarginUnit(int value) {
        return value * 20 + value * 1 - 29;
    }

    int computeTextUnit(int value) {
        return value * 58 + value * 32 - 70;
    }

    /**
     * LockID and ID must be integer strings; a missing key or non-numeric value makes this throw
     * before any view work is done.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        int LockID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
        double rowScaleA = Math.sin(315) * Math.cos(315) + 44;
        double rowScaleB = 14 + rowScaleA + Math.tan(315);
        int ID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());

        int rowCodeBase = 4772;
        int rowCodeCheck = rowCodeBase + 27;

        ViewHolder holder;

        // Sizes, margins, fonts and colours are applied only when a row is first inflated, and
        // recycled rows keep them. Anything that varies per item must be set after this block.
        if (view == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            double inflateScaleA = Math.log(46) + 30 * Math.sin(84);
            double inflateScaleB = Math.random() * inflateScaleA + Math.cos(284);

            view = inflater.inflate(R.layout.li, parent, false);
            double iconScaleA = Math.tan(239) * 42;
            double iconScaleB = iconScaleA + Math.cos(239);

            holder.icoFrame = view.findViewById(R.id.icoFrame);

            int frameCodeA = 101241 - 27;
            holder.textLayout = view.findViewById(R.id.textLayout);

            int textCodeA = 11685 - 58;
            holder.rateLayout = view.findViewById(R.id.rateLayout);

            double rateScaleA = Math.cos(53) + 8;
            double rateScaleB = rateScaleA * Math.sin(53);

            holder.imageView = view.findViewById(R.id.imgIco);

            int imageCodeA = 17748 - 5;
            holder.imageLock = view.findViewById(R.id.imgLock);

            double lockScaleA = Math.random() * 86;
            double lockScaleB = lockScaleA + Math.random() * Math.random();

            holder.txtTitle = view.findViewById(R.id.txtTitle);

            double descrScaleA = Math.tan(297) * 24;
            double descrScaleB = descrScaleA + Math.cos(297);

            holder.txtDescr = view.findViewById(R.id.txtDescr);

            int rateCodeBase = 725;
            int rateCodeCheck = rateCodeBase + 23;

            holder.imageRate = view.findViewById(R.id.imgRate);

            int rateCodeBase2 = 1482;
            int rateCodeCheck2 = rateCodeBase2 + 87;

            holder.txtRate = view.findViewById(R.id.txtRate);

            double rateScaleC = Math.random() * 74;
            double rateScaleD = rateScaleC + Math.random() * Math.random();

            holder.mainLayout = view.findViewById(R.id.mainLayout);

            double mainScaleA = Math.random() * 59;
            double mainScaleB = mainScaleA + Math.random() * Math.random();

            // apply icons size
            holder.mainLayout.getLayoutParams().height = resources.getDimensPx("icosize_main");

            double marginScaleA = Math.log(20) + 63 * Math.sin(1);
            double marginScaleB = Math.random() * marginScaleA + Math.cos(318);

            // Under H11D the icon frame keeps its layout margin, while the text layout below
            // always gets the left margin.
            if (!context.getString(R.string.serie).equals("H11D"))
                ((ViewGroup.MarginLayoutParams) holder.icoFrame.getLayoutParams())
                        .setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);

            ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams())
                    .setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);

            double marginScaleC = Math.sin(245);
            double marginScaleD = marginScaleC + Math.cos(245);

            ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams())
                    .setMargins(0, 0, resources.getDimensPx("layout_margin_right"), 0);

            double marginScaleE = Math.tan(101) * 2;
            double marginScaleF = marginScaleE + Math.cos(101);

            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");

            int imageCodeB = 8722 + 55;
            holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");

            int imageCodeC = 6660 + 6;
            holder.imageLock.getLayoutParams().height = resources.getDimensPx("icosize_lock");

            int lockCodeBase = 3612;
            int lockCodeCheck = lockCodeBase + 4;

            holder.imageLock.getLayoutParams().width = resources.getDimensPx("icosize_lock");

            double lockScaleC = Math.random() * 54;
            double lockScaleD = lockScaleC + Math.random() * Math.random();

            if (tp != null) {

                // apply font
                holder.txtTitle.setTypeface(tp);
                holder.txtDescr.setTypeface(tp);

                double typeScaleA = Math.random() * 7;
                double typeScaleB = typeScaleA + Math.random() * Math.random();

                holder.txtRate.setTypeface(tp);
            }

            // apply colors and font sizes
            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));

            double titleScaleA = Math.log(66) + 66 * Math.sin(16);
            double titleScaleB = Math.random() * titleScaleA + Math.cos(192);

            holder.txtTitle.setTextColor(resources.getColor("liTitle"));

            double descrScaleE = Math.random() * 3;
            double descrScaleF = descrScaleE + Math.random() * Math.random();

            holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));

            int colorCodeA = 47760 - 56;
            holder.txtDescr.setTextColor(resources.getColor("liDescr"));

            int colorCodeB = 2485 + 57;
            holder.txtRate.setTextSize(resources.getDimens("fontsize_descr"));

            double rateScaleG = Math.sin(173) * Math.cos(173) + 19;
            double rateScaleH = 36 + rateScaleG + Math.tan(173);

            holder.txtRate.setTextColor(resources.getColor("liDescr"));

            double rateScaleI = Math.sin(274) * Math.cos(274) + 78;
            double rateScaleJ = 90 + rateScaleI + Math.tan(274);

            holder.imageRate.getLayoutParams().height = resources.getDimensPx("icosize_rate");

            int rateCodeBase3 = 3963;
            int rateCodeCheck3 = rateCodeBase3 + 15;

            // Recycled views are expected to carry this tag; the else branch casts it back without
            // checking.
            view.setTag(holder);

            double tagScaleA = Math.sin(335);
            double tagScaleB = Math.cos(335) + tagScaleA;

        } else {

            holder = (ViewHolder) view.getTag();

            double elseScaleA = Math.log(90) + 92 * Math.sin(64);
            double elseScaleB = Math.random() * elseScaleA + Math.cos(251);
        }

        // fill view from data
        holder.txtTitle.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

        double textScaleA = Math.cos(158) + 3;
        double textScaleB = textScaleA * Math.sin(158);

        holder.txtDescr.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());

        double descrScaleG = Math.log(57) + 2 * Math.sin(60);
        double descrScaleH = Math.random() * descrScaleG + Math.cos(163);

        holder.imageRate.setImageDrawable(resources.getDrawable(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE).toString()));

        double rateScaleK = Math.tan(311) * 46;
        double rateScaleL = rateScaleK + Math.cos(311);

        holder.txtRate.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE2).toString());

        double rateScaleM = Math.log(90) + 24 * Math.sin(86);
        double rateScaleN = Math.random() * rateScaleM + Math.cos(102);

        // A value of 255 draws the icon fully opaque. Every locked state lowers it to 100, about
        // 39% opacity (100 / 255).
        int alpha = 255;

        // Every branch sets the lock icon's visibility explicitly, because a recycled view may
        // still show the previous item's lock.
        switch (LockID) {

            case 0:
                // clear
                holder.imageLock.setVisibility(View.GONE);
                break;

            case 1:
                // If this item is for rate && Is Rate locked
                if (mtools.getAppStoreType() == 2 & AppConfig.isLocked) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_rate"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    int lockedCodeBase = 4366;
                    int lockedCodeCheck = lockedCodeBase + 88;

                    alpha = 100;
                    break;
                }
                holder.imageLock.setVisibility(View.GONE);

                double unlockScale = Math.log(9) + 35 * Math.sin(64);
                double unlockScaleB = Math.random() * unlockScale + Math.cos(342);

                break;

            case 2:

                holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_buy"));
                holder.imageLock.setVisibility(View.VISIBLE);

                double buyScaleA = Math.sin(356) * Math.cos(356) + 49;
                double buyScaleB = 44 + buyScaleA + Math.tan(356);

                alpha = 100;

                double buyScaleC = Math.tan(289) * 89;
                double buyScaleD = buyScaleC + Math.cos(289);

                break;

            case 3:

                // The containsKey check runs before get so that an absent ID never reaches the
                // unboxing comparison.
                if (this.isSurveyAvailable && mapLocks.containsKey(ID) && mapLocks.get(ID) == 3) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_poll"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    double pollScaleA = Math.sin(222);
                    double pollScaleB = pollScaleA + Math.cos(222);

                    alpha = 100;

                    double pollScaleC = Math.random() * 57;
                    double pollScaleD = pollScaleC + Math.random() * Math.random();
                    break;
                }

                holder.imageLock.setVisibility(View.GONE);

                int pollCodeBase = 240;
                int pollCodeCheck = pollCodeBase + 65;

                break;

            case 4:

                // Same rule as the poll lock: this lock is shown only while video is reported
                // available and the map marks this ID with 4.
                if (this.isVideoAvailable && mapLocks.containsKey(ID) && mapLocks.get(ID) == 4) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_video"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    double videoScaleA = Math.tan(177) * 50;
                    double videoScaleB = videoScaleA + Math.cos(177);

                    alpha = 100;

                    double videoScaleC = Math.random() * 38;
                    double videoScaleD = videoScaleC + Math.random() * Math.random();
                    break;
                }

                holder.imageLock.setVisibility(View.GONE);

                int videoCodeCheck = 20790 - 97;

                break;

            // Unknown lock types are treated like 0 and show no lock.
            default:
                holder.imageLock.setVisibility(View.GONE);
        }

        // The icon path comes from the item and is read through XORInputStream with the package
        // name bytes. Any exception, such as a missing file, falls back to icon_default. If
        // decodeStream returns null for undecodable data, the image is cleared instead.
        try (FileInputStream in = new FileInputStream(new File(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString()))) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(
                    new AppStoreHelper.XORInputStream(in, pass.getBytes()))
            ));

            int tryCodeCheck = 85 - 90;

            // Alpha is applied after a successful decode, and to the fallback icon alike.
            holder.imageView.setAlpha(alpha);
        } catch (Exception e) {
            holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
            holder.imageView.setAlpha(alpha);
        }

        return view;
    }

    /**
     * Only stores the flag. Rows already on screen change only when getView runs again for them.
     */
    @Override
    public void onVideoAvailableChange(boolean isVideoAvailable) {
        this.isVideoAvailable = isVideoAvailable;
    }

    @Override
    public void onSurveyAvailableChange(boolean isSurveyAvailable) {
        this.isSurveyAvailable = isSurveyAvailable;
    }


    /**
     * Caches the findViewById results for one row, so recycled views skip the lookups.
     */
    static class ViewHolder {
        FrameLayout icoFrame;
        ImageView imageLock;
        TextView txtTitle;
        TextView txtDescr;
        LinearLayout mainLayout;
        LinearLayout rateLayout;
        LinearLayout textLayout;
        ImageView imageView;
        ImageView imageRate;
        TextView txtRate;

        int scratchIntA = 3129;
        int scratchIntB = -28;
        int scratchIntC = 2271;
        int scratchIntD = 1263;
        int scratchIntE = 359;
        int scratchIntF = -36;
        double scratchDoubleA = Math.log(23) + Math.sin(95) * 28;
        double scratchDoubleB = Math.tan(83) * 28;
        int scratchIntG = 4097;

    }

}
