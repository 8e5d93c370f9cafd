/*
 * Binds each row of a list of maps into an inflated row layout: a title, a description, an icon
 * read from an XOR-encoded file, and a badge chosen by the row's lock type. The constructor loads
 * seven row colors from the "Colors" preferences. For the serie values H10D and H12D it also loads
 * a typeface and a corner radius that every row then shares. getView builds a ViewHolder once per
 * inflated row and tints each row by its position modulo seven. Video and survey availability
 * arrive through the listener callbacks and are read only when a row is bound, so a badge changes
 * on that row's next getView.
 */
package org.tallatec.naxaj;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.privivik.lessons.AppConfig;
import org.privivik.lessons.AvailabilityListener;

public class LockedItemAdapter extends SimpleAdapter implements AvailabilityListener {
	/**
	 * Package name, used as the key both when the constructor loads a font file and when getView
	 * reads an icon stream.
	 */
	String pass;
	private Context context;
	private List<? extends Map<String, ?>> mData;
	private AppStoreHelper mtools;
	private RemoteResources resources;
	/**
	 * Keyed by item ID; a poll or video badge shows only when the item's entry equals the row's
	 * own lock type.
	 */
	Map<Integer, Integer> mapLocks;
	/**
	 * Seven entries indexed by position % 7; a key missing from the preferences gives 0, a fully
	 * transparent color.
	 */
	ArrayList<Integer> colors;
	Typeface myTypeface;
	/**
	 * Stays 0, meaning square corners, unless the serie is H10D or H12D.
	 */
	int cornerRadius;
	boolean whiteBack;
	boolean isVideoAvailable = false;
	boolean isSurveyAvailable = false;
	
	@Override
	public void onVideoAvailableChange(boolean available) {
    	isVideoAvailable = available;
    	}
	
	@Override
	public void onSurveyAvailableChange(boolean available) {
    	isSurveyAvailable = available;
    	}
	
