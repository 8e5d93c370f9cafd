/*
 * Feeds a list of activity rows into Android list views; each row is drawn from a map holding
 * title, description, rating icon and text, lock type, ID and an icon file path. The constructor
 * sets up shared helpers and, for the H11D series only, a custom font. getView inflates and styles
 * a row once per new view and caches its children in a ViewHolder. It then fills the text, lock
 * badge and icon on every call. The lock badge depends on the row's lock type plus the video and
 * survey flags, which the AvailabilityListener callbacks set and getView reads on its next run.
 */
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

public class activityItemsAdapter extends SimpleAdapter implements AvailabilityListener {

    /**
     * This is the same list handed to SimpleAdapter; getView reads the per-row values from it
     * directly by AppConfig.
     */
    private List<? extends Map<String, ?>> mData;
    /**
     * Resolves dimensions, colors and drawables by name for every row's sizing, styling and
     * images.
     */
    private RemoteResources resources;
    /**
     * Consulted only for the app store type when deciding whether a rate lock is shown.
     */
    private AppStoreHelper mtools;

    private Context context;
    /**
     * The package name; its bytes are the key both for the font decryption and for reading each
     * row's icon file.
     */
    String pass;

    /**
     * Maps row ID to lock type; a poll or video badge shows only when the row's ID maps to that
     * same lock type here.
     */
    Map<Integer, Integer> mapLocks;

    /**
     * Written by the availability callbacks and read in getView; both start false, so poll and
     * video badges stay hidden until a callback reports availability.
     */
    boolean isVideoAvailable = false;
    boolean isSurveyAvailable = false;
    /**
     * Stays null unless the H11D font loads; when set, it is applied to newly inflated rows.
     */
    Typeface tp = null;

