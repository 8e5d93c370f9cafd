/*
 * Feeds an ExpandableListView from two parallel lists: catData holds one map per category, and
 * data holds, at the same index, the list of item maps for that category. Entries whose hide value
 * parses as true are skipped, so every visible position is turned into a real index by
 * mapGroupToCategoryIndex and mapChildToItemIndex before any lookup. Each row inflates li_main, is
 * tinted with one of seven colors from the Colors preferences chosen by category index modulo 7,
 * and gets a darker text color derived from that tint. Icon files are read through
 * AppStoreHelper.XORInputStream keyed with the package name, and a highlight set through the
 * Highlightable methods dims the rows other than the highlighted ones.
 */
package org.ralberel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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
import org.tallatec.naxaj.AppStoreHelper;
import org.tallatec.naxaj.Highlightable;
import org.tallatec.naxaj.RemoteResources;

/**
 * Both row builders share the highlight state and the two index maps, so a change to how hidden
 * entries are skipped must be made in both map methods alike.
 */
public class CategoryListAdapter extends BaseExpandableListAdapter implements Highlightable {

   	private Context context;
   	/**
   	 * The outer index matches catData's index. Each inner map is one item whose attributes are
   	 * read with toString, so every key read below must be present or a NullPointerException
   	 * follows.
   	 */
   	private ArrayList<ArrayList<Map<String, Object>>> data;
   	private ArrayList<Map<String, Object>> catData;
	Typeface myTypeface;
	/**
	 * Holds the package name, used as the key both for the font decryption and for the XOR stream
	 * over icon files.
	 */
	String pass;
	/**
	 * Written by both count methods; true when the most recent count found at least one hidden
	 * entry, so the last call wins.
	 */
	boolean searchMode = false;
	private RemoteResources resources;
        /**
         * A value of -1 means no highlight. These are compared with visible positions, not with
         * catData or item indexes.
         */
        private int highlightedCategoryId = -1, highlightedChildId = -1;
	/**
	 * Black at alpha 172 of 255, laid over each row that is not highlighted.
	 */
	Drawable dimDrawable;
	/**
	 * Holds seven entries, indexes 0 to 6, picked with the category index modulo 7.
	 */
	ArrayList<Integer> colors;
	/**
	 * Stays 0, which gives square corners, unless the serie string matches one of the two values
	 * checked in the constructor.
	 */
	int cornerRadius;
	
