/*
 * Adapts two parallel lists into an expandable list: catData holds one map per category, and data
 * holds that category's item maps at the same index. Entries whose hide attribute parses as true
 * are skipped, and toRawGroupIndex and toRawChildIndex turn visible positions into raw indexes for
 * every accessor and view method. Group and child rows share one layout, whose views are cached in
 * a ViewHolder and styled once from RemoteResources dimensions and colors. Icons are read through
 * AppStoreHelper.XORInputStream keyed with the package name bytes. Highlight values set through
 * Highlightable decide which rows get a dark overlay.
 */
package org.tallatec.naxaj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.privivik.lessons.AppConfig;

@SuppressLint("RtlHardcoded")
public class CategoryListAdapter extends BaseExpandableListAdapter implements Highlightable
{
    /**
     * Outer index matches catData's index. Each attribute is read with toString, so every key read
     * below must be present in each item map, or toString throws NullPointerException.
     */
    private ArrayList<ArrayList<Map<String, Object>>> data;
    /**
     * One map per category with hide flag, image path, status code and title; its size and order
     * must match data's outer list.
     */
    private ArrayList<Map<String, Object>> catData;
    private Context context;
    /**
     * Supplies dimensions, colors and drawables by name, and its extStore roots the font path used
     * in the constructor.
     */
    private RemoteResources resources;
    /**
     * Set as a side effect of getGroupCount and getChildrenCount. Whichever of them ran last
     * decides its value.
     */
    boolean searchMode = false; // true - если часть элементов скрыта (результаты поиска). тогда статус категории не рисуется
    /**
     * A single shared overlay drawable, reused as the foreground of every dimmed row.
     */
    Drawable dimDrawable;
    /**
     * Package name whose bytes key both the font decryption and the XOR stream for icon files.
     */
    String pass;
    /**
     * Both highlight values hold visible positions, not raw indexes, and -1 means nothing is
     * highlighted.
     */
    private int highlightedCategoryId = -1;
    private int highlightedChildId = -1;
    /**
     * Stays null unless the serie string equals "H11D" and the font decrypts; while null, rows
     * keep the layout's default typeface.
     */
    Typeface typeface = null;
	