    public activityItemsAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, Map<Integer, Integer> mapLocks) {
        super(context, data, resource, from, to);

        mData = data;

        this.context = context;

        this.mapLocks = mapLocks;

        resources = new RemoteResources(context);

        mtools = new AppStoreHelper(context);

        pass = context.getPackageName();

        if (context.getString(R.string.serie).equals("H11D")) {

            // On IOException the catch leaves tp null, and rows keep the typeface from the layout.
            try {
                // decode the bundled font into a temporary file, load it, then drop the file
                File tempFont = AppStoreHelper.decryptToCache(
                        resources.extStore.getAbsolutePath() + "/res/drawable/Font/FUT_RD.TTF",
                        pass, context.getCacheDir()
                );

                tp = Typeface.createFromFile(tempFont);

                // The typeface has already been built from the file, so the cached copy is removed
                // straight away.
                tempFont.delete();

            } catch (IOException e) { }
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Each row map must hold lock and ID values whose toString parses as an integer; otherwise
        // parseInt throws and the row cannot be drawn.
        int LockID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
        int ID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());

        ViewHolder holder;

        // Sizing, margins, font and colors are applied only when a new view is inflated; a
        // recycled view keeps them and goes straight to the data fill.
        if (view == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.li, parent, false);

            holder.icoFrame = view.findViewById(R.id.icoFrame);

            holder.textLayout = view.findViewById(R.id.textLayout);

            holder.rateLayout = view.findViewById(R.id.rateLayout);

            holder.imageView = view.findViewById(R.id.imgIco);

            holder.imageLock = view.findViewById(R.id.imgLock);

            holder.txtTitle = view.findViewById(R.id.txtTitle);

            holder.txtDescr = view.findViewById(R.id.txtDescr);

            holder.imageRate = view.findViewById(R.id.imgRate);

            holder.txtRate = view.findViewById(R.id.txtRate);

            holder.mainLayout = view.findViewById(R.id.mainLayout);

            // apply icons size
            holder.mainLayout.getLayoutParams().height = resources.getDimensPx("icosize_main");

            // For H11D the icon frame keeps the margins defined in the layout.
            if (!context.getString(R.string.serie).equals("H11D"))
                ((ViewGroup.MarginLayoutParams) holder.icoFrame.getLayoutParams())
                        .setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);

            ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams())
                    .setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);

            ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams())
                    .setMargins(0, 0, resources.getDimensPx("layout_margin_right"), 0);

            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");

            holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");

            holder.imageLock.getLayoutParams().height = resources.getDimensPx("icosize_lock");

            holder.imageLock.getLayoutParams().width = resources.getDimensPx("icosize_lock");

            if (tp != null) {

                // apply font
                holder.txtTitle.setTypeface(tp);
                holder.txtDescr.setTypeface(tp);

                holder.txtRate.setTypeface(tp);
            }

            // apply colors and font sizes
            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));

            holder.txtTitle.setTextColor(resources.getColor("liTitle"));

            holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));

            holder.txtDescr.setTextColor(resources.getColor("liDescr"));

            holder.txtRate.setTextSize(resources.getDimens("fontsize_descr"));

            holder.txtRate.setTextColor(resources.getColor("liDescr"));

            holder.imageRate.getLayoutParams().height = resources.getDimensPx("icosize_rate");

            // The holder travels with the view, so later calls for a recycled view skip every
            // findViewById lookup.
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        // fill view from data
        holder.txtTitle.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

        holder.txtDescr.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());

        holder.imageRate.setImageDrawable(resources.getDrawable(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE).toString()));

        holder.txtRate.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE2).toString());

        // alfaOff (255) draws the icon fully opaque. Every locked state lowers it to alfaOn (100),
        // about 39% opacity (100 / 255).
        int alpha = AppConfig.alfaOff;

        // Every branch sets imageLock visibility because a recycled view may still show the badge
        // of the row it held before. Example: a poll row with ID 7 gets the poll badge and alfaOn
        // only if isSurveyAvailable is true and mapLocks maps 7 to LOCK_POLL. If 7 is absent from
        // mapLocks, the badge is hidden and alpha stays alfaOff.
        switch (LockID) {

            case AppConfig.LOCK_NO:
                // clear
                holder.imageLock.setVisibility(View.GONE);
                break;

            case AppConfig.LOCK_RATE:
                // If this item is for rate && Is Rate locked
                if (mtools.getAppStoreType() == 2 & AppConfig.isLocked) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_rate"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    alpha = AppConfig.alfaOn;
                    break;
                }
                holder.imageLock.setVisibility(View.GONE);

                break;

            // A buy lock needs no further condition, so the badge and lowered alpha always apply.
            case AppConfig.LOCK_BUY:

                holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_buy"));
                holder.imageLock.setVisibility(View.VISIBLE);

                alpha = AppConfig.alfaOn;

                break;

            case AppConfig.LOCK_POLL:

                if (this.isSurveyAvailable && mapLocks.containsKey(ID) && mapLocks.get(ID) == AppConfig.LOCK_POLL) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_poll"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    alpha = AppConfig.alfaOn;

                    break;
                }

                holder.imageLock.setVisibility(View.GONE);

                break;

            case AppConfig.LOCK_VIDEO:

                if (this.isVideoAvailable && mapLocks.containsKey(ID) && mapLocks.get(ID) == AppConfig.LOCK_VIDEO) {
                    holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_video"));
                    holder.imageLock.setVisibility(View.VISIBLE);

                    alpha = AppConfig.alfaOn;

                    break;
                }

                holder.imageLock.setVisibility(View.GONE);

                break;

            // Unknown lock types are treated like LOCK_NO and show no lock.
            default:
                holder.imageLock.setVisibility(View.GONE);
        }

        // The icon file is read through an XORInputStream keyed with the package name bytes before
        // bitmap decoding. Any exception, such as a missing file or a null path, switches to the
        // icon_default drawable.
        try (FileInputStream in = new FileInputStream(new File(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString()))) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(
                    new AppStoreHelper.XORInputStream(in, pass.getBytes()))
            ));

            // Alpha is applied after a successful decode, and to the fallback icon alike.
            holder.imageView.setAlpha(alpha);
        } catch (Exception e) {
            holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
            holder.imageView.setAlpha(alpha);
        }

        return view;
    }

    /**
     * Only the flag changes; nothing here redraws existing rows, so the new value takes effect
     * when getView next runs for a row.
     */
    @Override
    public void onVideoAvailableChange(boolean isVideoAvailable) {
        this.isVideoAvailable = isVideoAvailable;
    }

    /**
     * Same as the video callback: only the flag is stored, and poll badges follow it on later
     * getView calls.
     */
    @Override
    public void onSurveyAvailableChange(boolean isSurveyAvailable) {
        this.isSurveyAvailable = isSurveyAvailable;
    }


    /**
     * Holds the children of one row view, looked up once at inflate time and stored as that view's
     * tag.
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
    }

}