	public CategoryListAdapter(Context context, ArrayList<ArrayList<Map<String, Object>>> dataInst, 
					ArrayList<Map<String, Object>> cat) {
		data = dataInst;
		catData = cat;
		this.context = context;
		resources = new RemoteResources(this.context);
		pass = context.getPackageName();
		dimDrawable = new ColorDrawable(Color.BLACK);
		dimDrawable.setAlpha(172);
		
		colors = new ArrayList<Integer>();
		// A missing key gives 0, which as a color int is fully transparent; the derived text color
		// is then opaque black.
		SharedPreferences settings = context.getSharedPreferences("Colors", Context.MODE_PRIVATE);
		colors.add(settings.getInt("color1", 0));
		colors.add(settings.getInt("color2", 0));
		colors.add(settings.getInt("color3", 0));
		colors.add(settings.getInt("color4", 0));
		colors.add(settings.getInt("color5", 0));
		colors.add(settings.getInt("color6", 0));
		colors.add(settings.getInt("color7", 0));

		// The font is stored encrypted; it is decrypted to a temporary file, loaded and then deleted
		if (context.getString(R.string.serie).equals("H10D")) {
			// On IOException myTypeface stays null, but cornerRadius is still set because it lies
			// outside the try.
			try {
				File tmp = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath() + "/res/drawable/Font/BellGothicStd-Black.otf", pass, context.getCacheDir() );
				myTypeface = Typeface.createFromFile(tmp);
				tmp.delete();
			} catch (IOException e) {
			}
			cornerRadius = 30;
		} else if (context.getString(R.string.serie).equals("H12D")) {
			try {
				File tmp = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath() + "/res/drawable/Font/TektonPro-Bold.otf", pass, context.getCacheDir() );
				myTypeface = Typeface.createFromFile(tmp);
				tmp.delete();
			} catch (IOException e) {
			}
			cornerRadius = 15;
		}
	}
	
    @Override
    public void setHighlightedCategory(int id) {
        // Takes effect only when rows are next rebuilt; nothing here tells the list to refresh.
        this.highlightedCategoryId = id;
    }

    @Override
    public void setHighlightedChild(int id) {
        this.highlightedChildId = id;
    }
    
	@Override
	public int getGroupCount() {
		// parseBoolean is true only for the text "true" in any case. With 5 categories and 2
		// hidden, this returns 3 and sets searchMode to true.
		int counter = 0;
		for (Map m : catData) {
			if (!Boolean.parseBoolean(m.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) 
			 	counter++;
		}
		if (counter < catData.size()) {
			searchMode = true;
		} else {
			searchMode = false;
		}
		return counter;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int counter = 0;
		// groupPosition is a visible position; it is mapped to the catData index first, since data
		// is indexed like catData.
		for (Map m : data.get(mapGroupToCategoryIndex(groupPosition))) {
			if (!Boolean.parseBoolean(m.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) 
			 	counter++;
		}
		if (counter < data.get(mapGroupToCategoryIndex(groupPosition)).size()) {
			searchMode = true;
		} else {
			searchMode = false;
		}
		return counter;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(mapGroupToCategoryIndex(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// mapChildToItemIndex expects the mapped category index as its second argument, not the
		// visible group position.
		return data.get(mapGroupToCategoryIndex(groupPosition)).get(mapChildToItemIndex(childPosition, mapGroupToCategoryIndex(groupPosition)));
	}

	// Ids are the catData and item indexes, so they stay with their entries while others are hidden
	@Override
	public long getGroupId(int groupPosition) {
		return mapGroupToCategoryIndex(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mapChildToItemIndex(childPosition, mapGroupToCategoryIndex(groupPosition));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	// Maps a visible group position to its index in catData, skipping hidden categories
	public int mapGroupToCategoryIndex(int groupIndex) {
		// counter holds the visible position of the latest shown entry; starting at -1 makes the
		// first shown one position 0. Example: hide flags false, true, false with groupIndex 1
		// give counter 0 at i 0 and 1, then 1 at i 2, so 2 is returned. A position past the last
		// shown entry is returned unchanged.
		int counter = -1;
		for (int i=0; i<catData.size(); i++) {
			if (!Boolean.parseBoolean(catData.get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
			 	counter++;
			}
			if (counter == groupIndex) {
				return i;
			}
		}
		return groupIndex;
	}

	// Maps a visible child position to its index in the group's list, skipping hidden items
	public int mapChildToItemIndex(int childIndex, int groupPosition) {
		// Runs the same scan as mapGroupToCategoryIndex over one inner list, whose catData index
		// is the second argument. Example: items hidden, shown, shown with childIndex 1 give
		// counter -1, 0, 1, so 2 is returned.
		int counter = -1;
		for (int i=0; i<data.get(groupPosition).size(); i++) {
			if (!Boolean.parseBoolean(data.get(groupPosition).get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) 
			 	counter++;
			if (counter == childIndex) 
				return i;
		}
		return childIndex;
	}	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row content comes from the real category index, while the highlight check at the end
		// still uses the visible groupPosition.
		int gPosition = mapGroupToCategoryIndex(groupPosition);
		// Sizes, margins, fonts and the hidden description are set only when a view is first
		// inflated. A reused view keeps them through its ViewHolder tag, so anything that varies
		// per row must be set after this branch.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.li_main, null);
			
			holder.liMainLayout = convertView.findViewById(R.id.li_main_layout);
			holder.textLayout = convertView.findViewById(R.id.textLayout);
			holder.rateLayout = convertView.findViewById(R.id.rateLayout);
			holder.imageView = convertView.findViewById(R.id.imgIco);
			holder.imageStatus = convertView.findViewById(R.id.imgStatus);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);
			holder.txtDescr = convertView.findViewById(R.id.txtDescr);
			holder.imageLoaded = convertView.findViewById(R.id.imgLoaded);
			holder.progressBar = convertView.findViewById(R.id.load_progress);
			holder.mainFrame = convertView.findViewById(R.id.mainFrame);
			
			((ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams()).
			setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
			
			((ViewGroup.MarginLayoutParams) holder.txtTitle.getLayoutParams()).
			setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);			

			((ViewGroup.MarginLayoutParams) holder.imageLoaded.getLayoutParams()).
			setMargins(0, 0, resources.getDimensPx("layout_margin_left"), 0);	
			
			
			holder.imageStatus.getLayoutParams().width = resources.getDimensPx("icosize_status");
			holder.imageStatus.getLayoutParams().height = resources.getDimensPx("icosize_status");
			holder.imageStatus.setVisibility(View.VISIBLE);
		
            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");
			holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");
			
			holder.imageLoaded.getLayoutParams().width = resources.getDimensPx("icosize_status");
			holder.imageLoaded.getLayoutParams().height = resources.getDimensPx("icosize_status");
			holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
			holder.txtTitle.setTypeface(myTypeface);
			holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
			holder.txtDescr.setTypeface(myTypeface);
			
			// Group rows show only a title; the description and progress bar stay hidden for the
			// life of this view.
			holder.txtDescr.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An expanded group gets a 4 pixel bottom margin and a collapsed one none. These margins
		// are raw pixels, not scaled by density.
		int bottom_margin = 0;
		if (isExpanded)  bottom_margin = 4;
		((ViewGroup.MarginLayoutParams) holder.liMainLayout.getLayoutParams()).
		setMargins(8, 4, 8, bottom_margin);
		
	    // All eight radii are equal, so a group row is rounded on every corner; with cornerRadius
	    // 0 it is square.
	    RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
	              cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
	        
	    ShapeDrawable bg = new ShapeDrawable(rect);
	    // Example: category index 9 uses colors entry 2, the third stored color.
	    bg.getPaint().setColor(colors.get(gPosition%7));
	    holder.liMainLayout.setBackgroundDrawable(bg);
		
        int textColor;
        
        // Text color is a darker shade of the background color
        int red = Color.red(colors.get(gPosition%7)) - 125; if (red < 0) red = 0;
        int blue = Color.blue(colors.get(gPosition%7)) - 125; if (blue < 0) blue = 0;
        int green = Color.green(colors.get(gPosition%7)) - 125; if (green < 0) green = 0;
        
        // Example: a background of red 200, green 100, blue 50 gives red 75, with green and blue
        // clamped to 0, so the text is argb 255, 75, 0, 0.
        textColor = Color.argb(255, red, green, blue);
		holder.txtTitle.setTextColor(textColor);
		holder.txtDescr.setTextColor(textColor);
		
		// The image attribute is a file path; when no file exists there, the icon_default drawable
		// is shown instead.
		File imgFile = new  File(catData.get(gPosition).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());
		if(imgFile.exists()){
			Bitmap myBitmap = null; 
			// If the stream throws IOException or the bytes don't decode, myBitmap stays null and
			// setImageBitmap clears the icon.
			try (FileInputStream in = new FileInputStream(imgFile)) {
				myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));
			} catch (IOException e) {
			}
		    holder.imageView.setImageBitmap(myBitmap);
		}else {
			holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
		}
		
		// The arrow is set on every call because reused views may come from a group in the other
		// state.
		if (isExpanded) {
		    holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_up"));
		} else {
		    holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_dn"));
		}
		
		// An empty status name hides the status icon; any other value names a drawable loaded
		// through RemoteResources.
		String tmp = catData.get(gPosition).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
	    if (tmp.equals("")) {
	    	holder.imageStatus.setVisibility(View.GONE);
	    } else {
	    	holder.imageStatus.setVisibility(View.VISIBLE);
		    holder.imageStatus.setImageDrawable(resources.getDrawable(tmp));
	    }
		
	    holder.txtTitle.setText(catData.get(gPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
            // With no highlight nothing dims. With only a category highlighted, that group stays
            // clear and the others dim. Once a child is highlighted, every group row dims. The
            // single & evaluates both sides but gives the same result as && here.
            if ((highlightedCategoryId == -1)&(highlightedChildId == -1))
                holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
            else if ((highlightedCategoryId == groupPosition)&(highlightedChildId == -1)) 
                holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
            else 
                holder.mainFrame.setForeground(dimDrawable);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// gPosition and lPosition index into data, while groupPosition and childPosition stay
		// visible positions for the corner and highlight checks.
		int gPosition = mapGroupToCategoryIndex(groupPosition);
		int lPosition = mapChildToItemIndex(childPosition, gPosition);
		// Unlike group rows, child rows are inset on the left by the status icon size and on the
		// right by layout_margin_right, and the progress bar gets the same insets.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.li_main, null);
			
			holder.liMainLayout = convertView.findViewById(R.id.li_main_layout);
			holder.textLayout = convertView.findViewById(R.id.textLayout);
			holder.rateLayout = convertView.findViewById(R.id.rateLayout);
			holder.imageView = convertView.findViewById(R.id.imgIco);
			holder.imageStatus = convertView.findViewById(R.id.imgStatus);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);
			holder.txtDescr = convertView.findViewById(R.id.txtDescr);
			holder.imageLoaded = convertView.findViewById(R.id.imgLoaded);
			holder.progressBar = convertView.findViewById(R.id.load_progress);
			holder.mainFrame = convertView.findViewById(R.id.mainFrame);
			
			
			((ViewGroup.MarginLayoutParams) holder.liMainLayout.getLayoutParams()).
			setMargins(resources.getDimensPx("icosize_status"), 0, resources.getDimensPx("layout_margin_right"), 0);
			
			
			((ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams()).
			setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
			

			
			((ViewGroup.MarginLayoutParams) holder.txtTitle.getLayoutParams()).
			setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);			
			((ViewGroup.MarginLayoutParams) holder.txtDescr.getLayoutParams()).
			setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);			
			

			((ViewGroup.MarginLayoutParams) holder.imageLoaded.getLayoutParams()).
			setMargins(0, 0, resources.getDimensPx("layout_margin_left"), 0);	
			
			
			
			holder.imageStatus.getLayoutParams().width = resources.getDimensPx("icosize_status");
			holder.imageStatus.getLayoutParams().height = resources.getDimensPx("icosize_status");
			holder.imageStatus.setVisibility(View.VISIBLE);
		
            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");
			holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");
			
			holder.imageLoaded.getLayoutParams().height = resources.getDimensPx("icosize_status");
			holder.imageLoaded.getLayoutParams().width = resources.getDimensPx("icosize_status");
			
			holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
			holder.txtDescr.setTypeface(myTypeface);
			
			holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
			holder.txtTitle.setTypeface(myTypeface);
			
			((ViewGroup.MarginLayoutParams) holder.progressBar.getLayoutParams()).
			setMargins(resources.getDimensPx("icosize_status"), 0, resources.getDimensPx("layout_margin_right"), 0);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Round only the outer corners of the first and last items so the group forms one block
		RoundRectShape rect;
		// The check uses childPosition, the visible index, so the top corners round for the first
		// item shown. The first four radii are the top corners and the last four the bottom.
		if (childPosition == 0) {
			// A group with a single visible child gets all four corners rounded.
			if (isLastChild) {
				rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
			              cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
			} else {
				rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
			              0, 0, 0, 0 }, null, null);
			}
		} else {
			if (isLastChild) {
				rect = new RoundRectShape(new float[] { 0, 0, 0, 0,
			              cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
			} else {
				// Null radii give a plain rectangle for items in the middle of the group.
				rect = new RoundRectShape(null, null, null);
			}
					
        }
        
	    ShapeDrawable bg = new ShapeDrawable(rect);
	    
	    // Uses the same color as its group row, since both pick it from the category index.
	    bg.getPaint().setColor(colors.get(gPosition%7));
	    holder.liMainLayout.setBackgroundDrawable(bg);
	    
		int textColor;
        
        // Text color is a darker shade of the background color
        int red = Color.red(colors.get(gPosition%7)) - 125; if (red < 0) red = 0;
        int blue = Color.blue(colors.get(gPosition%7)) - 125; if (blue < 0) blue = 0;
        int green = Color.green(colors.get(gPosition%7)) - 125; if (green < 0) green = 0;
        
        textColor = Color.argb(255, red, green, blue);
		holder.txtTitle.setTextColor(textColor);
		holder.txtDescr.setTextColor(textColor);		
		
	    
		File imgFile = new  File(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());
		if(imgFile.exists()){
			Bitmap myBitmap = null; 
			try (FileInputStream in = new FileInputStream(imgFile)) {
				myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));

			} catch (IOException e) {
			}
		    holder.imageView.setImageBitmap(myBitmap);
		}else {
			holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
		}
		// The description is shown and its text set on every call; every item needs a TEXT2 value.
		holder.txtDescr.setVisibility(View.VISIBLE);
		holder.txtTitle.setText(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
		holder.txtDescr.setText(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());
		
		
		String tmp = data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
	    if (tmp.equals("")) {
	    	holder.imageStatus.setVisibility(View.GONE);
	    } else {
	    	holder.imageStatus.setVisibility(View.VISIBLE);
		    holder.imageStatus.setImageDrawable(resources.getDrawable(tmp));
	    }
		
	    // An empty loaded value hides the right-hand icon; otherwise it names the drawable shown
	    // there, where group rows show the expand arrow.
	    tmp = data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOADED).toString();
	    if (tmp.equals("")) {
		    holder.imageLoaded.setVisibility(View.GONE);
	    } else {
		    holder.imageLoaded.setVisibility(View.VISIBLE);
		    holder.imageLoaded.setImageDrawable(resources.getDrawable(tmp));
	    }
	    
	    // Only the text "true", in any case, shows the bar; the progress value must then parse as
	    // an int, or parseInt throws NumberFormatException.
	    if (Boolean.parseBoolean(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOADING).toString())) {
	    	holder.progressBar.setVisibility(View.VISIBLE);
	    	holder.progressBar.setProgress(Integer.parseInt(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_PROGRESS).toString()));
	    } else {
	    	holder.progressBar.setVisibility(View.GONE);
	    }
            // A child stays clear when nothing is highlighted, when it is the highlighted child of
            // the highlighted group, or when its whole group is highlighted; every other child
            // dims.
            if ((highlightedCategoryId == -1)&(highlightedChildId == -1))
                holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
            else if ((highlightedCategoryId == groupPosition)&(highlightedChildId == childPosition)) 
                holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
            else if ((highlightedChildId == -1)&(highlightedCategoryId == groupPosition)) 
                holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
            else 
                holder.mainFrame.setForeground(dimDrawable);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, including dimmed ones.
		return true;
	}

	/**
	 * Holds the looked-up views of one inflated row, stored in the row's tag so reused rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		LinearLayout liMainLayout;
		LinearLayout textLayout;
		LinearLayout rateLayout;
		ImageView imageView;
		ImageView imageStatus;
		TextView txtTitle;
		TextView txtDescr;
		ImageView imageLoaded;
		ProgressBar progressBar;
		FrameLayout mainFrame;
	}
}