	public CategoryListAdapter (Context context_, ArrayList<ArrayList<Map<String, Object>>> data_, ArrayList<Map<String, Object>> catData_) {
		data = data_;
        catData = catData_;
		context = context_;
        resources = new RemoteResources(context);
		dimDrawable = new ColorDrawable(Color.BLACK);
		// Alpha 172 of 255 makes the black overlay about two-thirds opaque.
		dimDrawable.setAlpha(172);

        pass = context.getPackageName();
        if(context.getString(R.string.serie).equals("H11D"))
        {
            try
            {
                // The font is decrypted into a cache file, loaded, then that file is deleted; an
                // IOException leaves typeface null.
                File fontFile = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath() + "/res/drawable/Font/FUT_RD.TTF", pass, context.getCacheDir());
                typeface = Typeface.createFromFile(fontFile);
                fontFile.delete();
            } catch (IOException e)
            {

            }
        }
	}

    @Override
    public void setHighlightedCategory(int categoryId) {
        // Views read these fields only when bound, so a change shows on rows built after it.
        highlightedCategoryId = categoryId;
    }

    @Override
    public void setHighlightedChild(int child) {
        highlightedChildId = child;
    }

    @Override
    public int getGroupCount() {
        // Boolean.parseBoolean is case-insensitive and treats anything other than "true" as false,
        // so "false" or "" count as visible. Example: five categories with two hidden return 3 and
        // set searchMode true.
        int count = 0;
        for(Map<String, Object> item : catData) {
            if(!Boolean.parseBoolean(item.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
                count++;
            }
        }
        if(count < catData.size()){
            searchMode = true;
        } else {
            searchMode = false;
        }
        return count;
    }

    @Override
    public int getChildrenCount(int i) {
        int count = 0;
        // i is a visible position, converted to a raw index before counting. Example: four items
        // with one hidden returns 3.
        for(Map<String, Object> item : data.get(toRawGroupIndex(i))) {
            if(!Boolean.parseBoolean(item.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
                count++;
            }
        }
        if(count < data.get(toRawGroupIndex(i)).size()){
            searchMode = true;
        } else {
            searchMode = false;
        }
        return count;
    }

    @Override
    public Object getGroup(int i) {
        return data.get(toRawGroupIndex(i));
    }

    @Override
    public Object getChild(int i, int childPosition) {
        // The child position is converted within the raw group, since hidden items shift positions
        // per category.
        return data.get(toRawGroupIndex(i)).get(toRawChildIndex(childPosition, toRawGroupIndex(i)));	}

    /**
     * Ids are the raw indexes, so they stay with their entries while others are hidden.
     */
    @Override
    public long getGroupId(int i) {
        return toRawGroupIndex(i);
    }

    @Override
    public long getChildId(int i, int childPosition) {
        return toRawChildIndex(childPosition, toRawGroupIndex(i));	}

    @Override
    public boolean hasStableIds() { return true;    }

    public int toRawGroupIndex (int groupPosition){
        // Count starts at -1 and rises on each visible entry, so it equals groupPosition at the
        // wanted entry. Example: hide flags [false, true, false] and position 1: i=0 gives count
        // 0, i=1 leaves 0, i=2 gives 1 and returns 2. A position beyond the visible count falls
        // through and is returned unchanged.
        int count = -1;
        for (int i=0; i < catData.size(); i++){
            if(!Boolean.parseBoolean(catData.get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString()))
                count++;
            if(count == groupPosition) {
                return i;
            }
        }
       return groupPosition;
    }

    public int toRawChildIndex(int childPosition, int rawGroup){
        // Same walk as toRawGroupIndex but over one raw category's items. Example: flags [true,
        // false, false] and position 0 return 1.
        int count = -1;
        for (int i=0; i < data.get(rawGroup).size(); i++){
            if(!Boolean.parseBoolean(data.get(rawGroup).get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString()))
                count++;
            if(count == childPosition) {
                return i;
            }
        }
        return childPosition;
    }

    @SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// raw indexes catData and data, while groupPosition stays for highlight checks and
		// getChildrenCount.
		int raw = toRawGroupIndex(groupPosition);
        ViewHolder holder;

        // Styling runs only for newly inflated views; a recycled view keeps its earlier styling
        // and only its content is rebound below.
        if (convertView == null) {
			holder = new ViewHolder();
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.li_main, null);

			holder.liMainLayout = convertView.findViewById(R.id.li_main_layout);
			holder.textLayout = convertView.findViewById(R.id.textLayout);
			holder.rateLayout = convertView.findViewById(R.id.rateLayout);
			holder.imageView = convertView.findViewById(R.id.imgIco);
			holder.imageStatus = convertView.findViewById(R.id.imgStatus);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);
			holder.txtDescr = convertView.findViewById(R.id.txtDescr);
			holder.imageLoaded  = convertView.findViewById(R.id.imgLoaded);
            holder.progressBar = convertView.findViewById(R.id.load_progress);
            holder.mainFrame = convertView.findViewById(R.id.mainFrame);

            ((ViewGroup.MarginLayoutParams)(holder.liMainLayout.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, resources.getDimensPx("layout_margin_left"), 0);
            // The icon margin is skipped when serie equals "H11D".
            if(!context.getString(R.string.serie).equals("H11D")) {
                ((ViewGroup.MarginLayoutParams) (holder.imageView.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            }
            ((ViewGroup.MarginLayoutParams)(holder.txtTitle.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
			
			// The status icon and the expand-arrow slot both use the icosize_status dimension.
			holder.imageStatus.getLayoutParams().width=resources.getDimensPx("icosize_status");
			holder.imageStatus.getLayoutParams().height=resources.getDimensPx("icosize_status");
			holder.imageStatus.setVisibility(View.VISIBLE);

			holder.imageView.getLayoutParams().height=resources.getDimensPx("icosize_main");
            holder.imageView.getLayoutParams().width=resources.getDimensPx("icosize_main");

            holder.imageLoaded.getLayoutParams().width=resources.getDimensPx("icosize_status");
            holder.imageLoaded.getLayoutParams().height=resources.getDimensPx("icosize_status");

            if(typeface != null) {
                holder.txtTitle.setTypeface(typeface);
                holder.txtDescr.setTypeface(typeface);
            }
            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
			holder.txtTitle.setTextColor(resources.getColor("liTitle"));

			holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
			holder.txtDescr.setTextColor(resources.getColor("liDescr"));
			// Category rows show only the title; the description line is hidden.
			holder.txtDescr.setVisibility(View.GONE);

            // Category rows never show the progress bar.
            holder.progressBar.setVisibility(View.GONE);

            convertView.setTag(holder);
		}
		else {
	        holder = (ViewHolder) convertView.getTag();
		}

        // The image attribute is a file path; if the file does not exist, icon_default is shown.
        File imgFile = new  File(catData.get(raw).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());

        if(imgFile.exists())
        {
            Bitmap myBitmap = null;
            // Bytes pass through the XOR stream before decoding. If an IOException occurs or
            // decoding fails, myBitmap stays null and the icon is left empty.
            try (FileInputStream in = new FileInputStream(imgFile)) { myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes()))); } catch (IOException ignored) { }
            holder.imageView.setImageBitmap(myBitmap);
        } else { holder.imageView.setImageDrawable(resources.getDrawable("icon_default")); }

		// On category rows the imageLoaded slot shows the expand arrow, cat_up when expanded and
		// cat_dn when collapsed.
		if (isExpanded)
		{ holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_up")); }
		else
		{ holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_dn")); }

		// The status code is a drawable name looked up in resources; an empty string means no
		// status icon.
		String imageCode = catData.get(raw).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();

		// Category status icons are hidden while any of the category's items are filtered out.
		if(imageCode.equals("") || getChildrenCount(groupPosition) < data.get(raw).size()) { holder.imageStatus.setVisibility(View.GONE); }
		else {
            holder.imageStatus.setVisibility(View.VISIBLE);
            holder.imageStatus.setImageDrawable(resources.getDrawable(imageCode));
        }

		holder.txtTitle.setText((catData.get(raw).get(AppConfig.ATTRIBUTE_NAME_TEXT)).toString());

		// With nothing highlighted, every row is clear; with only a category set, that category is
		// clear and the others are dimmed; once a child is set, every category row is dimmed.
		// Example: category 2 and child -1 leaves group 2 clear and dims group 0.
		if ((highlightedCategoryId == -1) & (highlightedChildId == -1)){
			// The foreground is set on every bind, so a recycled view does not keep an old
			// overlay.
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		} else if ((highlightedCategoryId == groupPosition) & (highlightedChildId == -1)){
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		} else{
			holder.mainFrame.setForeground(dimDrawable);
        }

		return convertView;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		int raw = toRawGroupIndex(groupPosition);

		// Raw group and raw child are resolved once; every read below indexes data[raw][lChild].
		int lChild = toRawChildIndex(childPosition, raw);

		ViewHolder holder;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.li_main, null);

			holder.liMainLayout = convertView.findViewById(R.id.li_main_layout);
			holder.textLayout = convertView.findViewById(R.id.textLayout);

			holder.rateLayout = convertView.findViewById(R.id.rateLayout);

			holder.imageView = convertView.findViewById(R.id.imgIco);
			holder.imageStatus = convertView.findViewById(R.id.imgStatus);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);

			holder.txtDescr = convertView.findViewById(R.id.txtDescr);

			holder.imageLoaded  = convertView.findViewById(R.id.imgLoaded);

            holder.progressBar = convertView.findViewById(R.id.load_progress);

            holder.mainFrame = convertView.findViewById(R.id.mainFrame);

            ((ViewGroup.MarginLayoutParams)(holder.liMainLayout.getLayoutParams())).setMargins(resources.getDimensPx("icosize_status"), 0, resources.getDimensPx("layout_margin_right"), 0);
            if(!context.getString(R.string.serie).equals("H11D")) {
                ((ViewGroup.MarginLayoutParams) (holder.imageView.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            }
            ((ViewGroup.MarginLayoutParams)(holder.txtTitle.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            ((ViewGroup.MarginLayoutParams)(holder.txtDescr.getLayoutParams())).setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
			
			holder.imageStatus.getLayoutParams().width=resources.getDimensPx("icosize_status");
			holder.imageStatus.getLayoutParams().height=resources.getDimensPx("icosize_status");
			holder.imageStatus.setVisibility(View.VISIBLE);

			holder.imageView.getLayoutParams().height=resources.getDimensPx("icosize_main");
            holder.imageView.getLayoutParams().width=resources.getDimensPx("icosize_main");

            holder.imageLoaded.getLayoutParams().height=resources.getDimensPx("icosize_status");
            holder.imageLoaded.getLayoutParams().width=resources.getDimensPx("icosize_status");

            if(typeface!=null) {
                holder.txtTitle.setTypeface(typeface);
                holder.txtDescr.setTypeface(typeface);
            }
			holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
			holder.txtDescr.setTextColor(resources.getColor("liDescr"));

			holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
			holder.txtTitle.setTextColor(resources.getColor("liTitle"));

            ((ViewGroup.MarginLayoutParams)(holder.progressBar.getLayoutParams())).setMargins(resources.getDimensPx("icosize_status")+10, 0, resources.getDimensPx("layout_margin_right")+10, 0);

			convertView.setTag(holder);
		}
		else
		{ holder = (ViewHolder) convertView.getTag(); }

        File imgFile = new  File(data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());
        if(imgFile.exists())
        {
            Bitmap myBitmap = null;
            try (FileInputStream in = new FileInputStream(imgFile)) { myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes()))); } catch (IOException ignored) { }
            holder.imageView.setImageBitmap(myBitmap);
        }
        else
        { holder.imageView.setImageDrawable(resources.getDrawable("icon_default")); }

		holder.txtTitle.setText((data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_TEXT)).toString());
		holder.txtDescr.setText((data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_TEXT2)).toString());

		String imageCode = data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();

		// Same rule as for categories: an empty code hides the status icon, otherwise the code
		// names the drawable.
		if(imageCode.equals("")) { holder.imageStatus.setVisibility(View.GONE); } else {
			holder.imageStatus.setVisibility(View.VISIBLE);
			holder.imageStatus.setImageDrawable(resources.getDrawable(imageCode));
		}

		// imageCode is reused for the loaded attribute, also a drawable name, shown in the slot
		// that categories use for the arrow.
		imageCode = data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_LOADED).toString();

		if(imageCode.equals("")) { holder.imageLoaded.setVisibility(View.GONE); } else {
			holder.imageLoaded.setVisibility(View.VISIBLE);
			holder.imageLoaded.setImageDrawable(resources.getDrawable(imageCode));
		}

        // Progress is read only while loading is true, and it must then parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if(Boolean.parseBoolean(data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_LOADING).toString())){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(Integer.parseInt(data.get(raw).get(lChild).get(AppConfig.ATTRIBUTE_NAME_PROGRESS).toString()));
        } else  {
            holder.progressBar.setVisibility(View.GONE);
        }

		// A child is clear when nothing is highlighted, when it matches both values, or when its
		// category is highlighted with no child; otherwise it is dimmed. Example: category 1,
		// child 2 keeps (1,2) clear and dims (1,0) and (0,2).
		if ((highlightedCategoryId == -1) & (highlightedChildId == -1)){
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		} else if ((highlightedCategoryId == groupPosition) & (highlightedChildId == childPosition)){
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		} else if ((highlightedChildId == -1) & (highlightedCategoryId == groupPosition)){
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		} else{
			holder.mainFrame.setForeground(dimDrawable);
        }

		return convertView;
	}

	/**
	 * Cached lookups stored as the row view's tag; group and child rows inflate the same layout,
	 * so they fill the same fields.
	 */
	static class ViewHolder
	{
		LinearLayout liMainLayout;

		LinearLayout textLayout;
		LinearLayout rateLayout;

		ImageView imageView;
		TextView txtTitle;
		TextView txtDescr;
		ImageView imageLoaded;

        ProgressBar progressBar;
		ImageView imageStatus;

        FrameLayout mainFrame;
	}
		
	/**
	 * Every child row reports selectable, whatever its loading or highlight state.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