	/**
	 * from and to only reach SimpleAdapter; the getView below fills its views itself and never
	 * calls super.getView.
	 */
	public LockedItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, Map<Integer, Integer> mapLocks, boolean isWhiteBack)
	{
		super(context, data, resource, from, to);
		mData = data;
		this.context = context;
		this.mapLocks = mapLocks;
		this.pass = context.getPackageName();
		this.resources = new RemoteResources(context);
		this.colors = new ArrayList<Integer>();
		SharedPreferences settings = context.getSharedPreferences("Colors", Context.MODE_PRIVATE);
		colors.add(settings.getInt("color1", 0));
		colors.add(settings.getInt("color2", 0));
		colors.add(settings.getInt("color3", 0));
		colors.add(settings.getInt("color4", 0));
		colors.add(settings.getInt("color5", 0));
		colors.add(settings.getInt("color6", 0));
		colors.add(settings.getInt("color7", 0));
		mtools = new AppStoreHelper(context); 
		
		if(context.getString(R.string.serie).equals("H10D"))
			try {
				// The font is written into the cache directory, turned into a Typeface and then
				// deleted; an IOException leaves myTypeface null.
				File fontFile = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath() + "/res/drawable/Font/BellGothicStd-Black.otf" , pass, context.getCacheDir());
				myTypeface = Typeface.createFromFile(fontFile);
				fontFile.delete();
				} 
			catch (IOException ignored) {}
		
		// H10D gets a radius of 30 here, and H12D gets 15 in its block below.
		if(context.getString(R.string.serie).equals("H10D"))
			cornerRadius = 30;
		
		if(context.getString(R.string.serie).equals("H12D")){ 
			try {
				File fontFile = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath() + "/res/drawable/Font/TektonPro-Bold.otf" , pass, context.getCacheDir());
				myTypeface = Typeface.createFromFile(fontFile);
				fontFile.delete();
				} 
			catch (IOException ignored) {}
			cornerRadius = 15;
			}
	  
		this.whiteBack = isWhiteBack;
	    }
	
	static class ViewHolder
	{
		TextView txtTitle, txtDescr, txtRate;
		ImageView imageView, imageLock, imageRate;
		LinearLayout textLayout, rateLayout, mainLayout;
		FrameLayout icoFrame;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    // Both attributes are parsed from their string forms, so a missing key or a non-numeric
	    // value throws out of getView.
	    int LockID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
	    int ID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
		ViewHolder holder;
		ShapeDrawable bg;
		ShapeDrawable bg_white;	
	    // One-time setup for a newly inflated row. The margins are raw pixels, while setTextSize
	    // takes scaled-pixel units.
	    if (convertView == null) {
	      holder = new ViewHolder();
 	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate (R.layout.li, parent, false);
	        holder.icoFrame = convertView.findViewById(R.id.icoFrame);
	        holder.textLayout = convertView.findViewById(R.id.textLayout);
	        holder.rateLayout = convertView.findViewById(R.id.rateLayout);
	        holder.imageView = convertView.findViewById(R.id.imgIco);
	        holder.imageLock = convertView.findViewById(R.id.imgLock);
	        holder.txtTitle = convertView.findViewById(R.id.txtTitle);
	        holder.txtDescr = convertView.findViewById(R.id.txtDescr);
	        holder.imageRate = convertView.findViewById(R.id.imgRate);
	        holder.txtRate = convertView.findViewById(R.id.txtRate);
	        holder.mainLayout = convertView.findViewById(R.id.mainLayout);
	    	
	  ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams()).setMargins(18, 0, 0, 0);
	  ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams()).setMargins(0, 0, 8, 0);
	  
	  holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");
	  holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");
	  holder.imageLock.getLayoutParams().height = resources.getDimensPx("icosize_lock");
	  holder.imageLock.getLayoutParams().width = resources.getDimensPx("icosize_lock");
	  
	  holder.mainLayout.getLayoutParams().height = resources.getDimensPx("icosize_main");
	  ((ViewGroup.MarginLayoutParams) holder.mainLayout.getLayoutParams()).setMargins(8, 0, 0, 0);
	  holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
	  holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
	  holder.txtTitle.setTypeface(myTypeface);
	  holder.txtDescr.setTypeface(myTypeface);
	 
	  holder.imageRate.getLayoutParams().height = resources.getDimensPx("icosize_lock");
	  holder.txtRate.setVisibility(View.GONE);
	  
	  // RoundRectShape takes x and y radii for each of the four corners, so all eight slots get
	  // the same value.
	  float[] round = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
	  RoundRectShape rs = new RoundRectShape(round, null, null);
	  
	  bg = new ShapeDrawable(rs);
	  bg_white = new ShapeDrawable(rs);
	  bg_white.getPaint().setColor(Color.WHITE);
	  // For example, position 9 gives index 2, which is the "color3" preference.
	  bg.getPaint().setColor(colors.get(position%7));  	
	  convertView.setTag( holder );
	  if(whiteBack)	
	  	holder.icoFrame.setBackgroundDrawable(bg_white);
	    else {
	      holder.icoFrame.setBackgroundDrawable(bg);
		  }
	  
	  	holder.mainLayout.setBackgroundDrawable(bg);  
	  	
	  	// Text color is the item color darkened by 125 per channel
	  	int red = Color.red(colors.get(position%7)) - 125;						 
		if (red < 0) red = 0;
		int blue = Color.blue(colors.get(position%7)) - 125;
		if (blue < 0) blue = 0;
		int green = Color.green(colors.get(position%7)) - 125;
		if (green < 0) green = 0;
		// Example: the color 0xFFC8A040 gives red 200-125=75 and green 160-125=35, while blue
		// 64-125=-61 is clamped to 0, so the text is opaque (75,35,0).
		int textColor = Color.argb(255, red , green, blue);
		holder.txtTitle.setTextColor(textColor);
		holder.txtDescr.setTextColor(textColor);	
		
	    } 
	    else
	    	holder = (ViewHolder) convertView.getTag();

		// Text is bound on every call because a recycled view may have shown a different position.
		holder.txtTitle.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
        holder.txtDescr.setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());  
        
		// alfaOff (255) is fully opaque.
		int alfa = AppConfig.alfaOff;
        // Each case either sets and shows the badge or hides it, so a recycled view never keeps
        // the previous row's badge.
        switch(LockID)
    	{	
    	case AppConfig.LOCK_NO: 
    		holder.imageRate.setVisibility(View.GONE);
    	break;		
    	case AppConfig.LOCK_RATE: 
    		// The rate badge shows only when the store type is 2 and AppConfig.isLocked is set.
    		// Both operands of & are always evaluated.
    		if (mtools.getAppStoreType() == 2 & AppConfig.isLocked ) {
    		holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_rate"));
    		holder.imageRate.setVisibility(View.VISIBLE);
        		}	
    		else
    			holder.imageRate.setVisibility(View.GONE);
    	break;
    	case AppConfig.LOCK_BUY: 
    		holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_buy"));
    		holder.imageRate.setVisibility(View.VISIBLE);
    	break;
    	case AppConfig.LOCK_POLL: 
    		if (isSurveyAvailable) {
    			// The poll badge needs both the survey flag from onSurveyAvailableChange and a
    			// mapLocks entry equal to LOCK_POLL.
    			if (mapLocks.containsKey(ID) && (mapLocks.get(ID) == AppConfig.LOCK_POLL)){
    				holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_poll"));
    				holder.imageRate.setVisibility(View.VISIBLE);
		    	}	
    			else
    				holder.imageRate.setVisibility(View.GONE);
    		}	
    		else
    			holder.imageRate.setVisibility(View.GONE);
    	break;
    	case AppConfig.LOCK_VIDEO: 
    		if (isVideoAvailable) {
    			// Same rule as the poll case, with the video flag and LOCK_VIDEO.
    			if (mapLocks.containsKey(ID) && (mapLocks.get(ID) == AppConfig.LOCK_VIDEO)){
    				holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_video"));
    				holder.imageRate.setVisibility(View.VISIBLE);
		    	}	
    			else
    				holder.imageRate.setVisibility(View.GONE);
    		}
    		else
    			holder.imageRate.setVisibility(View.GONE);
    	break;
    	default: 
    		holder.imageRate.setVisibility(View.GONE);
    	break;
    	}
		
    	try {
    			final String image_path = mData.get(position).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString();
				// Icon files are XOR-encoded with the package name as key
				InputStream bitmapInputStream = new BufferedInputStream(new AppStoreHelper.XORInputStream(new FileInputStream(new File(image_path)), pass.getBytes()));
				// decodeStream returns null for undecodable data without throwing, which leaves
				// the image empty. Failures that do throw, such as a missing attribute or file,
				// fall through to the default icon below.
				Bitmap b = BitmapFactory.decodeStream(bitmapInputStream);
				bitmapInputStream.close();
				holder.imageView.setImageBitmap(b);  
				// alfa applies in both branches so recycled views end with the same opacity.
				holder.imageView.setAlpha(alfa);
    	} catch (Exception e) {
    	holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
    	holder.imageView.setAlpha(alfa);
    	}
    	
		  // Colors are applied again on every bind because a recycled view was colored for its
		  // first position. In white-back mode icoFrame keeps the white drawable set at creation.
		  float[] round = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
		  RoundRectShape rs = new RoundRectShape(round, null, null);
		  
		  bg = new ShapeDrawable(rs);
		  bg_white = new ShapeDrawable(rs);
		  bg_white.getPaint().setColor(Color.WHITE);
		  bg.getPaint().setColor(colors.get(position%7));  	
		  if(!whiteBack)	
		  	holder.icoFrame.setBackgroundDrawable(bg);
		  	
		  	holder.mainLayout.setBackgroundDrawable(bg);
		  	
		  	// Same clamped darkening as at creation, recomputed for this position's color.
		  	int red = Color.red(colors.get(position%7)) - 125;						 
			if (red < 0) red = 0;
			int blue = Color.blue(colors.get(position%7)) - 125;
			if (blue < 0) blue = 0;
			int green = Color.green(colors.get(position%7)) - 125;
			if (green < 0) green = 0;
			int textColor = Color.argb(255, red , green, blue);
			holder.txtTitle.setTextColor(textColor);
			holder.txtDescr.setTextColor(textColor);	
        // The view is returned whether it was freshly inflated or recycled, and in both cases its
        // holder is stored in the tag.
        return convertView;
		}
}
