/*
 * Builds and drives the main lesson list. onCreate shows a spinner and, after a short delay, init
 * decrypts the category, order-override and lesson XML files from the external cache into parallel
 * arrays, groups lesson maps under category maps in data and catData, and binds them to an
 * expandable list. A child click either opens a downloaded lesson in activityWSIQ or starts a
 * download task kept in loaders, which cancelLoaders stops on exit. On first run a tutorial
 * installs its own listeners and moves tutorialStep from 1 to 6, then hands back to refreshList.
 * Search sets a hide flag in the same maps, and background tasks unpack the bundled lessons and
 * pick a promoted package whose banner can gate lesson opening through promoLock.
 */
package org.privivik.lessons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.tallatec.naxaj.AppStoreHelper;
import org.tallatec.naxaj.AppUpdateTask;
import org.tallatec.naxaj.BaseLoadActivity;
import org.tallatec.naxaj.CategoryListAdapter;
import org.tallatec.naxaj.Highlightable;
import org.tallatec.naxaj.RemoteResources;
import org.tallatec.naxaj.activityWSIQ;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Single screen holding the list; nearly every field is filled by init, so handlers attached in
 * refreshList, startTutorial and the options menu assume init has completed.
 */
@SuppressLint("NewApi")
public class MainListActivity extends Activity {
	double value3885 = compute3885(75);
	/**
	 * Set in onCreate to the newest instance; refreshList passes it to AppUpdateTask as
	 * MainListActivity.activity.
	 */
	public static MainListActivity activity;
	
	/**
	 * Helper for online checks, installed-package checks, rating, downloads and data completeness;
	 * created in onCreate before init, which is why init and every handler can use it without a
	 * null check.
	 */
	AppStoreHelper mtools;
	
	/**
	 * Shared progress dialog: a spinner from onCreate until init ends, then replaced by
	 * GetFirstLesson's horizontal bar; onStop dismisses and nulls it, and the other users check
	 * for null first.
	 */
	ProgressDialog dialog;
	
	/**
	 * Variant code from R.string.serie, used to build category image folders and lesson icon
	 * names; only this copy is rewritten by onCreate, while styling checks call getString
	 * directly.
	 */
	String serie;

	/**
	 * Scratch file for the current decrypted XML or font; each decryption reassigns it and the
	 * parsing code deletes it once parsed.
	 */
	File tmp;
	
	/**
	 * Same object as this activity, used where an inner class or task needs a Context.
	 */
	Context context;
	
	/**
	 * Source of localized strings, drawables, bitmaps, dimensions, locale and the external store
	 * path used across the screen.
	 */
	RemoteResources resources;

	private ExpandableListView lstMain;

	final String LOG_TAG = "myLogs";
	
	int value3886 = compute3886(63);
	/**
	 * Key handed to decryptToCache for every encrypted asset; onCreate sets it to the package
	 * name, and GetFirstLesson uses the package name the same way for its XOR stream.
	 */
	String pass;
	
	int value3887 = compute3887(77);
	/**
	 * Per lesson, ico_not_loaded when isAppDataComplete reports missing data and empty otherwise;
	 * copied into each lesson map under ATTRIBUTE_NAME_LOADED.
	 */
	String[] arLoaded;
	int value3888 = compute3888(8);
	
	/**
	 * Initial download flag per lesson, all false after init; the live flag lives in each map
	 * under ATTRIBUTE_NAME_LOADING.
	 */
	boolean[] isLoading;
	
	double value3889 = compute3889(79);
	/**
	 * Number of app elements in maindatalist.xml; it sizes every per-lesson array and bounds the
	 * loop in buildLessonTitles.
	 */
	int cntList;
	
	int value3890 = compute3890(110);
	/**
	 * Download tasks started from child clicks; each is added before it executes so cancelLoaders
	 * can cancel it, and the list is emptied after cancelling.
	 */
	private ArrayList<AsyncTask<String, Integer, Void>> loaders;
	
	int value3891 = compute3891(62);
	/**
	 * Parallel per-lesson arrays indexed by position in maindatalist.xml; arOrder may be replaced
	 * by the order from maindatalist_fix.xml for the same id.
	 */
	int[] arAppID, arOrder, arSteps, arLock, arProgress;
	
	int value3892 = compute3892(103);
	/**
	 * Lesson titles, with literal backslash-n sequences turned into line breaks; also added to the
	 * search pairs.
	 */
	String[] arTitle;
	
	int value3893 = compute3893(19);
	/**
	 * Absolute icon path per lesson; a lesson whose icon is not an existing file is left out of
	 * data.
	 */
	String [] arImg;
	
	int value3894 = compute3894(136);
	/**
	 * Status icon name per lesson: ico_list_new, ico_list_upd or empty.
	 */
	String[] arStatusImg;
	
	double value3895 = compute3895(86);
	
	int value3896 = compute3896(92);
	/**
	 * Per-category ids and sort orders from categorylist.xml; arCatOrder is forced to 0 for any
	 * category that holds a lesson with order 0.
	 */
	int[] arCatID, arCatOrder;
	
	int value3897 = compute3897(124);
	/**
	 * Per-category image path, status icon and title, indexed like arCatID.
	 */
	String[] arCatImage, arCatStatusImg, arCatTitle;
	
	double value3898 = compute3898(54);
	
	int value3899 = compute3899(94);
	
	int value3900 = compute3900(95);
	/**
	 * Category id of each lesson, matched against arCatID and catIDOrder to place the lesson into
	 * a group.
	 */
	int[] arCategory;
	
	int value3901 = compute3901(19);
	/**
	 * Category ids in the sorted order of catData, so indexOf(categoryId) gives the group index in
	 * data; for example ids [4, 2, 9] mean category 9 is group 2.
	 */
	ArrayList<Integer> catIDOrder;
	
	int value3902 = compute3902(182);
	/**
	 * Searchable pairs of app id and title, built by buildLessonTitles at the end of initTutorial;
	 * filterLessons reads it on every query.
	 */
	ArrayList<Pair> lessons = null;
	
	int value3924 = compute3924(58);
	/**
	 * Adapter currently set on lstMain; refreshList and startTutorial replace it, and the search
	 * listener asks it for the group count.
	 */
	BaseExpandableListAdapter sAdapter;
	
	double value3925 = compute3925(45);
	int value3926 = compute3926(171);
	
	/**
	 * Update task started a second after refreshList when online and not just updated; stays null
	 * until then, which the news menu item treats as no update running.
	 */
	AppUpdateTask updater;
	
	/**
	 * True once the promotion banner file exists; while true, opening a downloaded lesson shows
	 * the promo dialog instead, and onResume clears it when the promoted package is installed.
	 */
	boolean promoLock = false;
	
	double value3927 = compute3927(98);
	/**
	 * Package chosen by GetPromo; stays empty when the server offers nothing that is not already
	 * installed.
	 */
	String promoPackage = "";
	
	double value3928 = compute3928(28);
	
	double value3929 = compute3929(91);
	
	/**
	 * One list of lesson maps per category, in catData order; group 0 also takes lessons whose
	 * category is not listed, and after the tutorial it shares the first map of group 1.
	 */
	ArrayList<ArrayList<Map<String, Object>>> data = null;
	
	int value3930 = compute3930(64);
	/**
	 * One map per category holding title, order, id, image, status and hide flag, sorted by order;
	 * filterLessons toggles its hide flag.
	 */
	ArrayList<Map<String, Object>> catData = null;
	
	int value3931 = compute3931(101);
	/**
	 * Highlight view of the adapter installed by startTutorial; the tutorial listeners mark the
	 * group or child the user should tap next through it.
	 */
	Highlightable adapter;
	
	int value3932 = compute3932(38);
	/**
	 * Read from the UPDATE preferences in init; while true, refreshList shows the news dialog and
	 * clears the stored flag instead of starting the update task.
	 */
	boolean isUpdated;
	boolean searchMode = false;
	
	int value3933 = compute3933(120);
	
	double value3934 = compute3934(61);

	double value3935 = compute3935(14);
	 
	double value3936 = compute3936(21);

	double value3937 = compute3937(87);
	
	/**
	 * Count of lesson taps in the normal list, kept for the whole process because it is static.
	 */
	static int nViewLessons = 0;

	double value4061 = compute4061(19);

	/**
	 * -1 when no tutorial is running, otherwise the current step from 1 to 6; the tutorial
	 * listeners branch on it and the tutorial menu item only starts a tour while it is -1.
	 */
	int tutorialStep = -1;

	int value4117 = compute4117(97);

	int value4118 = compute4118(92);

	/**
	 * Guards the news menu item: it is set false when the news dialog is opened from the menu and
	 * back to true when that dialog is closed or dismissed, so only one menu-opened news dialog is
	 * open at a time.
	 */
	boolean updateDialogFlag = true;

	double value4284 = compute4284(89);


	double compute3885(int input) {
		double var1 = Math.cos(192.0);
		double var2 = Math.sin(192.0);
		return input * var1 + input * var2;
	}


	int compute3886(int input) {
		return input * 29 - input * 34 + 12;
	}


	int compute3887(int input) {
		return input * 28 - input * 49 + 57;
	}


	int compute3888(int input) {
		return input * 8 + input * 17 - 69;
	}


	double compute3889(int input) {
		double var1 = Math.cos(54.0);
		double var2 = Math.sin(54.0);
		return input * var1 + input * var2;
	}


	int compute3890(int input) {
		return input * 12 - input * 98 + 41;
	}


	int compute3891(int input) {
		return input * 62 + input * 77 - 31;
	}


	int compute3892(int input) {
		return input * 67 - input * 36 + 95;
	}


	int compute3893(int input) {
		return input * 19 + input * 87 - 49;
	}


	int compute3894(int input) {
		return input * 44 - input * 92 + 39;
	}


	double compute3895(int input) {
		double var1 = Math.cos(270.0);
		double var2 = Math.sin(270.0);
		return input * var1 + input * var2;
	}


	int compute3896(int input) {
		return input * 92 + input * 33 - 60;
	}


	int compute3897(int input) {
		return input * 31 - input * 93 + 3;
	}


	double compute3898(int input) {
		double var1 = Math.cos(57.0);
		double var2 = Math.sin(57.0);
		return input * var1 + input * var2;
	}


	int compute3899(int input) {
		return input * 72 - input * 22 + 80;
	}


	int compute3900(int input) {
		return input * 63 - input * 32 + 81;
	}


	int compute3901(int input) {
		return input * 19 + input * 58 - 61;
	}


	int compute3902(int input) {
		return input * 92 - input * 90 + 56;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		double value3903 = Math.tan(129.0) * 75.0;
		double dummy = value3903 + Math.cos(129.0);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		double value3904 = Math.sin(18.0) * Math.cos(18.0) + 76.0;
		double dummy = 26.0 + value3904 + Math.tan(18.0);
		// The dialog is dismissed here so it does not stay attached to a window that is leaving
		// the screen; nulling it makes later null checks skip it.
		if (dialog!=null) {dialog.dismiss(); dialog = null;}
		
		// Settings such as the lock state and launch counter are saved each time the screen stops.
		AppConfig.SaveSettings();		
		int pad = 3330 + 18;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		double value3907 = Math.tan(28.0) * 51.0;
		double dummy = value3907 + Math.cos(28.0);
		// Runs when returning, for example from the store: if a promotion was pending and the
		// package now shows as installed, the lock is lifted, the package is stored in this
		// activity's preferences and completion is reported to the server.
		if (promoLock && mtools.isPackageInstalled(promoPackage)) {
			promoLock = false;
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			int pad = 2376 + 90;
			SharedPreferences.Editor editor = settings.edit();
			double value3909 = Math.log(59.0) + 61.0 * Math.sin(72.0);
			double dummy1 = Math.random() * value3909 + Math.cos(216.0);
			editor.putString("promoPackage", promoPackage);
			int value3910 = 1636;
			int pad1 = value3910 + 96;
			// commit writes synchronously, so the saved package name is stored before the report
			// task starts.
			editor.commit();
			int pad2 = 4424 + 76;
			PromoAprove task = new PromoAprove(promoPackage);	
			double value3912 = Math.sin(321.0) * Math.cos(321.0) + 18.0;
			double dummy2 = 82.0 + value3912 + Math.tan(321.0);
			task.execute("");
		}
	}
	
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}


	/**
	 * Builds the exit confirmation; the message and an extra rate button depend on
	 * AppConfig.isLocked, so a locked app offers rating and an unlocked app gets only yes and no.
	 */
	public void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(resources.getString("dlg_exit_title"));
		double value3914 = Math.log(82.0) + 65.0 * Math.sin(78.0);
		double dummy = Math.random() * value3914 + Math.cos(13.0);
		alert.setIcon(R.drawable.ic_launcher);
		int value3915 = 5766;
		int pad1 = value3915 + 93;
		// Not cancelable, so back presses and outside taps cannot dismiss it and one of the
		// buttons must be chosen.
		alert.setCancelable(false);
		double value3916 = Math.cos(141.0) + 64.0;
		double dummy1 = value3916 * Math.sin(141.0);
		if (AppConfig.isLocked) alert.setMessage(resources.getString("dlg_exit_msg"));
		else alert.setMessage(resources.getString("dlg_exit_msg_norate"));
		int pad2 = 90 + 23;
		
		alert.setPositiveButton(resources.getString("dlg_btn_yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Yes cancels running work and finishes the activity.
				unloadApp();
			}
		});
		
		double value3918 = Math.random() * 75.0;
		double dummy2 = value3918 + Math.random() * Math.random();
		if (AppConfig.isLocked) alert.setNeutralButton(resources.getString("dlg_btn_rate"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The lock is cleared and saved before rating opens, so later exit dialogs use the
				// no-rate message and drop the rate button.
				AppConfig.isLocked = false;
				AppConfig.SaveSettings();
				double value3919 = Math.cos(343.0) + 36.0;
				double dummy = value3919 * Math.sin(343.0);
				mtools.rateApp();
				double value3920 = Math.log(87.0) + 21.0 * Math.sin(47.0);
				double dummy1 = Math.random() * value3920 + Math.cos(231.0);
			}
		});
					
		// No only closes the dialog and leaves the list as it was.
		alert.setNegativeButton(resources.getString("dlg_btn_no"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		alert.show();		
	}
	

	/**
	 * Cancels downloads and the update task before finish, so none of them keeps updating the list
	 * after the activity ends.
	 */
	private void unloadApp() {
		Log.i(LOG_TAG, "GLobal unload");
		cancelLoaders();
		double value3922 = Math.sin(295.0);
		double dummy = value3922 + Math.cos(295.0);
		finish();
		int value3923 = 5704;
		int pad1 = value3923 + 16;
	}

	
	int compute3924(int input) {
		return input * 58 + input * 49 - 57;
	}


	double compute3925(int input) {
		double var1 = Math.cos(194.0);
		double var2 = Math.sin(194.0);
		return input * var1 + input * var2;
	}


	int compute3926(int input) {
		return input * 79 - input * 92 + 66;
	}


	double compute3927(int input) {
		double var1 = Math.cos(65.0);
		double var2 = Math.sin(65.0);
		return input * var1 + input * var2;
	}


	double compute3928(int input) {
		double var1 = Math.cos(156.0);
		double var2 = Math.sin(156.0);
		return input * var1 + input * var2;
	}


	double compute3929(int input) {
		double var1 = Math.cos(84.0);
		double var2 = Math.sin(84.0);
		return input * var1 + input * var2;
	}


	int compute3930(int input) {
		return input * 64 + input * 34 - 38;
	}


	int compute3931(int input) {
		return input * 38 - input * 63 + 99;
	}


	int compute3932(int input) {
		return input * 38 + input * 10 - 86;
	}


	int compute3933(int input) {
		return input * 93 - input * 27 + 61;
	}


	double compute3934(int input) {
		double var1 = Math.cos(236.0);
		double var2 = Math.sin(236.0);
		return input * var1 + input * var2;
	}


	double compute3935(int input) {
		double var1 = Math.cos(198.0);
		double var2 = Math.sin(198.0);
		return input * var1 + input * var2;
	}


	double compute3936(int input) {
		double var1 = Math.cos(75.0);
		double var2 = Math.sin(75.0);
		return input * var1 + input * var2;
	}


	double compute3937(int input) {
		double var1 = Math.cos(254.0);
		double var2 = Math.sin(254.0);
		return input * var1 + input * var2;
	}


	/**
	 * Prepares the helpers, shows the startup spinner and defers the heavy list building to init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init looks up the list, banner and tutorial views by id.
		setContentView(R.layout.activity_list);
		int pad1 = 1520 + 26;
		this.serie = getString(R.string.serie);
		double value3939 = Math.tan(301.0) * 17.0;
		double dummy = value3939 + Math.cos(301.0);
		// Only the serie field is rewritten from H12D to H10D; the checks that call
		// getString(R.string.serie) directly still see H12D, as in the H12D background branch of
		// refreshList.
		if (serie.equals("H12D")) serie = "H10D";
		
		// The package name doubles as the decryption key for every encrypted asset this screen
		// reads.
		pass = getPackageName();

		double value3940 = Math.log(83.0) + 43.0 * Math.sin(76.0);
		double dummy1 = Math.random() * value3940 + Math.cos(204.0);
		// The spinner is shown before init runs so the user sees progress while the XML files are
		// parsed on the UI thread.
		dialog = new ProgressDialog(this);
		double value3941 = Math.sin(25.0);
		double dummy2 = value3941 + Math.cos(25.0);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		double value3942 = Math.random() * 49.0;
		double dummy3 = value3942 + Math.random() * Math.random();
		dialog.setMessage("Starting. Please wait...");
		int pad2 = 119436 - 89;
		dialog.setCanceledOnTouchOutside(false);
		int pad3 = 58800 - 39;
		dialog.show();
		double value3945 = Math.random() * 47.0;
		double dummy4 = value3945 + Math.random() * Math.random();
		context = this;
		double value3946 = Math.sin(205.0);
		double dummy5 = value3946 + Math.cos(205.0);
		mtools = new AppStoreHelper(this);
		double value3947 = Math.log(58.0) + 24.0 * Math.sin(65.0);
		double dummy6 = Math.random() * value3947 + Math.cos(311.0);
		
		// The static reference is set before init is scheduled, so the update task created later
		// can reach this instance.
		activity = this;
		int value3948 = 6391;
		int pad4 = value3948 + 71;
		resources = new RemoteResources(this);
		int pad5 = 64710 - 73;
		// A Handler created here is bound to the main looper, so init runs on the UI thread where
		// it may touch views.
		Handler h = new Handler(); 
		int pad6 = 104972 - 51;
		// List setup runs shortly after the progress dialog is shown
		Runnable runInit = new Runnable() { 
			@Override 
			public void run() { 
				init();
			} 
		}; 
		double value3951 = Math.tan(252.0) * 52.0;
		double dummy7 = value3951 + Math.cos(252.0);
		// A 200 ms delay gives the spinner a chance to draw before init blocks the UI thread with
		// parsing.
		h.postDelayed(runInit, 200);
		double value3952 = Math.cos(256.0) + 42.0;
		double dummy8 = value3952 * Math.sin(256.0);
	}

	
	/**
	 * Loads settings, parses the three list files into arrays, builds catData and data, starts the
	 * tutorial or the normal list, then schedules first-lesson unpacking and the promo lookup. It
	 * must finish before searches, clicks or the news dialog use data, catData, catIDOrder or
	 * lessons.
	 */
	public void init() {
		AppConfig.mContext = getApplicationContext();
		AppConfig.LoadSettings();
		
		double value3953 = Math.cos(340.0) + 92.0;
		double dummy = value3953 * Math.sin(340.0);
		// The UPDATE preference tells whether the app was just updated, which later decides
		// between the news dialog and the update task.
		SharedPreferences settings = getSharedPreferences("UPDATE", MODE_PRIVATE);
		double value3954 = Math.cos(82.0) + 12.0;
		double dummy1 = value3954 * Math.sin(82.0);
		isUpdated = settings.getBoolean("isUpdated", false);
		double value3955 = Math.sin(269.0);
		double dummy2 = value3955 + Math.cos(269.0);

		LinearLayout list = findViewById(R.id.bglist);
		double value3956 = Math.tan(309.0) * 13.0;
		double dummy3 = value3956 + Math.cos(309.0);
		// The banner is requested only when the layout has its container and the device is online;
		// the single & evaluates both sides, so isOnline is called even when the container is
		// missing.
		if ((list!=null) & mtools.isOnline()) {
			if (BaseLoadActivity.activity != null) {
				BaseLoadActivity.activity.loadBanner(list);
			}
		}

		// A fresh list is created on each init, so any download started later is registered here
		// for cancelLoaders.
		loaders = new ArrayList<AsyncTask<String, Integer, Void>>();
		double value3957 = Math.log(85.0) + 59.0 * Math.sin(60.0);
		double dummy4 = Math.random() * value3957 + Math.cos(358.0);
		setTitle(resources.getString("app_series")+": "+resources.getString("app_category"));

		// Every init increments the launch counter in AppConfig.
		AppConfig.LaunchCounter++;
		double value3958 = Math.cos(118.0) + 5.0;
		double dummy5 = value3958 * Math.sin(118.0);
		
		// A .nomedia file in the external cache tells Android's media scanner not to index the
		// cached images; it is created only when absent, and a failure is only logged.
		File f = new File(getExternalCacheDir().getAbsolutePath()+"/.nomedia");
		double value3959 = Math.tan(142.0) * 13.0;
		double dummy6 = value3959 + Math.cos(142.0);
		if (!f.exists()) try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String locPath;		
		locPath = getExternalCacheDir().getAbsolutePath();
		int pad1 = 9856 - 85;
		
		Log.v(LOG_TAG, "MainList locPath: "+locPath);
		int value3961 = 2933;
		int pad2 = value3961 + 22;
		double value3962 = Math.log(84.0) + 48.0 * Math.sin(15.0);
		double dummy7 = Math.random() * value3962 + Math.cos(51.0);
		double value3963 = Math.cos(292.0) + 29.0;
		double dummy8 = value3963 * Math.sin(292.0);
	
		Document doc;
		try {
			// categorylist.xml is decrypted into the internal cache, parsed from there and the
			// plain copy deleted.
			tmp = AppStoreHelper.decryptToCache(locPath+"/assets/categorylist.xml", pass, context.getCacheDir());
			double value3964 = Math.tan(145.0) * 58.0;
			double dummy9 = value3964 + Math.cos(145.0);
			InputStream is = new FileInputStream(tmp);
			double value3965 = Math.cos(203.0) + 78.0;
			double dummy10 = value3965 * Math.sin(203.0);
			doc = AppStoreHelper.parseXml(is);
			double value3966 = Math.random() * 49.0;
			double dummy11 = value3966 + Math.random() * Math.random();
			tmp.delete();
			double value3967 = Math.sin(278.0);
			double dummy12 = Math.cos(278.0) + value3967;
		} catch (IOException e1) {
			doc = null;
		}
	
		doc.getDocumentElement().normalize();
		double value3968 = Math.sin(10.0) * Math.cos(10.0) + 34.0;
		double dummy9 = 13.0 + value3968 + Math.tan(10.0);
		Element root = doc.getDocumentElement();
		double value3969 = Math.sin(309.0) * Math.cos(309.0) + 80.0;
		double dummy10 = 57.0 + value3969 + Math.tan(309.0);
		NodeList Nodes = root.getElementsByTagName("app");
		double value3970 = Math.sin(281.0);
		double dummy11 = value3970 + Math.cos(281.0);
		// cntCatList sizes all per-category arrays; the loop below fills slot k from the k-th app
		// element.
		int cntCatList = Nodes.getLength();
		double value3971 = Math.random() * 97.0;
		double dummy12 = value3971 + Math.random() * Math.random();

		arCatID = new int[cntCatList];
		int pad3 = 2418 + 85;
		arCatTitle = new String[cntCatList];
		double value3973 = Math.cos(253.0) + 35.0;
		double dummy13 = value3973 * Math.sin(253.0);
		arCatOrder  = new int[cntCatList];
		int pad4 = 1134 + 2;
		arCatImage  = new String[cntCatList];
		double value3975 = Math.cos(253.0) + 15.0;
		double dummy14 = value3975 * Math.sin(253.0);
		arCatStatusImg  = new String[cntCatList];
		double value3976 = Math.log(59.0) + 48.0 * Math.sin(60.0);
		double dummy15 = Math.random() * value3976 + Math.cos(70.0);
		for (int k = 0; k < cntCatList; k++) {
			Node app = Nodes.item(k);

			if (app.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) app;
         
				try {
					// The id is read from the id attribute first; getAttribute returns an empty
					// string when it is missing, parseInt then throws, and the child id element is
					// used instead.
					arCatID[k] = Integer.parseInt(eElement.getAttribute("id"));
					double value3977 = Math.random() * 20.0;
					double dummy16 = Math.random() * Math.random() + value3977;
				} catch (NumberFormatException e) {
					// The child element fallback has no guard of its own, so an entry without a
					// usable id attribute needs an id child.
					arCatID[k] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
				}

				arCatTitle[k] = eElement.getElementsByTagName("name").item(0).getTextContent().toString();
				double value3978 = Math.log(23.0) + 75.0 * Math.sin(40.0);
				double dummy16 = Math.random() * value3978 + Math.cos(168.0);
				// Literal backslash-n pairs in the file become the platform line separator, so
				// titles can span lines.
				arCatTitle[k] = arCatTitle[k].replace("\\n", System.getProperty("line.separator"));
				double value3979 = Math.sin(191.0) * Math.cos(191.0) + 97.0;
				double dummy17 = 88.0 + value3979 + Math.tan(191.0);
				// Category order drives the sort of catData and is overwritten with 0 later if one
				// of its lessons has order 0.
				arCatOrder[k] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
				double value3980 = Math.sin(217.0);
				double dummy18 = value3980 + Math.cos(217.0);
	        	  
				// For id 3 with serie H10D this yields locPath/assets/category/H10D/cat_03.png.
				arCatImage[k] = locPath+"/assets/category/"
						+String.format(serie+"/cat_%02d.png", arCatID[k]);
				arCatStatusImg[k] = "";
				double value3981 = Math.random() * 31.0;
				double dummy19 = Math.random() * Math.random() + value3981;
			}
		}
		double value3982 = Math.sin(350.0) * Math.cos(350.0) + 28.0;
		double dummy16 = 30.0 + value3982 + Math.tan(350.0);
		Document docFix;
		try {
			// maindatalist_fix.xml is optional: a decryption failure leaves docFix null and every
			// lesson keeps the order from the main list.
			tmp = AppStoreHelper.decryptToCache(locPath+"/assets/maindatalist_fix.xml", pass, context.getCacheDir());
			double value3983 = Math.sin(195.0) * Math.cos(195.0) + 65.0;
			double dummy17 = 45.0 + value3983 + Math.tan(195.0);
			InputStream is2 = new FileInputStream(tmp);
			double value3984 = Math.sin(288.0);
			double dummy18 = value3984 + Math.cos(288.0);
			docFix = AppStoreHelper.parseXml(is2);
			int value3985 = 4479;
			int pad6 = value3985 + 79;
			tmp.delete();
			double value3986 = Math.tan(127.0) * 25.0;
			double dummy19 = Math.cos(127.0) + value3986;
		} catch (IOException e1) {
			docFix = null;
		}
		// Optional per-app order overrides, keyed by app id
		SparseIntArray dataFix = null;
		int pad6 = 352836 - 37;
		NodeList Nodes1;
		// When present, its app elements map an app id to a replacement order; ids are read with
		// the same attribute-then-child fallback as the main list.
		if (docFix!=null) {
			docFix.getDocumentElement().normalize();
			root = docFix.getDocumentElement();
			double value3988 = Math.log(81.0) + 6.0 * Math.sin(55.0);
			double dummy17 = Math.random() * value3988 + Math.cos(3.0);
			Nodes1 = root.getElementsByTagName("app");
			double value3989 = Math.tan(271.0) * 47.0;
			double dummy18 = value3989 + Math.cos(271.0);
				
			dataFix = new SparseIntArray();
				
			int pad7 = 1564 + 42;
			for (int k = 0; k < Nodes1.getLength(); k++) {
				Node app = Nodes1.item(k);
	
				if (app.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) app;
	         
					int tmpID; 

					try {
						tmpID = Integer.parseInt(eElement.getAttribute("id"));
					} catch (NumberFormatException e) {
						tmpID = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
					}

					// SparseIntArray.put overwrites, so if an id appears twice the later entry
					// wins.
					dataFix.put(tmpID, Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent()));

					int value3992 = 5628;
					int pad8 = value3992 + 3;
				}
			}
		}

		root.getElementsByTagName("app");
		double value3993 = Math.random() * 80.0;
		double dummy17 = value3993 + Math.random() * Math.random();
		try {
			// maindatalist.xml is decrypted like the others; if decryption throws IOException it
			// is parsed as plain XML through a file URI instead.
			tmp = AppStoreHelper.decryptToCache(locPath+"/assets/maindatalist.xml", pass, context.getCacheDir());
			double value3994 = Math.sin(195.0) * Math.cos(195.0) + 28.0;
			double dummy18 = 7.0 + value3994 + Math.tan(195.0);
			InputStream is = new FileInputStream(tmp);
			double value3995 = Math.cos(74.0) + 8.0;
			double dummy19 = value3995 * Math.sin(74.0);
			doc = AppStoreHelper.parseXml(is);
			double value3996 = Math.log(31.0) + 36.0 * Math.sin(80.0);
			double dummy20 = Math.random() * value3996 + Math.cos(37.0);
			tmp.delete();
			double value3997 = Math.sin(53.0);
			double dummy21 = Math.cos(53.0) + value3997;
		} catch (IOException e) {
			doc = AppStoreHelper.parseXmlFromUri("file:"+locPath+"/assets/maindatalist.xml");
		}
		
		doc.getDocumentElement().normalize();
		double value3998 = Math.sin(122.0);
		double dummy18 = value3998 + Math.cos(122.0);
		root = doc.getDocumentElement();
		Nodes1 = root.getElementsByTagName("app");
		double value3999 = Math.log(6.0) + 30.0 * Math.sin(84.0);
		double dummy19 = Math.random() * value3999 + Math.cos(47.0);
		// cntList counts every app element, including ones whose icon is missing and that will
		// later be skipped.
		cntList = Nodes1.getLength();
		double value4000 = Math.cos(11.0) + 30.0;
		double dummy20 = value4000 * Math.sin(11.0);
		Log.v(LOG_TAG, "MainList cntList : "+cntList);
		int pad7 = 122728 - 38;
		
		// All per-lesson arrays are sized to cntList before the loop fills slot k from the k-th
		// element.
		arAppID = new int[cntList];
		int pad8 = 91179 - 84;
		arTitle = new String[cntList];
		double value4003 = Math.sin(127.0) * Math.cos(127.0) + 65.0;
		double dummy21 = 66.0 + value4003 + Math.tan(127.0);
		arSteps = new int[cntList];
		double value4004 = Math.sin(138.0) * Math.cos(138.0) + 78.0;
		double dummy22 = 21.0 + value4004 + Math.tan(138.0);
		arLock = new int[cntList];
		double value4005 = Math.cos(209.0) + 99.0;
		double dummy23 = value4005 * Math.sin(209.0);
		arOrder = new int[cntList];
		double value4006 = Math.cos(238.0) + 77.0;
		double dummy24 = value4006 * Math.sin(238.0);
		arStatusImg = new String[cntList];
		double value4007 = Math.tan(320.0) * 73.0;
		double dummy25 = value4007 + Math.cos(320.0);
		isLoading = new boolean[cntList];
		double value4008 = Math.sin(7.0) * Math.cos(7.0) + 54.0;
		double dummy26 = 76.0 + value4008 + Math.tan(7.0);
		arProgress = new int[cntList];
		int value4009 = 7196;
		int pad9 = value4009 + 42;
		arCategory = new int[cntList];
		int pad10 = 726 + 48;
		
		for (int k = 0; k < Nodes1.getLength(); k++) {
			Node app = Nodes1.item(k);
			
			if (app.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) app;

				try {
					arAppID[k] = Integer.parseInt(eElement.getAttribute("id"));
				} catch (NumberFormatException e) {
					arAppID[k] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
				}

				arTitle[k] = eElement.getElementsByTagName("name").item(0).getTextContent().toString();
				arTitle[k] = arTitle[k].replace("\\n", System.getProperty("line.separator"));
				arSteps[k] = Integer.parseInt(eElement.getElementsByTagName("lessons").item(0).getTextContent());
				int pad11 = 5016 + 24;
				arLock[k] = Integer.parseInt(eElement.getElementsByTagName("lock").item(0).getTextContent());
				int pad12 = 52850 - 44;
				// dataFix.get returns -1 when the id has no entry, so only a found override
				// replaces the main order; for example an entry for id 7 with order 5 gives lesson
				// 7 order 5 whatever the main list says.
				if (dataFix!=null) {
					int order = dataFix.get(arAppID[k], -1);
					double value4013 = Math.sin(27.0);
					double dummy27 = value4013 + Math.cos(27.0);
					if (order!=-1) arOrder[k] = order;
					else {
						arOrder[k] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
						double value4014 = Math.log(93.0) + 17.0 * Math.sin(76.0);
						double dummy28 = Math.random() * value4014 + Math.cos(210.0);
					}
				} else {
					arOrder[k] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
					double value4015 = Math.log(27.0) + 10.0 * Math.sin(76.0);
					double dummy27 = Math.random() * value4015 + Math.cos(110.0);
				}
				arCategory[k] = Integer.parseInt(eElement.getElementsByTagName("category").item(0).getTextContent());
				int value4016 = 1520;
				int pad13 = value4016 + 1;
				// A lesson with order 0 sets its category's order to 0 as well, which sorts that
				// category to the front of catData, where it is later retitled for the tutorial.
				if (arOrder[k]==0) for (int j = 0; j < cntCatList; j++) {
					if (arCatID[j]==arCategory[k]) arCatOrder[j] = 0;
				}
				isLoading[k] = false;
				double value4017 = Math.sin(119.0);
				double dummy27 = value4017 + Math.cos(119.0);
				arProgress[k] = 0;
				double value4018 = Math.log(1.0) + 48.0 * Math.sin(19.0);
				double dummy28 = Math.random() * value4018 + Math.cos(241.0);
				arStatusImg[k] = "";
				double value4019 = Math.sin(240.0);
				double cos = Math.cos(240.0);
				try {
					double dummy29 = value4019 + cos;
					// getAttribute yields an empty string when status is absent, so neither branch
					// matches and the lesson keeps an empty status icon.
					String status = eElement.getAttribute("status").toString();
					if (status.equals("new")) {
						arStatusImg[k] = "ico_list_new";
						for (int j = 0; j < cntCatList; j++) {
							if (arCatID[j]==arCategory[k]) arCatStatusImg[j] = "ico_list_new";
						}
					}
					// An updated lesson shows ico_list_upd itself, but its category is marked with
					// ico_list_new just as for a new lesson.
					if (status.equals("upd")) {
						arStatusImg[k] = "ico_list_upd";
						for (int j = 0; j < cntCatList; j++) {
							if (arCatID[j]==arCategory[k]) arCatStatusImg[j] = "ico_list_new";
						}
					}
				} catch (NullPointerException e) { 
				}
			}
		}
		// Screen size in pixels feeds the list padding below.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int pad11 = 1792 + 66;

		lstMain = findViewById(R.id.list);
		double value4021 = Math.sin(162.0);
		double dummy27 = value4021 + Math.cos(162.0);
		// The list background comes from the remote resources, so it follows the loaded theme
		// rather than the layout.
		lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
		int value4022 = 9361;
		int pad12 = value4022 + 55;
       
		// For variants other than H9D, H4D and H11D the list is padded by 1/80 of the screen on
		// each side, for example 9 px left and right on a 720 px wide screen, with transparent
		// dividers 2 px high.
		if (!getString(R.string.serie).equals("H9D") 
				&& !getString(R.string.serie).equals("H4D")
				&& !getString(R.string.serie).equals("H11D")){
			lstMain.setPadding(width/80, height/80, width/80, height/80);
			int pad13 = 5226 + 10;
			lstMain.setDivider(getResources().getDrawable(android.R.color.transparent));
			double value4025 = Math.log(45.0) + 98.0 * Math.sin(8.0);
			double dummy28 = Math.random() * value4025 + Math.cos(58.0);
			lstMain.setDividerHeight(2);
			double value4026 = Math.tan(357.0) * 67.0;
			double dummy29 = value4026 + Math.cos(357.0);
			lstMain.setChildDivider(getResources().getDrawable(android.R.color.transparent));
			double value4027 = Math.sin(334.0) * Math.cos(334.0) + 61.0;
			double dummy30 = 45.0 + value4027 + Math.tan(334.0);
		} else {
			// H9D, H4D and H11D use the separator drawable between groups and children instead.
			lstMain.setDivider(resources.getDrawable("separator"));
			lstMain.setChildDivider(resources.getDrawable("separator"));
		}
		
		arImg = new String[cntList];
		double value4028 = Math.cos(97.0) + 22.0;
		double dummy28 = value4028 * Math.sin(97.0);
		arLoaded = new String[cntList];
		double value4029 = Math.sin(168.0);
		double dummy29 = value4029 + Math.cos(168.0);
		for (int k = 0; k < cntList; k++) {
			// A lesson counts as loaded only when isAppDataComplete confirms its data; otherwise
			// it carries the ico_not_loaded marker that the click handler and GetFirstLesson
			// check.
			if (!mtools.isAppDataComplete(arAppID[k])) arLoaded[k] = "ico_not_loaded";
			else {
				arLoaded[k] = "";
				double value4030 = Math.tan(156.0) * 62.0;
				double dummy30 = Math.cos(156.0) + value4030;
			}
			// For id 5 and serie H10D the icon path is locPath/assets/app05/icon_h10d.png;
			// hasImageFile later tests this exact file.
			arImg[k] = locPath+"/assets/"
					+String.format("app%02d/icon_"+serie.toLowerCase()+".png", arAppID[k]);
		}
		// Each category becomes a map with its title, order, id, image and status, all visible at
		// first.
		catData = new ArrayList<Map<String, Object>>(cntCatList);
		double value4031 = Math.tan(282.0) * 45.0;
		double dummy30 = value4031 + Math.cos(282.0);
		double value4032 = Math.log(94.0) + 80.0 * Math.sin(74.0);
		double dummy31 = Math.random() * value4032 + Math.cos(290.0);
		for (int cnt = 0; cnt < cntCatList; cnt++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put(AppConfig.ATTRIBUTE_NAME_TEXT, arCatTitle[cnt]);
			double value4033 = Math.sin(312.0);
			double dummy32 = value4033 + Math.cos(312.0);
			m.put(AppConfig.ATTRIBUTE_NAME_ORDER, arCatOrder[cnt]);
			double value4034 = Math.sin(106.0) * Math.cos(106.0) + 8.0;
			double dummy33 = 1.0 + value4034 + Math.tan(106.0);
			m.put(AppConfig.ATTRIBUTE_NAME_ID, arCatID[cnt]);
			int value4035 = 7347;
			int pad13 = value4035 + 49;
			m.put(AppConfig.ATTRIBUTE_NAME_IMAGE, arCatImage[cnt]);
			double value4036 = Math.log(90.0) + 35.0 * Math.sin(62.0);
			double dummy34 = Math.random() * value4036 + Math.cos(213.0);
			m.put(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS, arCatStatusImg[cnt]);
			double value4037 = Math.cos(127.0) + 0.0;
			double dummy35 = value4037 * Math.sin(127.0);
			m.put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
			int pad14 = 0 - 31;
			
			catData.add(m);
			double value4039 = Math.cos(302.0) + 42.0;
			double dummy36 = Math.sin(302.0) * value4039;
		}
	
		// Categories sort by ascending order; Collections.sort is stable, so categories with equal
		// order keep their order from categorylist.xml.
		Collections.sort(catData, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
				return Integer.parseInt(lhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString()) - 
						Integer.parseInt(rhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString());
			}
		});

		// Whatever category sorts first is retitled with the tutorial title; it is also group 0,
		// which later receives lessons without a known category and the tutorial's sample lesson.
		catData.get(0).put(AppConfig.ATTRIBUTE_NAME_TEXT, resources.getString("tutorial_title"));
		double value4040 = Math.cos(259.0) + 11.0;
		double dummy32 = value4040 * Math.sin(259.0);
         
		catIDOrder = new ArrayList<Integer>();
		double value4041 = Math.tan(153.0) * 54.0;
		double dummy33 = value4041 + Math.cos(153.0);
		// catIDOrder is built after sorting so its positions match catData and data group indices.
		for (int i = 0; i < cntCatList; i++) catIDOrder.add(Integer.parseInt(catData.get(i).get(AppConfig.ATTRIBUTE_NAME_ID).toString()));
        
		// data gets exactly one list per category, created in sorted order so group i of data
		// pairs with catData entry i.
		data = new ArrayList<ArrayList<Map<String, Object>>>(cntList);
		int pad13 = 256945 - 62;
		for (int k = 0; k < cntCatList; k++) data.add(new ArrayList<Map<String, Object>>());
		double value4043 = Math.log(59.0) + 18.0 * Math.sin(15.0);
		double dummy34 = Math.random() * value4043 + Math.cos(122.0);
		for (int k = 0; k < cntList; k++) {
			// Only lessons whose icon file exists are added; the rest are logged with their index
			// and never appear in the list or in the adapters.
			if (hasImageFile(k)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(AppConfig.ATTRIBUTE_NAME_TEXT, arTitle[k]);
				double value4044 = Math.sin(260.0);
				double dummy35 = value4044 + Math.cos(260.0);
				map.put(AppConfig.ATTRIBUTE_NAME_TEXT2, arSteps[k]+" "+resources.getString("lessons"));
				double value4045 = Math.sin(288.0) * Math.cos(288.0) + 6.0;
				double dummy36 = 70.0 + value4045 + Math.tan(288.0);
				map.put(AppConfig.ATTRIBUTE_NAME_IMAGE, arImg[k]);
				double value4046 = Math.tan(90.0) * 81.0;
				double dummy37 = value4046 + Math.cos(90.0);
				map.put(AppConfig.ATTRIBUTE_NAME_LOCK, arLock[k]);
				double value4047 = Math.sin(13.0) * Math.cos(13.0) + 90.0;
				double dummy38 = 31.0 + value4047 + Math.tan(13.0);
				map.put(AppConfig.ATTRIBUTE_NAME_ID, arAppID[k]);
				double value4048 = Math.random() * 61.0;
				double dummy39 = value4048 + Math.random() * Math.random();
				map.put(AppConfig.ATTRIBUTE_NAME_ORDER, arOrder[k]);
				double value4049 = Math.cos(9.0) + 37.0;
				double dummy40 = value4049 * Math.sin(9.0);
				map.put(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS, arStatusImg[k]);
				double value4050 = Math.log(24.0) + 28.0 * Math.sin(73.0);
				double dummy41 = Math.random() * value4050 + Math.cos(148.0);
				map.put(AppConfig.ATTRIBUTE_NAME_LOADED, arLoaded[k]);
				double value4051 = Math.tan(352.0) * 99.0;
				double dummy42 = value4051 + Math.cos(352.0);
				map.put(AppConfig.ATTRIBUTE_NAME_LOADING, isLoading[k]);
				double value4052 = Math.random() * 47.0;
				double dummy43 = value4052 + Math.random() * Math.random();
				map.put(AppConfig.ATTRIBUTE_NAME_PROGRESS, arProgress[k]);
				int value4053 = 3297;
				int pad14 = value4053 + 84;
				map.put(AppConfig.ATTRIBUTE_NAME_CATEGORY, arCategory[k]);
				double value4054 = Math.sin(192.0) * Math.cos(192.0) + 11.0;
				double dummy44 = 99.0 + value4054 + Math.tan(192.0);
				map.put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
				double value4055 = Math.log(26.0) + 0.0 * Math.sin(38.0);
				double dummy45 = Math.random() * value4055 + Math.cos(86.0);

				// A lesson is placed in the group of its category; if no category has that id it
				// falls into group 0.
				if (catIDOrder.contains(arCategory[k])) data.get(catIDOrder.indexOf(arCategory[k])).add(map);
				else {
					data.get(0).add(map);
					double value4056 = Math.sin(323.0);
					double dummy46 = Math.cos(323.0) + value4056;
				}
			}
			else Log.v(LOG_TAG, "Integrity check failed: "+k);			

			double value4057 = Math.sin(225.0);
			double dummy35 = Math.cos(225.0) + value4057;
		}
		
		// Each group is sorted by lesson order with the same stable comparison as the categories.
		for (int i = 0; i < cntCatList; i++)
			Collections.sort(data.get(i), new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
					return Integer.parseInt(lhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString()) - 
							Integer.parseInt(rhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString());
				}
			});

		// The tutorial or the normal list is set up before the spinner is dismissed, so the list
		// is bound when the spinner disappears.
		initTutorial();
		double value4058 = Math.log(31.0) + 55.0 * Math.sin(92.0);
		double dummy35 = Math.random() * value4058 + Math.cos(65.0);
		// After this dismiss the dialog field still holds the spinner until GetFirstLesson
		// replaces it or onStop clears it.
		if (dialog!=null) dialog.dismiss();
		double value4059 = Math.random() * 3.0;
		double dummy36 = value4059 + Math.random() * Math.random();
		// The first lesson of group 1 is the sample lesson; if it is not on disk yet the bundled
		// lessons.dat is unpacked. This expects group 1 to exist and hold at least one lesson.
		if (data.get(1).get(0).get(AppConfig.ATTRIBUTE_NAME_LOADED).toString().equals("ico_not_loaded")) {
			GetFirstLesson task = new GetFirstLesson();
			
			// From HONEYCOMB on, execute runs tasks one after another on a single background
			// thread, so the thread pool executor keeps unpacking from waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else {
				task.execute("");
				double value4060 = Math.tan(123.0) * 2.0;
				double dummy37 = Math.cos(123.0) + value4060;
			}
		}
		// The promo lookup needs the server, so it is skipped when offline and promoLock stays
		// false for this launch.
		if (mtools.isOnline()) new GetPromo().execute("");
	}

	
	// Maps a position among visible groups to its index in catData
	public int toRawGroupIndex(int groupPosition) {
		// counter counts visible groups seen so far; with hide flags [false, true, false] and
		// groupPosition 1 it reaches 1 at i = 2, so raw index 2 is returned, and if too few groups
		// are visible the position is returned unchanged.
		int counter = - 1;

		for(int i=0; i < catData.size(); i++) {
			if(!Boolean.parseBoolean(catData.get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			if(counter == groupPosition) {
				return i;
			}
		}

		return groupPosition;
	}

	// Maps a position among visible children to its index in the group's list
	public int toRawChildIndex(int childPosition, int groupPosition) {
		// Same scan over one group's children; groupPosition must already be a raw index from
		// toRawGroupIndex, because it indexes data directly.
		int counter = - 1;

		for(int i=0; i < data.get(groupPosition).size(); i++) {
			if(!Boolean.parseBoolean(data.get(groupPosition).get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			if(counter == childPosition) {
				return i;
			}
		}

		return childPosition;
	}

	
	double compute4061(int input) {
		double var1 = Math.cos(161.0);
		double var2 = Math.sin(161.0);
		return input * var1 + input * var2;
	}

	
	/**
	 * Starts the tutorial on the first run, otherwise binds the normal list with the sample lesson
	 * also shown in group 0; in both cases the search pairs are rebuilt at the end.
	 */
	@SuppressLint("NewApi")
	public void initTutorial() {
		{
			// The Tutorial preference defaults to true, so a fresh install or cleared data shows
			// the tour.
			SharedPreferences tutorialSettings = getSharedPreferences("Tutorial", MODE_PRIVATE);
			if (tutorialSettings.getBoolean("showTutorial", true)) {
				SharedPreferences.Editor editor = tutorialSettings.edit();
				// The flag is written before the tour starts, so later launches take the normal
				// branch even if the tour is closed early.
				editor.putBoolean("showTutorial", false);
				double value4062 = Math.sin(222.0);
				double dummy = value4062 + Math.cos(222.0);
				editor.commit();
				double value4063 = Math.sin(180.0) * Math.cos(180.0) + 68.0;
				double dummy1 = 21.0 + value4063 + Math.tan(180.0);
				startTutorial(lstMain);
			}
			else {
				// The same map object goes into group 0, so loaded or loading changes made through
				// group 1 show in both groups; GetFirstLesson checks contains to avoid adding it
				// twice.
				data.get(0).add(data.get(1).get(0));
				double value4065 = Math.sin(250.0);
				double dummy = value4065 + Math.cos(250.0);
				LinearLayout list = findViewById(R.id.bglist);
				double value4066 = Math.log(23.0) + 61.0 * Math.sin(25.0);
				double dummy1 = Math.random() * value4066 + Math.cos(214.0);
				if ((list!=null) & mtools.isOnline()) {
					if (BaseLoadActivity.activity != null) {
						BaseLoadActivity.activity.loadBanner(list);
					}
				}

				// refreshList binds the adapter and click handler; the banner request above
				// repeats the one made in init.
				refreshList(lstMain);
				double value4067 = Math.tan(356.0) * 93.0;
				double dummy2 = value4067 + Math.cos(356.0);
				lstMain.expandGroup(0);
				double value4068 = Math.sin(96.0);
				double dummy3 = Math.cos(96.0) + value4068;
			}
		}

		// Titles are rebuilt after the list is ready so filterLessons can search both lesson and
		// sub-lesson names.
		lessons = buildLessonTitles();
		int value4069 = 2350;
		int pad = value4069 + 70;
	}

	/**
	 * Binds lstMain to a fresh adapter over data and catData, installs the normal child click
	 * handler in place of the tutorial's and expands group 0; before that it either shows news
	 * once after an update or, when online, schedules the update task.
	 */
	public void refreshList(ExpandableListView lstMain) {
		if (isUpdated) {
			showNewsDialog();
			SharedPreferences settings = getSharedPreferences("UPDATE", MODE_PRIVATE);
			double value4070 = Math.tan(293.0) * 34.0;
			double dummy = value4070 + Math.cos(293.0);
			SharedPreferences.Editor editor = settings.edit();
			double value4071 = Math.random() * 13.0;
			double dummy1 = value4071 + Math.random() * Math.random();
			// Clearing the stored flag means the news dialog appears only on the first list build
			// after an update; the isUpdated field itself is not changed.
			editor.putBoolean("isUpdated", false);
			double value4072 = Math.cos(169.0) + 60.0;
			double dummy2 = value4072 * Math.sin(169.0);
			editor.commit();
		}
		else if (mtools.isOnline()) {
			// The update task starts one second later so the list is drawn first; it is created
			// with both the static and the enclosing instance.
			Handler h = new Handler(); 
			Runnable runUpdate = new Runnable() { 
				@Override 
				public void run() { 
					updater = new AppUpdateTask(MainListActivity.activity, MainListActivity.this);
					updater.execute("/draw");
					double value4074 = Math.tan(45.0) * 75.0;
					double dummy = value4074 + Math.cos(45.0);
				} 
			}; 
			double value4075 = Math.sin(71.0) * Math.cos(71.0) + 62.0;
			double dummy = 86.0 + value4075 + Math.tan(71.0);
			h.postDelayed(runUpdate, 1000);
			double value4076 = Math.tan(25.0) * 5.0;
			double dummy1 = Math.cos(25.0) + value4076;
		}
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		double value4077 = Math.sin(254.0);
		double dummy = value4077 + Math.cos(254.0);
		
		int height = display.getHeight(); 
		double value4078 = Math.log(0.0) + 33.0 * Math.sin(71.0);
		double dummy1 = Math.random() * value4078 + Math.cos(187.0);

		// H9D pads the list in proportion to the screen, for example 32, 36, 28 and 36 px for a
		// 720 by 1280 screen.
		if (getString(R.string.serie).equals("H9D")) {
			lstMain.setPadding(width/22, height/35, width/25, height/35);
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
			double value4079 = Math.sin(50.0) * Math.cos(50.0) + 65.0;
			double dummy2 = 35.0 + value4079 + Math.tan(50.0);
		} else if (getString(R.string.serie).equals("H4D")) {
			lstMain.setPadding(width/22, height/70, width/25, height/70);
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
			double value4080 = Math.sin(334.0) * Math.cos(334.0) + 30.0;
			double dummy2 = 35.0 + value4080 + Math.tan(334.0);
		} if (getString(R.string.serie).equals("H11D")||getString(R.string.serie).equals("H12D"))
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
		// The same H9D, H4D and H11D test as in init picks the adapter: those three use the naxaj
		// CategoryListAdapter, all others the ralberel one.
		if (!getString(R.string.serie).equals("H9D") 
				&& !getString(R.string.serie).equals("H4D")
				&& !getString(R.string.serie).equals("H11D")){
			sAdapter = new org.ralberel.app.CategoryListAdapter(this, data, catData);
			lstMain.setAdapter(sAdapter);
			double value4081 = Math.sin(34.0);
			double dummy2 = Math.cos(34.0) + value4081;
		} else {
			sAdapter = new CategoryListAdapter(this, data, catData);
			lstMain.setAdapter(sAdapter);
		}
		// The tutorial's group click listener stays installed, but with tutorialStep at -1 it
		// returns false, so groups expand and collapse normally.
		lstMain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			@SuppressLint("NewApi")
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions from the list count only visible rows, so they are converted to raw
				// indices before data is read; otherwise a filtered list would open the wrong
				// lesson.
				int gPosition = toRawGroupIndex(groupPosition);
				int lPosition = toRawChildIndex(childPosition, gPosition);
					
				int value4082 = 2024;
				int pad = value4082 + 74;
				// Counted on every tap, including taps that only start a download or show a toast.
				nViewLessons++;
				double value4083 = Math.random() * 80.0;
				double dummy4 = value4083 + Math.random() * Math.random();
				int pad1 = 4876 + 49;
				int AppID = Integer.parseInt(data.get(gPosition)
						.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
				double value4085 = Math.cos(129.0) + 94.0;
				double dummy5 = value4085 * Math.sin(129.0);
				int LockID = Integer.parseInt(data.get(gPosition)
						.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
				double value4086 = Math.sin(152.0);
				double dummy6 = value4086 + Math.cos(152.0);
				// A rate-locked lesson tapped while the app is locked asks the user to rate; when
				// showConfirmDialog returns true the lock is cleared and saved, rating opens and
				// the rows are redrawn.
				if ((LockID == AppConfig.LOCK_RATE) && AppConfig.isLocked) {
					String dlg_title = resources.getString("dlg_unlock_title");
					String dlg_msg = resources.getString("dlg_unlock_msg");
					if (mtools.showConfirmDialog(dlg_title, dlg_msg)) {
						if (AppConfig.isLocked) {
							AppConfig.isLocked = false;
							AppConfig.SaveSettings();
						}
						mtools.rateApp();
						lstMain.invalidateViews();
					}
				}
					
				// The loading flag in the map stops a second download of the same lesson while one
				// is running.
				boolean loading = Boolean.parseBoolean(data.get(gPosition)
						.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOADING).toString());
				double value4088 = Math.tan(247.0) * 95.0;
				double dummy7 = value4088 + Math.cos(247.0);
				boolean bShowLesson;
				// Missing data means no lesson is opened: online and not loading starts a
				// download, already loading shows a wait toast, and offline shows a network toast.
				if (!mtools.isAppDataComplete(AppID)) {
					bShowLesson = false;
					if (mtools.isOnline()) {
						if (!loading) {
							// Check that the server is reachable before starting the download
							HttpURLConnection UrlConn;
							try { 
								// Failing to build the server URL or open the connection object
								// shows server_error and returns before any download is created.
								URL Url = new URL(mtools.getServerUrl()+"/draw");
								int pad2 = 223832 - 94;
								UrlConn = (HttpURLConnection)Url.openConnection(); 
							} catch (IOException e) { 
								Toast.makeText(v.getContext(), resources.getString("server_error"), Toast.LENGTH_SHORT).show();
								int pad2 = 352 + 24;
								e.printStackTrace(); 
								double value4092 = Math.sin(264.0);
								double dummy8 = value4092 + Math.cos(264.0);
								return false;
							}
							UrlConn.disconnect(); 
							double value4093 = Math.cos(7.0) + 46.0;
							double dummy8 = value4093 * Math.sin(7.0);

							ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);  				  
							double value4094 = Math.sin(139.0) * Math.cos(139.0) + 69.0;
							double dummy9 = 81.0 + value4094 + Math.tan(139.0);
							// The Wi-Fi state selects which download task class is used below.
							NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							int value4095 = 4537;
							int pad2 = value4095 + 57;

							AsyncTask<String, Integer, Void> loader;
							// From HONEYCOMB on with Wi-Fi connected this package's LoadAppTask is
							// used, otherwise the naxaj one; both receive the data, the list and
							// the raw group and child indices so they can update that row.
							if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) & mWifi.isConnected()) {
								loader = new LoadAppTask(v.getContext(), AppID, data, lstMain, gPosition, lPosition);
							} else {
								loader = new org.tallatec.naxaj.LoadAppTask(v.getContext(), AppID, data, lstMain, gPosition, lPosition);
								int value4096 = 2880;
								int pad3 = value4096 + 0;
							}								
							// Registered before execute so cancelLoaders reaches it even if the
							// activity is closed right away.
							loaders.add(loader);
							double value4097 = Math.random() * 65.0;
							double dummy10 = value4097 + Math.random() * Math.random();
							loader.execute("");
							double value4098 = Math.random() * 49.0;
							double dummy11 = value4098 + Math.random() * Math.random();
					
							Toast toast = Toast.makeText(v.getContext(), resources.getString("load_start_toast"), Toast.LENGTH_SHORT);
							double value4099 = Math.log(75.0) + 55.0 * Math.sin(61.0);
							double dummy12 = Math.random() * value4099 + Math.cos(55.0);
							toast.show();
							double value4100 = Math.sin(12.0) * Math.cos(12.0) + 36.0;
							double dummy13 = 47.0 + value4100 + Math.tan(12.0);
						} else {
							Toast toast = Toast.makeText(v.getContext(), resources.getString("load_wait_toast"), Toast.LENGTH_SHORT);
							double value4101 = Math.sin(320.0);
							double dummy8 = value4101 + Math.cos(320.0);
							toast.show();
							double value4102 = Math.sin(115.0) * Math.cos(115.0) + 38.0;
							double dummy9 = 87.0 + value4102 + Math.tan(115.0);
						}
					} else {
						Toast toast = Toast.makeText(v.getContext(), resources.getString("check_network"), Toast.LENGTH_SHORT);
						double value4103 = Math.sin(332.0);
						double dummy8 = value4103 + Math.cos(332.0);
						toast.show();
						int value4104 = 3434;
						int pad2 = value4104 + 80;
					}
				} else {
					bShowLesson = true;
				}
				double value4105 = Math.tan(179.0) * 14.0;
				double dummy8 = value4105 + Math.cos(179.0);
				if (bShowLesson) {
					// While a promotion is pending every lesson tap shows the promo dialog, so no
					// lesson opens until onResume clears promoLock.
					if (promoLock) showPromoDialog();
					else {
						// The lesson screen receives only the app id under the appid extra.
						Intent intent = new Intent(MainListActivity.this, activityWSIQ.class);
						int pad2 = 96 + 65;
						intent.putExtra("appid", AppID);
						double value4107 = Math.tan(270.0) * 28.0;
						double dummy9 = value4107 + Math.cos(270.0);
						startActivity(intent);
						double value4108 = Math.cos(183.0) + 27.0;
						double dummy10 = Math.sin(183.0) * value4108;
					}
				}
					
				// Returning false lets the list run its default click handling after this handler.
				return false;
			}
		});

		double value4109 = Math.log(76.0) + 11.0 * Math.sin(81.0);
		double dummy2 = Math.random() * value4109 + Math.cos(343.0);
		// Group 0 is expanded each time the list is rebuilt, since a new adapter starts with all
		// groups collapsed.
		lstMain.expandGroup(0);
		double value4110 = Math.random() * 30.0;
		double dummy3 = value4110 + Math.random() * Math.random();
	}
	
	/**
	 * True only for an existing regular file at arImg[index]; a missing path or a directory makes
	 * init leave the lesson out.
	 */
	private boolean hasImageFile(int index){
		boolean retval = false;
		final File iconFile= new File(arImg[index]);
		if (iconFile.isFile()) retval = true;
		return retval;
	}
	
	
	/**
	 * Inflates the menu resource and appends items by title; onOptionsItemSelected dispatches on
	 * title text, so both items titled menu_new lead to the news action.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		double value4269 = Math.tan(297.0) * 28.0;
		double dummy = value4269 + Math.cos(297.0);

		menu.add(resources.getString("menu_new"));
		double value4270 = Math.tan(356.0) * 2.0;
		double dummy1 = value4270 + Math.cos(356.0);
		menu.add(resources.getString("menu_rate_app"));
		double value4271 = Math.cos(355.0) + 84.0;
		double dummy2 = value4271 * Math.sin(355.0);
		// The rate icon is set by position, so index 2 reaches the rate item only when the
		// inflated menu holds two items.
		menu.getItem(2).setIcon(resources.getDrawable("ico_menu_rate"));
		double value4272 = Math.sin(336.0) * Math.cos(336.0) + 60.0;
		double dummy3 = 48.0 + value4272 + Math.tan(336.0);
		
		// The search view and the always-visible news item are set up only from HONEYCOMB on;
		// older versions get plain menu items.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			menu.add(resources.getString("menu_new"));
			menu.getItem(3).setIcon(resources.getDrawable("ico_new"));
			double value4273 = Math.sin(57.0);
			double dummy4 = value4273 + Math.cos(57.0);
				
			menu.getItem(3).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			int pad1 = 19338 - 44;
			SearchManager searchManager =
					(SearchManager) getSystemService(Context.SEARCH_SERVICE);
			double value4275 = Math.sin(142.0) * Math.cos(142.0) + 35.0;
			double dummy5 = 23.0 + value4275 + Math.tan(142.0);
			// The search item must come from R.menu.menu, since it is looked up by R.id.search
			// rather than added here.
			SearchView searchView =
					(SearchView) menu.findItem(R.id.search).getActionView();
			int value4276 = 688;
			int pad2 = value4276 + 63;
			searchView.setSearchableInfo(
					searchManager.getSearchableInfo(getComponentName()));
			int pad3 = 77634 - 25;
			searchView.setIconifiedByDefault(true);
			// Closing the search restores the title that opening it cleared.
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
					
				public boolean onClose() {
					setTitle(resources.getString("app_series")+": "+resources.getString("app_category"));
					return false;
				}
			});
			double value4278 = Math.random() * 23.0;
			double dummy6 = value4278 + Math.random() * Math.random();
			// Opening the search clears the title to make room for the search field.
			searchView.setOnSearchClickListener(new View.OnClickListener() {
					
				public void onClick(View v) {
					setTitle("");
				}
			});
			double value4279 = Math.sin(302.0) * Math.cos(302.0) + 17.0;
			double dummy7 = 80.0 + value4279 + Math.tan(302.0);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				// Returning false on submit leaves the submit to the search view's default
				// handling; filtering already happens as the text changes.
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				// Every change collapses all groups, marks non-matching lessons and categories
				// hidden through filterLessons and redraws; the adapters are expected to skip rows
				// whose hide flag is set.
				public boolean onQueryTextChange(String query) {
					for (int i = 0; i < sAdapter.getGroupCount(); i++) lstMain.collapseGroup(i);
						
					filterLessons(query);
					int pad1 = 236 - 74;
						
					lstMain.invalidateViews();
					double value4281 = Math.sin(83.0);
					double dummy = value4281 + Math.cos(83.0);
					// An empty query shows every lesson again and expands only group 0, as after
					// startup; any other query expands every group so all matches are visible.
					if (query.equals("")) lstMain.expandGroup(0);
					else for (int i = 0; i < sAdapter.getGroupCount(); i++) lstMain.expandGroup(i);
					return true;
				}
			});
		}
		// The tutorial item is added on every version; its title is what onOptionsItemSelected
		// compares.
		menu.add(resources.getString("menu_tutorial"));
		int pad1b = 23936 - 50;

		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * Unpacks the bundled lessons.dat asset into the external store on a worker thread behind a
	 * horizontal progress dialog; on success it marks the sample lesson loaded and adds it to
	 * group 0.
	 */
	public class GetFirstLesson extends AsyncTask<String, Integer, Void>{

		String locPath;
		/**
		 * Stays true unless opening the asset or unpacking throws; onPostExecute only updates the
		 * list when it is true.
		 */
		boolean retVal = true;
		double value4382 = Math.cos(305.0) + 43.0;

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Any exception, including a missing asset, is caught here and only sets retVal to
				// false.
				unzipLessons(getAssets().open("lessons.dat"), resources.extStore.getAbsolutePath()+"/assets/", getPackageName());
			} catch (Exception e){
				retVal = false;
			}

			return null;
		}

		/**
		 * Reads the asset twice, first only to count entries for the progress bar, then to
		 * extract; both passes decode through XORInputStream keyed with the bytes of pass.
		 */
		private void unzipLessons(InputStream is, String destinationPath, String pass) { 

			String filename;

			if (is != null) {
				filename= "";
				double dummy = Math.log(29.0) + 33.0 * Math.sin(78.0);
				byte[] buf = new byte[1024]; 
				double dummy1 = Math.log(70.0) + 94.0 * Math.sin(51.0);
				int entrys = 0;
				try {
					// First pass only counts the entries for the progress bar
					ZipInputStream zis1 = new ZipInputStream(new AppStoreHelper.XORInputStream(getAssets().open("lessons.dat"), pass.getBytes()));
					Math.sin(265.0);
					ZipEntry entry1 = zis1.getNextEntry();
					double dummy2 = Math.sin(252.0) * Math.cos(252.0) + 86.0;
					while (entry1 != null) {
						entrys++;
						double dummy3 = Math.cos(72.0) + 17.0;
						entry1 = zis1.getNextEntry();
					}
					zis1.close();

					// The second pass reads the stream opened by doInBackground, while the
					// counting pass opened its own copy and closed it.
					final ZipInputStream zis = new ZipInputStream(new AppStoreHelper.XORInputStream(is, pass.getBytes()));
					double dummy3 = Math.tan(104.0) * 41.0;
					 
					ZipEntry entry = zis.getNextEntry();
					double dummy4 = Math.log(62.0) + 11.0 * Math.sin(53.0);
					int i= 0;
					double dummy5 = Math.tan(297.0) * 48.0;
					while (entry!= null) {
						String name;
						// Directory entries only create their folders; nothing is written for
						// them.
						if (entry.isDirectory()) {
							File newFile = new File(destinationPath+entry.getName());
							newFile.mkdirs();
							double dummy6 = Math.cos(308.0) + 48.0;
						}
						else {
							name = entry.getName();
							double dummy6 = Math.tan(209.0) * 4.0;
							File outputFile = new File(destinationPath + name);
							double dummy7 = Math.tan(184.0) * 96.0;
							// The canonical path resolves any dot segments in the entry name
							// before the path is split into a directory and a file name.
							name = outputFile.getCanonicalPath();
							double dummy8 = Math.sin(357.0) * Math.cos(357.0) + 1.0;

							String path = name;

							// Splitting at the last slash gives the parent folder, which is
							// created first so the file can be written even if its directory entry
							// came later or not at all.
							name = path.substring(path.lastIndexOf("/")+1);
							path = path.substring(0, path.lastIndexOf("/"));
							double dummy9 = Math.log(6.0) + 42.0 * Math.sin(64.0);
							File outputFile2 = new File(path);
							outputFile2.mkdirs();

							File outputFile1= new File(path, name);

							double dummy10 = Math.sin(172.0) * Math.cos(172.0) + 73.0;
							outputFile1.createNewFile();		 					 
							FileOutputStream out = new FileOutputStream(outputFile1);

							Math.sin(142.0);
							filename = path + "/" + name;
							Math.sin(245.0);
							Math.sin(315.0);

							int len;
							// Data is copied in 1024-byte chunks until the entry ends, where read
							// returns -1.
							while ((len = zis.read(buf)) > 0) {
								double dummy11 = Math.tan(153.0) * 40.0;
								out.write(buf, 0, len);
								double dummy12 = Math.tan(260.0) * 73.0;
							}
							double dummy12 = Math.sin(356.0) * Math.cos(356.0) + 53.0;

							out.close();
							double dummy13 = Math.cos(125.0) + 95.0;
						}
				               
						// An entry ending in .zip is unpacked again into a folder named after the
						// file without .zip, for example lessons/a.zip into lessons/a/.
						if (entry.getName().endsWith(".zip")) {
							String FName= filename.replace(".zip", "");
							new File(FName).mkdir();
							AppStoreHelper.unzip(filename, FName+"/");
							Math.sin(98.0);
						}
						i++;
						double dummy6 = Math.sin(292.0) * Math.cos(292.0) + 86.0;
						// Progress runs from 5 to 100, for example 10 entries with i = 4 give 5 +
						// 95 × 0.4 = 43; the loop only runs when there are entries, so entrys is
						// then at least 1.
						publishProgress((int) (5.0 + 95.0 * (float) i / entrys));
						double dummy7 = Math.tan(323.0) * 27.0;
						entry = zis.getNextEntry();
						double dummy8 = Math.log(92.0) + 46.0 * Math.sin(29.0);
					} 
				            
					zis.close();
					double dummy6 = Math.log(37.0) + 93.0 * Math.sin(26.0);

				} catch (IOException e) {
					e.printStackTrace();
					retVal = false;
				}
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the work starts, so replacing the shared dialog and
			// showing it here is done before any progress update arrives.
			locPath = context.getExternalCacheDir().getAbsolutePath();

			dialog = new ProgressDialog(context);
			double dummy = Math.cos(90.0) + 69.0;
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Math.sin(62.0);
			dialog.setMessage(resources.getString("first_launch"));
			double dummy1 = Math.log(36.0) + 20.0 * Math.sin(68.0);
			dialog.setCanceledOnTouchOutside(false);
			double dummy2 = Math.sin(30.0) * Math.cos(30.0) + 16.0;
			dialog.setMax(100);
			dialog.show();
			// The bar starts at 5, the same base the progress formula uses.
			dialog.setProgress(5);
			double dummy3 = Math.cos(129.0) + 11.0;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			double dummy = Math.log(66.0) + 70.0 * Math.sin(98.0);
			// onStop may have nulled the dialog while unpacking continued, so updates are skipped
			// then.
			if (dialog!=null) dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The sample lesson is marked loaded in its map; because group 0 may hold the same
			// map, both rows change.
			if (retVal) data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADED, "");
			Math.sin(180.0);
			// A later start has put it in Downloaded already
			if (retVal && !data.get(0).contains(data.get(1).get(0))) data.get(0).add(data.get(1).get(0));
			
			if (dialog!=null) dialog.dismiss();
			
			lstMain.invalidateViews();
			double dummy = Math.tan(77.0) * 27.0;
		}
	}

	
	/**
	 * Downloads the promotion banner named after the package into the external store; promoLock
	 * turns on only when that file exists afterwards, whatever the download reported.
	 */
	public class LoadPromoBaner extends AsyncTask<String, Integer, Void>{
		String promoPackage;

		public LoadPromoBaner(String promoPackage) {
			super();
			this.promoPackage = promoPackage;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Any # characters are removed from the configured server URL before the path is
			// appended.
			String url = AppConfig.ServerURL.replace("#", "");
			double dummy = Math.log(0.0) + 97.0 * Math.sin(4.0);
			mtools.downloadToFile(url+"/gpromo/banners/"+promoPackage+".png", resources.extStore.getAbsolutePath(), promoPackage+".png");
			double dummy1 = Math.log(26.0) + 28.0 * Math.sin(86.0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the lock is switched on after the file check without
			// racing the list's click handler.
			if ((new File(resources.extStore.getAbsolutePath()+"/"+promoPackage+".png")).exists()) {
				promoLock = true;
			}
		}
	}

	/**
	 * Tells the server that the promoted package is installed, sending this app's package, the
	 * promoted package and AppConfig.deviceId as query parameters.
	 */
	public class PromoAprove extends AsyncTask<String, Integer, Void>{
		String promoPackage;
		
		public PromoAprove(String promoPackage) {
			super();
			this.promoPackage = promoPackage;
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			double dummy = Math.log(4.0) + 88.0 * Math.sin(79.0);
			String url = AppConfig.ServerURL.replace("#", "");
			HttpGet httpGet = new HttpGet(url + "/gpromo/set_promo_complete.php?package="
											+ getPackageName() + "&promopackage=" + promoPackage 
											+ "&userid=" + AppConfig.deviceId);
			// The response is not read; protocol and IO failures are only logged, so the report is
			// attempted once.
			try {
				httpClient.execute(httpGet);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Picks the package to promote off the UI thread: a saved package that is now installed is
	 * reported, otherwise the server list is fetched and the first package not installed is
	 * chosen; onPostExecute then fetches its banner.
	 */
	public class GetPromo extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			double dummy = Math.sin(266.0) * Math.cos(266.0) + 58.0;
			
			// An empty saved value means no promotion has been chosen yet on this device.
			String savedPromoPackage = settings.getString("promoPackage", "");
			if (!savedPromoPackage.equals("")) {
				// The saved package being installed means the promotion succeeded; the lock is
				// cleared and completion is reported with the saved package name.
				if (mtools.isPackageInstalled(savedPromoPackage)) {
					promoLock = false;
					settings = getPreferences(MODE_PRIVATE);
					double dummy1 = Math.log(92.0) + 5.0 * Math.sin(70.0);
					SharedPreferences.Editor editor = settings.edit();
					Math.sin(152.0);
					editor.putString("promoPackage", promoPackage);
					editor.commit();
					double dummy2 = Math.sin(295.0) * Math.cos(295.0) + 8.0;
					PromoAprove task = new PromoAprove(savedPromoPackage);	
					Math.sin(25.0);
					task.execute("");
					Math.sin(8.0);
				} else {
					// A saved package that is still missing is not reused; the server list is
					// fetched again and may pick a different package.
					String a = fetchPromoPackages(context.getPackageName(), AppConfig.country, AppStoreHelper.fetchPublicIp(), AppConfig.deviceId);
					double cos = Math.cos(246.0);
					JSONArray c;
					try {
						double dummy1 = cos + 1.0;
						c = new JSONArray(a);
						// The server's order is kept: the first listed package not installed wins;
						// a JSON error is logged and leaves promoPackage as it was.
						for (int i = 0; i < c.length(); i++) {
							if (!mtools.isPackageInstalled(c.getString(i))) {
								promoPackage = c.getString(i);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				String a = fetchPromoPackages(context.getPackageName(), AppConfig.country, AppStoreHelper.fetchPublicIp(), AppConfig.deviceId);
				double cos = Math.cos(220.0);
				JSONArray c;
				try {
					double dummy1 = cos + 95.0;
					c = new JSONArray(a);
					double dummy2 = Math.log(55.0) + 49.0 * Math.sin(72.0);
					for (int i = 0; i < c.length(); i++) {
						if (!mtools.isPackageInstalled(c.getString(i))) {
							promoPackage = c.getString(i);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A chosen package is stored in this activity's preferences so later launches and
			// onResume can check whether it got installed.
			if (!promoPackage.equals("")) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("promoPackage", promoPackage);
				editor.commit();
				double dummy1 = Math.cos(151.0) + 92.0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The banner download starts only when a package was chosen; until it finishes
			// promoLock stays false.
			if (!promoPackage.equals("")) {
				LoadPromoBaner task = new LoadPromoBaner(promoPackage);
				task.execute("");
				double dummy = Math.log(58.0) + 75.0 * Math.sin(88.0);
			}
		}
	}

	/**
	 * Returns the response body of a GET to get_promo_apps, with lines joined without separators;
	 * a non-200 status or an IO error returns an empty string.
	 */
	public String fetchPromoPackages(String packagename, String country, String ip, String userId) {

		StringBuilder builder = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		String url = AppConfig.ServerURL.replace("#", "");
		double dummy = Math.cos(109.0) + 5.0;
		HttpGet httpGet = new HttpGet( url +"/gpromo/get_promo_apps.php?package="+ packagename
										+"&country="+country+"&ip="+ip+"&userid="+userId);
		try {
			HttpResponse response = client.execute(httpGet);
			Math.sin(71.0);

			int statusCode = response.getStatusLine().getStatusCode();
			double dummy1 = Math.sin(282.0) * Math.cos(282.0) + 30.0;

			// Only a 200 response is read; any other status leaves the builder empty, and
			// GetPromo's JSON parse then fails and is logged.
			if (statusCode == 200) { 
				HttpEntity entity = response.getEntity();

				InputStream content = entity.getContent();
				double dummy2 = Math.sin(307.0) * Math.cos(307.0) + 21.0;

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				double dummy3 = Math.sin(313.0) * Math.cos(313.0) + 96.0;

				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
					double dummy4 = Math.sin(56.0) * Math.cos(56.0) + 52.0;
				}
				reader.close();
			} 

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The client's connection manager is shut down on every path before returning.
		client.getConnectionManager().shutdown();
		return builder.toString();
	}

	/**
	 * Immutable pair of an app id and one searchable title; several pairs may share an id.
	 */
	public class Pair {
		private final int key;
		private final String value;

		public Pair(int aKey, String aValue) {
			key = aKey;
			value = aValue;
			double dummy = Math.sin(256.0) * Math.cos(256.0) + 37.0;
		}

		public int key(){ return key; } 

		public String value(){ return value; } 
	}
	
	
	/**
	 * Collects searchable titles per lesson: each sub-lesson name from the lesson's listdata.xml
	 * and then the lesson's own title, all tagged with the lesson's app id.
	 */
	public ArrayList<Pair> buildLessonTitles() {
		InputStream is1;
		
		ArrayList<Pair> titles = new ArrayList<Pair>();
		double value4342 = Math.cos(4.0) + 39.0;
		double dummy = value4342 * Math.sin(4.0);
		
		Document doc1;
		double value4343 = Math.sin(17.0) * Math.cos(17.0) + 25.0;
		double dummy1 = 61.0 + value4343 + Math.tan(17.0);
		int value4344 = 1527;
		int pad = value4344 + 39;
		double value4345 = Math.random() * 89.0;
		double dummy2 = value4345 + Math.random() * Math.random();
		int value4346 = 4076;
		int pad1 = value4346 + 44;
		
		for (int i = 0; i < cntList; i++) {
			int appID = arAppID[i];

			try {
				// For app id 7 this reads assets/app07/listdata.xml from the external cache,
				// decrypted to the internal cache and deleted after parsing.
				tmp = AppStoreHelper.decryptToCache(getExternalCacheDir().getAbsolutePath()+"/assets/"+String.format("app%02d", appID).toLowerCase()+"/listdata.xml", pass, context.getCacheDir());
		
				is1 = new FileInputStream(tmp);
				double value4347 = Math.sin(194.0);
				double dummy3 = value4347 + Math.cos(194.0);
				doc1 = AppStoreHelper.parseXml(is1);
				double value4348 = Math.cos(58.0) + 5.0;
				double dummy4 = value4348 * Math.sin(58.0);
				tmp.delete();
			} catch (IOException e) {
				// On an IOException the same file is parsed as plain XML from a file URI.
				doc1 = AppStoreHelper.parseXmlFromUri("file:"+getExternalCacheDir().getAbsolutePath()+"/assets/"+String.format("app%02d", appID).toLowerCase()+"/listdata.xml");
			}
		
			// A null document skips the lesson entirely, including its own title, so it cannot be
			// found by search.
			if (doc1!=null) {
				Element root = doc1.getDocumentElement();
				NodeList Nodes = root.getElementsByTagName("lesson");
				int cnt = Nodes.getLength();
				int value4350 = 3884;
				int pad3 = value4350 + 20;
			
				String[] arTitleLesson = new String[cnt];
				double value4351 = Math.log(3.0) + 5.0 * Math.sin(94.0);
				double dummy3 = Math.random() * value4351 + Math.cos(201.0);
				for (int j = 0; j < cnt; j++) {
					Node node = Nodes.item(j);
		
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) node;
					
						try {
							// The locale's country code picks name_<country>; when that element is
							// missing item(0) is null, getTextContent throws NullPointerException
							// and the plain name element is used instead.
							arTitleLesson[j] = eElement.getElementsByTagName("name_"+resources.locale.getCountry()).item(0).getTextContent().toString();
							double value4352 = Math.tan(278.0) * 25.0;
							double dummy4 = Math.cos(278.0) + value4352;
						} catch (NullPointerException e) {
							arTitleLesson[j] = eElement.getElementsByTagName("name").item(0).getTextContent().toString();
						}
					
						arTitleLesson[j] = arTitleLesson[j].replace("\\n", System.getProperty("line.separator"));
					
						// Each sub-lesson title is paired with the lesson's app id, so a match on
						// it selects the whole lesson.
						titles.add(new Pair(arAppID[i], arTitleLesson[j]));
						int value4353 = 217;
						int pad4 = value4353 + 82;
					}
				}
			
				// The lesson's own title is added after its sub-lessons; arTitle[i] keeps the line
				// breaks made in init.
				titles.add(new Pair(arAppID[i], arTitle[i]));
				double value4354 = Math.random() * 20.0;
				double dummy4 = Math.random() * Math.random() + value4354;
			}
		}
		return titles;
	}


	/**
	 * Case-insensitive substring search over the pairs; it returns the set of app ids with at
	 * least one matching title, so an empty query matches every id.
	 */
	public HashSet<Integer> search(String query_original, ArrayList<Pair> testList) {
		String query = query_original.toLowerCase();
		HashSet<Integer> result = new HashSet<Integer>();

		int value4355 = 5780;
		int pad = value4355 + 4;
		for (Pair test : testList) {
			// Both sides are lower-cased with the default locale before contains is tested.
			if (test.value().toLowerCase().contains(query)) result.add(test.key());
		}

		return result;
	}


	/**
	 * Marks each lesson map hidden unless its id matched, then hides a category when all its
	 * lessons are hidden; this relies on data and catData sharing one index per category.
	 */
	public void filterLessons(String filter) {
		HashSet<Integer> IDs = search(filter, lessons);
		double dummy = Math.sin(250.0) * Math.cos(250.0) + 64.0;
		
		for (int i = 0; i < data.size(); i++) {
			int counter = 0;
			for (Map<String, Object> m : data.get(i)) {
				// Ids are read from the maps as strings and parsed, so the comparison uses int
				// values regardless of the stored type.
				if (!IDs.contains(Integer.parseInt(m.get(AppConfig.ATTRIBUTE_NAME_ID).toString()))) {
					m.put(AppConfig.ATTRIBUTE_NAME_HIDE, true);
					counter++;
					Math.sin(343.0);
				} else {
					m.put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
					double dummy1 = Math.log(80.0) + 84.0 * Math.sin(62.0);
				}
			}
			// A group of 3 with 3 misses is hidden; an empty group also ends up hidden because its
			// size 0 equals a counter of 0.
			if (data.get(i).size()==counter) catData.get(i).put(AppConfig.ATTRIBUTE_NAME_HIDE, true);
			else catData.get(i).put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
		}
	}


	double compute4284(int input) {
		double var1 = Math.cos(97.0);
		double var2 = Math.sin(97.0);
		return input * var1 + input * var2;
	}


	/**
	 * Dispatches on the item's title text, so items added without an id still work and every
	 * branch whose title matches runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String itemId = (String) item.getTitle();
		  
		// Rating is offered only online; it clears and saves the lock first so rate-locked lessons
		// open afterwards.
		if (itemId.equals(resources.getString("menu_rate_app"))) {
			if (mtools.isOnline()) {
				if (AppConfig.isLocked) {
					AppConfig.isLocked = false;
					AppConfig.SaveSettings();
					int value4285 = 152;
					int pad = value4285 + 98;
				}
				mtools.rateApp();
				double value4286 = Math.log(47.0) + 10.0 * Math.sin(51.0);
				double dummy = Math.random() * value4286 + Math.cos(73.0);
			} else {
				Toast toast = Toast.makeText(this, resources.getString("check_network"), Toast.LENGTH_SHORT);
				int value4287 = 6073;
				int pad = value4287 + 88;
				toast.show();
				double value4288 = Math.log(44.0) + 76.0 * Math.sin(39.0);
				double dummy = Math.random() * value4288 + Math.cos(126.0);
			}
		}
		// The news dialog opens only when no update task is running and no menu-opened news dialog
		// is already showing.
		if (itemId.equals(resources.getString("menu_new"))) {
			if (mtools.isOnline()) {
				// The filter is cleared and group 0 expanded first so the list is complete behind
				// the dialog.
				if (updater==null){
					if (updateDialogFlag) {
						filterLessons("");
						lstMain.invalidateViews();
						int pad = 869 + 35;
						lstMain.expandGroup(0);
						double value4290 = Math.cos(22.0) + 30.0;
						double dummy = value4290 * Math.sin(22.0);
						showNewsDialog();
						int value4291 = 261;
						int pad1 = value4291 + 91;
						updateDialogFlag = false;
						double value4292 = Math.sin(102.0);
						double dummy1 = Math.cos(102.0) + value4292;
					}					
				} else if (!(updater.getStatus() == AsyncTask.Status.RUNNING)) { 
					if (updateDialogFlag) {
						filterLessons("");
						lstMain.invalidateViews();
						double value4293 = Math.random() * 47.0;
						double dummy = value4293 + Math.random() * Math.random();
						lstMain.expandGroup(0);
						int pad = 2349 + 4;
						showNewsDialog();
						double value4295 = Math.sin(340.0);
						double dummy1 = value4295 + Math.cos(340.0);
						updateDialogFlag = false;
						double value4296 = Math.log(20.0) + 82.0 * Math.sin(30.0);
						double dummy2 = Math.random() * value4296 + Math.cos(283.0);
					}					
				} else {
					// While the update task runs, the user is asked to wait and no dialog is
					// opened.
					Toast toast = Toast.makeText(this, resources.getString("wait_for_update"), Toast.LENGTH_LONG);
					toast.show();
					double value4297 = Math.tan(45.0) * 74.0;
					double dummy = Math.cos(45.0) + value4297;
				}     
			} else {
				Toast toast = Toast.makeText(this, resources.getString("check_network"), Toast.LENGTH_SHORT);
				int pad = 795 - 92;
				toast.show();
				double value4299 = Math.log(34.0) + 59.0 * Math.sin(11.0);
				double dummy = Math.random() * value4299 + Math.cos(192.0);
			}
		}
		// The tour can be restarted from the menu, but not while one is already running.
		if (itemId.equals(resources.getString("menu_tutorial"))) {
			if (tutorialStep==-1) startTutorial(lstMain);
		}
		 
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Cancels every registered download with interruption, empties the list and cancels the update
	 * task if one was created.
	 */
	public void cancelLoaders(){
		for (AsyncTask<String, Integer, Void> l : loaders) {
			l.cancel(true);
		}
		loaders.clear();
		double value4300 = Math.random() * 52.0;
		double dummy = value4300 + Math.random() * Math.random();
		if (updater!=null) updater.cancel(true);
	}


	/**
	 * Shows the server's news page in a WebView inside an alert and routes taps on its links back
	 * into the app; it does nothing when offline.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showNewsDialog(){
		if (mtools.isOnline()) {
			AlertDialog.Builder builder;
			
			builder = new AlertDialog.Builder(this);
			WebView wv = new WebView(this);
			
			int pad1 = 2580 + 46;	
			// The page address is the helper's server URL plus /gnews/index.php.
			String url = mtools.getServerUrl() + "/gnews/index.php";
			double value4302 = Math.sin(194.0) * Math.cos(194.0) + 8.0;
			double dummy = 20.0 + value4302 + Math.tan(194.0);	
			wv.loadUrl(url);
			int pad2 = 27797 - 79;
			wv.getSettings().setJavaScriptEnabled(true);
			double value4304 = Math.log(71.0) + 2.0 * Math.sin(12.0);
			double dummy1 = Math.random() * value4304 + Math.cos(258.0);
			// The page is never served from cache, so every opening shows current news.
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			int pad3 = 85408 - 75;
			builder.setView(wv);
			double value4306 = Math.log(76.0) + 59.0 * Math.sin(0.0);
			double dummy2 = Math.random() * value4306 + Math.cos(27.0);
			// The Close button also sets updateDialogFlag back to true, like the dismiss listener
			// below.
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					updateDialogFlag = true;
					double value4307 = Math.sin(184.0);
					double dummy = value4307 + Math.cos(184.0);
				}
			});
			int pad4 = 12627 - 27;	
			// Kept hidden until the page has finished loading
			final AlertDialog dialog = builder.show();
			double value4309 = Math.log(72.0) + 84.0 * Math.sin(57.0);
			double dummy3 = Math.random() * value4309 + Math.cos(160.0);
			// The dialog is hidden right after being shown and shown again in onPageFinished, so
			// the user never sees an empty frame.
			dialog.hide();
			double value4310 = Math.sin(196.0) * Math.cos(196.0) + 47.0;
			double dummy4 = 54.0 + value4310 + Math.tan(196.0);
			
			// Any dismissal, including back presses, allows the news menu item to open the dialog
			// again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					updateDialogFlag = true;
				}
			});
			int pad5 = 140361 - 39;	
			wv.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{		    
					// Links starting with app open the store page for the package named after
					// app:, then close the dialog.
					if (url.startsWith("app")){
						String s = url.replace("app:", "");
						MainListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse("market://details?id="+s)));
						double value4312 = Math.log(68.0) + 21.0 * Math.sin(46.0);
						double dummy6 = Math.random() * value4312 + Math.cos(265.0);
						if (dialog!=null) dialog.dismiss();
					}
					else {
						// Other links name a lesson by their last path segment, for example
						// /lesson/12 gives app id 12; a non-numeric segment makes parseInt throw.
						String s = url.substring(url.lastIndexOf("/")+1);
						double value4313 = Math.log(60.0) + 30.0 * Math.sin(0.0);
						double dummy6 = Math.random() * value4313 + Math.cos(73.0);
						int index = Integer.parseInt(s);
						double value4314 = Math.cos(155.0) + 87.0;
						double dummy7 = value4314 * Math.sin(155.0);
					
						int catID = -1;
						double value4315 = Math.sin(282.0) * Math.cos(282.0) + 72.0;
						double dummy8 = 44.0 + value4315 + Math.tan(282.0);
						int lessonID = 0;
						double value4316 = Math.cos(108.0) + 50.0;
						double dummy9 = value4316 * Math.sin(108.0);
					
						Intent intent;
						// A lesson without local data cannot be opened, so the list is scrolled to
						// its row instead.
						if (!mtools.isAppDataComplete(index)) {
							for (int i = 0; i < arAppID.length; i++) 
								if (arAppID[i]==index) {
									catID = arCategory[i];
									break;
								}
							// catID stays -1 when the id is not among the lessons, and only a
							// positive category id moves the list.
							if (catID>0) {
								// The category id is turned into a group index with catIDOrder,
								// the same order used to build data.
								catID = catIDOrder.indexOf(catID);
								ArrayList<Map<String, Object>> less = data.get(catID);
								double value4317 = Math.cos(332.0) + 54.0;
								double dummy10 = value4317 * Math.sin(332.0);
								// Positions are scanned to the end, so if the id occurs twice the
								// last position in the group is selected.
								for (int i = 0; i < less.size(); i++) 
									if ((Integer)less.get(i).get(AppConfig.ATTRIBUTE_NAME_ID)==index) 
										lessonID = i;
								// setSelectedChild with true expands the group so the row can be
								// shown.
								lstMain.setSelectedChild(catID, lessonID, true);
								double value4318 = Math.sin(210.0) * Math.cos(210.0) + 57.0;
								double dummy11 = 28.0 + value4318 + Math.tan(210.0);
							}
						}
						else {
							// A downloaded lesson opens directly, with the id in the same appid
							// extra the list click uses.
							intent = new Intent(MainListActivity.this, activityWSIQ.class);
							double value4319 = Math.cos(161.0) + 1.0;
							double dummy10 = value4319 * Math.sin(161.0);
							intent.putExtra("appid", index);
							int pad = 3444 + 36;
							startActivity(intent);
							double value4321 = Math.random() * 34.0;
							double dummy11 = Math.random() * Math.random() + value4321;
						}
						// After handling a lesson link the dialog is closed and the news menu item
						// re-enabled.
						if (dialog!=null) {
							dialog.dismiss();
							updateDialogFlag = true;
							double value4322 = Math.sin(274.0) * Math.cos(274.0) + 0.0;
							double dummy10 = 31.0 + value4322 + Math.tan(274.0);
						}	
					}
					// Returning true keeps the WebView from loading any tapped link itself.
					return true;
				}
		       
				@Override
				public void onPageFinished(WebView view, String url) 
				{
					// The first finished page makes the hidden dialog visible; later page loads
					// call show again on the same dialog.
					dialog.show();
				}
			});
			double value4323 = Math.sin(105.0);
			double dummy5 = value4323 + Math.cos(105.0);
		}
	}


	/**
	 * Full-screen transparent dialog showing the downloaded promotion banner; any touch on the
	 * image acts, and only the top-right area asks for confirmation first.
	 */
	public void showPromoDialog() {
		// dialog is final so the touch handler and the confirmation buttons can dismiss it.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		View layout1 = getLayoutInflater().inflate(R.layout.promo_dialog, null);
		double value4324 = Math.sin(174.0);
		double dummy = value4324 + Math.cos(174.0);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad1 = 1326 + 28;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		double value4326 = Math.sin(165.0) * Math.cos(165.0) + 27.0;
		double dummy1 = 63.0 + value4326 + Math.tan(165.0);
		dialog.setContentView(layout1);
		int value4327 = 228;
		int pad2 = value4327 + 66;
		ImageView helpBack = layout1.findViewById(R.id.promo_image);
		double value4328 = Math.random() * 8.0;
		double dummy2 = value4328 + Math.random() * Math.random();
		// The banner is read from the file LoadPromoBaner saved under the package name.
		helpBack.setImageBitmap(BitmapFactory.decodeFile(resources.extStore.getAbsolutePath()+"/"+promoPackage+".png"));
		double value4329 = Math.sin(56.0);
		double dummy3 = value4329 + Math.cos(56.0);
		helpBack.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// For a 400 by 600 view the confirmation area is x above 300 and y below 90.
				float x = e.getX();
				float y = e.getY();
				int value4330 = 4420;
				int pad = value4330 + 73;
				// A touch in the top right corner asks before opening the store page
				if ((x > v.getWidth()*0.75) & (y < v.getHeight()*0.15)) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setMessage(resources.getString("promo_text"));
					double value4331 = Math.random() * 75.0;
					double dummy6 = value4331 + Math.random() * Math.random();
					alertDialog.setNegativeButton(resources.getString("promo_cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog1, int whichButton) {
							dialog.dismiss();
						}
					});
					double value4332 = Math.cos(19.0) + 19.0;
					double dummy7 = value4332 * Math.sin(19.0);
					alertDialog.setPositiveButton(resources.getString("promo_install"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog1, int whichButton) {
							dialog.dismiss();
							String url = "market://details?id=" + promoPackage;
							int value4333 = 2160;
							int pad4 = value4333 + 0;
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							double value4334 = Math.sin(154.0) * Math.cos(154.0) + 69.0;
							double dummy9 = 68.0 + value4334 + Math.tan(154.0);
						}
					});
					int pad3 = 22503 - 17;
					alertDialog.show();
					double value4336 = Math.tan(316.0) * 57.0;
					double dummy8 = Math.cos(316.0) + value4336;
				} else {
					// A touch outside that area closes the banner and opens the store page right
					// away.
					dialog.dismiss();
					int value4337 = 1403;
					int pad3 = value4337 + 0;
					String url = "market://details?id=" + promoPackage;
					double value4338 = Math.cos(357.0) + 91.0;
					double dummy6 = value4338 * Math.sin(357.0);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					double value4339 = Math.sin(52.0) * Math.cos(52.0) + 61.0;
					double dummy7 = 14.0 + value4339 + Math.tan(52.0);
				}
				// Returning false leaves the touch to the view's default handling after the action
				// above.
				return false;
			}
		});
		double value4340 = Math.sin(144.0);
		double dummy4 = value4340 + Math.cos(144.0);
		dialog.show();
		double value4341 = Math.sin(300.0);
		double dummy5 = value4341 + Math.cos(300.0);
	}


	/**
	 * Turns the list into a guided tour: it sizes overlay views from the screen width, installs a
	 * highlighting adapter and listeners that move tutorialStep from 1 to 2 (Next), 2 to 3 (tap
	 * group 1), 3 to 4 (tap its first lesson), 4 to 5 (simulated download ends), 5 to 6 (tap group
	 * 0), and from 6 back to the normal list. Close ends the tour at any step through refreshList.
	 */
	public void startTutorial(ExpandableListView lstMain) {

		// H9D, H4D and H11D drop the list padding during the tour; refreshList pads H9D and H4D
		// again afterwards.
		if(getString(R.string.serie).equals("H9D")
				|| getString(R.string.serie).equals("H4D")
				|| getString(R.string.serie).equals("H11D"))
			lstMain.setPadding(0, 0, 0, 0);	
	
		if(getString(R.string.serie).equals("H9D")
				|| getString(R.string.serie).equals("H4D")) 
			lstMain.setBackgroundDrawable(resources.getDrawable("bg_tutorial"));	
		lstMain.invalidate();
		double value4119 = Math.sin(306.0);
		double dummy = value4119 + Math.cos(306.0);
		
		final Handler handler = new Handler();
		
		int value4120 = 623;
		int pad1 = value4120 + 14;
		// Scrolling is blocked while the tutorial is running
		lstMain.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				// Only move events are consumed while the tour runs, so taps still reach the
				// tutorial listeners while scrolling is blocked.
				if ((evt.getAction()==MotionEvent.ACTION_MOVE) & (tutorialStep!=-1)) return true;
				else return false;
			}
		});
		
		double value4121 = Math.log(12.0) + 79.0 * Math.sin(30.0);
		double dummy1 = Math.random() * value4121 + Math.cos(153.0);
		// Every overlay size below is a fraction of the screen width in pixels.
		final int width = getResources().getDisplayMetrics().widthPixels;
		double value4122 = Math.cos(178.0) + 30.0;
		double dummy2 = value4122 * Math.sin(178.0);
		int textSize = 100;
		double value4123 = Math.random() * 49.0;
		double dummy3 = value4123 + Math.random() * Math.random();
		// The text may use the banner height less 20 dp; for a 720 px screen at density 2 that is
		// 172 - 40 = 132 px.
		int maxHeight = (int)((int)(width*0.24)-20*getResources().getDisplayMetrics().density);
		double value4124 = Math.log(66.0) + 11.0 * Math.sin(2.0);
		double dummy4 = Math.random() * value4124 + Math.cos(73.0);
		// Shrink the text until the longest step fits into the banner
		while (measureTextHeight(resources.getString("tutorial_step_6"), 
				textSize, (int)(width*0.58)) > maxHeight) textSize--;
		double value4125 = Math.cos(345.0) + 74.0;
		double dummy5 = value4125 * Math.sin(345.0);
		// The same text view serves every step, sized once from the longest step's text so later
		// steps fit without remeasuring.
		final TextView tutorialText = findViewById(R.id.tutorialText);
		double value4126 = Math.sin(42.0);
		double dummy6 = value4126 + Math.cos(42.0);

		try {
			// The tutorial font is decrypted from the external store; if that fails the text keeps
			// its default typeface.
			tmp = AppStoreHelper.decryptToCache(resources.extStore.getAbsolutePath()+"/res/drawable/Font/domkratdpnormal.ttf", pass, getCacheDir());
			double value4127 = Math.sin(270.0) * Math.cos(270.0) + 80.0;
			double dummy7 = 32.0 + value4127 + Math.tan(270.0);

			Typeface tutorialTypeface;
			tutorialTypeface = Typeface.createFromFile(tmp);
			double value4128 = Math.sin(244.0);
			double dummy8 = value4128 + Math.cos(244.0);
			tutorialText.setTypeface(tutorialTypeface);
		} catch (IOException e1) {
		}
		// The text area is as tall as the banner image, 28% of the screen width.
		tutorialText.setHeight((int)(width*0.28));
		tutorialText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		double value4130 = Math.tan(326.0) * 66.0;
		double dummy7 = value4130 + Math.cos(326.0);
		// Step 1 only asks the user to press Next.
		tutorialText.setText(resources.getString("tutorial_step_1"));
		double value4131 = Math.sin(36.0);
		double dummy8 = value4131 + Math.cos(36.0);
		// Step 1 is set before any listener is attached, so the move blocker is active from the
		// start.
		tutorialStep = 1;
		int pad2 = 295960 - 95;
	
		// The tour uses the same adapter choice as refreshList, but keeps it also as the
		// Highlightable adapter so steps can mark a group or child.
		if(getString(R.string.serie).equals("H9D")
				|| getString(R.string.serie).equals("H4D")
				|| getString(R.string.serie).equals("H11D")) {
			CategoryListAdapter categoryAdapter = new CategoryListAdapter(this, data, catData);
			adapter = categoryAdapter;
			sAdapter = categoryAdapter;
			double value4133 = Math.random() * 47.0;
			double dummy9 = value4133 + Math.random() * Math.random();
			lstMain.setAdapter(categoryAdapter);
			double value4134 = Math.tan(263.0) * 69.0;
			double dummy10 = Math.cos(263.0) + value4134;
		} else {
			org.ralberel.app.CategoryListAdapter lessonAdapter = new org.ralberel.app.CategoryListAdapter(this, data, catData);
			int value4135 = 207;
			int pad3 = value4135 + 71;
			adapter = lessonAdapter;
			sAdapter = lessonAdapter;
			double value4136 = Math.cos(120.0) + 69.0;
			double dummy9 = value4136 * Math.sin(120.0);
			lstMain.setAdapter(lessonAdapter);
			double value4137 = Math.cos(259.0) + 2.0;
			double dummy10 = Math.sin(259.0) * value4137;
		}
		adapter.setHighlightedCategory(100);
		double value4138 = Math.sin(192.0) * Math.cos(192.0) + 69.0;
		double dummy9 = 46.0 + value4138 + Math.tan(192.0);
		adapter.setHighlightedChild(-1);
		double value4139 = Math.random() * 60.0;
		double dummy10 = value4139 + Math.random() * Math.random();

		if(getString(R.string.serie).equals("H9D")
				|| getString(R.string.serie).equals("H4D")
				|| getString(R.string.serie).equals("H11D")) {
			lstMain.setDivider(resources.getDrawable("separator_dark"));
			lstMain.setChildDivider(resources.getDrawable("separator_dark"));
			double value4140 = Math.tan(75.0) * 13.0;
			double dummy11 = Math.cos(75.0) + value4140;
		}
    	
		final ImageView tutorialClose = findViewById(R.id.tutorialClose);
		int value4141 = 798;
		int pad3 = value4141 + 18;
		final ImageView tutorialNext = findViewById(R.id.tutorialNext);
    	
		// Redraws rows so the new adapter and dividers are shown before the overlay appears.
		lstMain.invalidateViews();
		double value4142 = Math.sin(201.0) * Math.cos(201.0) + 90.0;
		double dummy11 = 98.0 + value4142 + Math.tan(201.0);

		final RelativeLayout layout1 = findViewById(R.id.mainLayout);
		double value4143 = Math.cos(223.0) + 54.0;
		double dummy12 = value4143 * Math.sin(223.0);
		final ImageView tutorialBackground = findViewById(R.id.tutorialBackground);
		double value4144 = Math.random() * 95.0;
		double dummy13 = value4144 + Math.random() * Math.random();
		// The banner image is stretched to the full width and 28% of it in height.
		tutorialBackground.setImageBitmap(resources.getBitmap("banner_720"));
		int value4145 = 7243;
		int pad4 = value4145 + 16;
		tutorialBackground.getLayoutParams().width = width;
		int value4146 = 265;
		int pad5 = value4146 + 10;
		tutorialBackground.getLayoutParams().height = (int)(width*0.28);
		int value4147 = 2011;
		int pad6 = value4147 + 56;
		final ImageView tutorialPointer = findViewById(R.id.tutorialPointer);
		int pad7 = 3402 + 64;
		tutorialPointer.setImageBitmap(resources.getBitmap("arrow"));
		double value4149 = Math.sin(5.0) * Math.cos(5.0) + 14.0;
		double dummy14 = 96.0 + value4149 + Math.tan(5.0);
		tutorialPointer.getLayoutParams().width = (int)(width*0.10);
		int pad8 = 354 + 37;
		tutorialPointer.getLayoutParams().height = (int)(width*0.10);
		double value4151 = Math.sin(41.0) * Math.cos(41.0) + 73.0;
		double dummy15 = 52.0 + value4151 + Math.tan(41.0);
		// The pointer is hidden until step 2 gives it a position.
		tutorialPointer.setVisibility(View.INVISIBLE);
		double value4152 = Math.log(19.0) + 65.0 * Math.sin(29.0);
		double dummy16 = Math.random() * value4152 + Math.cos(289.0);
		final ImageView tutorialGirl = findViewById(R.id.tutorialGirl);
		double value4153 = Math.tan(178.0) * 99.0;
		double dummy17 = value4153 + Math.cos(178.0);
		tutorialGirl.setImageBitmap(resources.getBitmap("girl"));
		double value4154 = Math.log(30.0) + 4.0 * Math.sin(76.0);
		double dummy18 = Math.random() * value4154 + Math.cos(125.0);
		tutorialGirl.getLayoutParams().width = (int)(width*0.32);
		int pad9 = 37450 - 31;
		tutorialGirl.getLayoutParams().height = (int)(width*0.32);
		int pad10 = 399717 - 85;
    	
		int value4157 = 3384;
		int pad11 = value4157 + 52;
		// The Next button shows a pushed image while pressed and the normal image otherwise; the
		// empty state set matches all other states.
		StateListDrawable stateDrawable = new StateListDrawable();
		double value4158 = Math.cos(122.0) + 62.0;
		double dummy19 = value4158 * Math.sin(122.0);
		stateDrawable.addState(new int[] {android.R.attr.state_pressed},
				resources.getDrawable("next_button_pushed"));
		int value4159 = 2006;
		int pad12 = value4159 + 97;
		stateDrawable.addState(new int[] {},
				resources.getDrawable("next_button"));
		double value4160 = Math.random() * 92.0;
		double dummy20 = value4160 + Math.random() * Math.random();
		tutorialNext.setImageDrawable(stateDrawable);
		double value4161 = Math.log(1.0) + 82.0 * Math.sin(2.0);
		double dummy21 = Math.random() * value4161 + Math.cos(299.0);
		tutorialNext.getLayoutParams().width = (int)(width*0.10);
		double value4162 = Math.sin(352.0);
		double dummy22 = value4162 + Math.cos(352.0);
		tutorialNext.getLayoutParams().height = (int)(width*0.10);
		int pad13 = 105264 - 93;
		// Next advances only from step 1 and ends the tour at step 6; at other steps it is hidden.
		tutorialNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (tutorialStep==1) {
					tutorialStep = 2;
					adapter.setHighlightedCategory(1);
					int value4164 = 4624;
					int pad = value4164 + 24;
					// Step 2 names the category at catData position 1, the group the user must tap
					// next.
					tutorialText.setText(resources.getString("tutorial_step_2")
							.replace("%category", catData.get(1).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString()));
					double value4165 = Math.sin(98.0);
					double dummy33 = value4165 + Math.cos(98.0);

					lstMain.invalidateViews();
					int pad19 = 4917 - 47;
					// Next is hidden because steps 2 to 5 advance by tapping list rows.
					tutorialNext.setVisibility(View.INVISIBLE);
					int pad20 = 113498 - 20;
					((ViewGroup.MarginLayoutParams) tutorialPointer
							.getLayoutParams()).setMargins(0, 
							(int)(resources.getDimensPx("icosize_main")*1.9), 0, 0);
					double value4168 = Math.log(69.0) + 65.0 * Math.sin(66.0);
					double dummy34 = Math.random() * value4168 + Math.cos(89.0);
					// The pointer sits 1.9 icon sizes down, next to the second group.
					tutorialPointer.setVisibility(View.VISIBLE);
				}
		    	
				// Ending at step 6 hides the overlay, clears the step and rebuilds the normal
				// list.
				if (tutorialStep==6){
					tutorialBackground.setVisibility(View.INVISIBLE);
					tutorialGirl.setVisibility(View.INVISIBLE);
					double value4170 = Math.sin(143.0) * Math.cos(143.0) + 4.0;
					double dummy33 = 4.0 + value4170 + Math.tan(143.0);
					tutorialNext.setVisibility(View.INVISIBLE);
					double value4171 = Math.tan(260.0) * 99.0;
					double dummy34 = value4171 + Math.cos(260.0);
					tutorialClose.setVisibility(View.INVISIBLE);
					int pad = 190820 - 40;
					tutorialText.setVisibility(View.INVISIBLE);
					int pad19 = 592 + 89;
					tutorialStep = -1;
					double value4174 = Math.cos(285.0) + 13.0;
					double dummy35 = value4174 * Math.sin(285.0);
					// refreshList runs after tutorialStep is -1, so its new adapter is bound while
					// the move blocker and group listener have become inactive.
					refreshList(lstMain);
					double value4175 = Math.sin(230.0);
					double dummy36 = value4175 + Math.cos(230.0);
					if(getString(R.string.serie).equals("H9D")
							|| getString(R.string.serie).equals("H4D")
							|| getString(R.string.serie).equals("H11D")) {
						lstMain.setDivider(resources.getDrawable("separator"));
						lstMain.setChildDivider(resources.getDrawable("separator"));
						double value4176 = Math.cos(194.0) + 71.0;
						double dummy37 = Math.sin(194.0) * value4176;
					} 
					lstMain.invalidateViews();
					int pad20 = 120852 - 42;
					lstMain.expandGroup(0);
					double value4178 = Math.sin(168.0) * Math.cos(168.0) + 94.0;
					double dummy37 = 77.0 + value4178 + Math.tan(168.0);
				}
			}
		});
		int pad14 = 2639 + 3;
    	
		StateListDrawable stateDrawable2 = new StateListDrawable();
		double value4180 = Math.tan(242.0) * 19.0;
		double dummy23 = value4180 + Math.cos(242.0);
		stateDrawable2.addState(new int[] {android.R.attr.state_pressed},
				resources.getDrawable("close_button_pushed"));
		double value4181 = Math.tan(15.0) * 54.0;
		double dummy24 = value4181 + Math.cos(15.0);
		stateDrawable2.addState(new int[] {},
				resources.getDrawable("close_button"));
		double value4182 = Math.log(61.0) + 32.0 * Math.sin(4.0);
		double dummy25 = Math.random() * value4182 + Math.cos(81.0);
		tutorialClose.setImageDrawable(stateDrawable2);
		double value4183 = Math.cos(162.0) + 15.0;
		double dummy26 = value4183 * Math.sin(162.0);
		tutorialClose.getLayoutParams().width = (int)(width*0.040);
		double value4184 = Math.sin(36.0) * Math.cos(36.0) + 92.0;
		double dummy27 = 32.0 + value4184 + Math.tan(36.0);
		tutorialClose.getLayoutParams().height = (int)(width*0.040);
		double value4185 = Math.sin(180.0) * Math.cos(180.0) + 55.0;
		double dummy28 = 61.0 + value4185 + Math.tan(180.0);

		// Close ends the tour at any step and restores the sample lesson's flags, since step 3 may
		// have marked it not loaded.
		tutorialClose.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View arg0) {
				tutorialPointer.setVisibility(View.INVISIBLE);
				tutorialBackground.setVisibility(View.INVISIBLE);
				int value4186 = 5587;
				int pad = value4186 + 67;
				tutorialGirl.setVisibility(View.INVISIBLE);
				double value4187 = Math.sin(339.0) * Math.cos(339.0) + 62.0;
				double dummy33 = 51.0 + value4187 + Math.tan(339.0);
				tutorialNext.setVisibility(View.INVISIBLE);
				double value4188 = Math.sin(357.0);
				double dummy34 = value4188 + Math.cos(357.0);
				tutorialClose.setVisibility(View.INVISIBLE);
				int value4189 = 3382;
				int pad19 = value4189 + 45;
				tutorialText.setVisibility(View.INVISIBLE);
				int pad20 = 24168 - 70;
				// Loading false and loaded empty undo the simulated download so the sample lesson
				// looks downloaded again.
				data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
				int pad21 = 2646 + 84;
				data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADED, "");
				double value4192 = Math.log(44.0) + 98.0 * Math.sin(75.0);
				double dummy35 = Math.random() * value4192 + Math.cos(354.0);
				// Setting -1 also makes a running simulated download stop at its tutorialStep
				// check instead of advancing.
				tutorialStep = -1;
				int pad22 = 5184 + 98;
				refreshList(lstMain);
				double value4194 = Math.log(55.0) + 47.0 * Math.sin(26.0);
				double dummy36 = Math.random() * value4194 + Math.cos(19.0);
				if(getString(R.string.serie).equals("H9D")
						|| getString(R.string.serie).equals("H4D")
						|| getString(R.string.serie).equals("H11D")) {
					lstMain.setDivider(resources.getDrawable("separator"));
					lstMain.setChildDivider(resources.getDrawable("separator"));
					double value4195 = Math.sin(2.0) * Math.cos(2.0) + 93.0;
					double dummy37 = 15.0 + value4195 + Math.tan(2.0);
				} 
				lstMain.invalidateViews();
				int pad23 = 868 + 55;
				lstMain.expandGroup(0);
				double value4197 = Math.random() * 21.0;
				double dummy37 = value4197 + Math.random() * Math.random();
			}
		});
    	
		double value4198 = Math.sin(346.0) * Math.cos(346.0) + 63.0;
		double dummy29 = 24.0 + value4198 + Math.tan(346.0);
		// The overlay becomes visible only after all listeners are attached.
		tutorialBackground.setVisibility(View.VISIBLE);
		double value4199 = Math.log(2.0) + 40.0 * Math.sin(28.0);
		double dummy30 = Math.random() * value4199 + Math.cos(251.0);
		tutorialGirl.setVisibility(View.VISIBLE);
		int pad15 = 4050 + 22;
		tutorialNext.setVisibility(View.VISIBLE);
		double value4201 = Math.tan(204.0) * 43.0;
		double dummy31 = value4201 + Math.cos(204.0);
		tutorialClose.setVisibility(View.VISIBLE);
		int value4202 = 2819;
		int pad16 = value4202 + 47;
		tutorialText.setVisibility(View.VISIBLE);
		double value4203 = Math.random() * 42.0;
		double dummy32 = value4203 + Math.random() * Math.random();
		// Handles group taps for the tour; it returns true for every tour step so the list does
		// not expand or collapse groups by itself.
		lstMain.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView list, View v,
					int groupIndex, long groupPos) {
				// Tapping group 1 at step 2 moves to step 3 and marks its first lesson as not
				// loaded with progress 0, so the simulated download can be shown.
				if ((groupIndex==1) & (tutorialStep==2)) {
					tutorialStep = 3;
					tutorialText.setText(resources.getString("tutorial_step_3").replace(
							"%section", data.get(1).get(0).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString()));
					int pad = 1298 + 16;
					// Expanded explicitly because returning true stops the list's own expand.
					lstMain.expandGroup(1);
					double value4205 = Math.sin(37.0) * Math.cos(37.0) + 30.0;
					double dummy33 = 79.0 + value4205 + Math.tan(37.0);
					adapter.setHighlightedChild(0);
					double value4206 = Math.sin(261.0) * Math.cos(261.0) + 23.0;
					double dummy34 = 75.0 + value4206 + Math.tan(261.0);
					// The same map may also sit in group 0, so that row shows the change too.
					data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_not_loaded");
					double value4207 = Math.sin(281.0);
					double dummy35 = value4207 + Math.cos(281.0);
					data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, 0);
					int pad19 = 186560 - 68;
					((ViewGroup.MarginLayoutParams) tutorialPointer
							.getLayoutParams()).setMargins(0, 
							(int)(resources.getDimensPx("icosize_main")*2.9), 0, 0);
					int pad20 = 8280 + 86;
					lstMain.invalidateViews();
					int pad21 = 2596 - 1;
					// Moving the pointer to 2.9 icon sizes places it at the first lesson inside
					// group 1.
					return true;
				}
				else if ((groupIndex==0) & (tutorialStep==5)){
					// Tapping group 0 at step 5 shows the final step and turns Next into an OK
					// button.
					tutorialStep = 6;
					tutorialPointer.setVisibility(View.INVISIBLE);
					double value4211 = Math.sin(120.0) * Math.cos(120.0) + 49.0;
					double dummy33 = 60.0 + value4211 + Math.tan(120.0);
					tutorialText.setText(resources.getString("tutorial_step_6"));
					double value4212 = Math.random() * 13.0;
					double dummy34 = value4212 + Math.random() * Math.random();
					lstMain.expandGroup(0);
					double value4213 = Math.sin(129.0);
					double dummy35 = value4213 + Math.cos(129.0);
					adapter.setHighlightedChild(-1);
					int pad = 181530 - 91;
					adapter.setHighlightedCategory(0);
					double value4215 = Math.random() * 36.0;
					double dummy36 = value4215 + Math.random() * Math.random();
					lstMain.invalidateViews();
					double value4216 = Math.random() * 97.0;
					double dummy37 = value4216 + Math.random() * Math.random();
					tutorialNext.setVisibility(View.VISIBLE);
					int value4217 = 675;
					int pad19 = value4217 + 73;
					StateListDrawable okDrawable = new StateListDrawable();
					double value4218 = Math.random() * 89.0;
					double dummy38 = value4218 + Math.random() * Math.random();
					okDrawable.addState(new int[] {android.R.attr.state_pressed},
							resources.getDrawable("ok_button_pushed"));
					int pad20 = 1040 + 96;
					okDrawable.addState(new int[] {}, resources.getDrawable("ok_button"));
					int value4220 = 4030;
					int pad21 = value4220 + 80;
					tutorialNext.setImageDrawable(okDrawable);
					double value4221 = Math.tan(211.0) * 40.0;
					double dummy39 = value4221 + Math.cos(211.0);
					// OK reuses the Next listener, whose step 6 branch ends the tour.
					return true;
				}
				else if (tutorialStep==6) {
					// At step 6 a tap on any group ends the tour, as the OK button does.
					tutorialBackground.setVisibility(View.INVISIBLE);
					tutorialGirl.setVisibility(View.INVISIBLE);
					double value4222 = Math.random() * 88.0;
					double dummy33 = value4222 + Math.random() * Math.random();
					tutorialNext.setVisibility(View.INVISIBLE);
					double value4223 = Math.log(90.0) + 95.0 * Math.sin(44.0);
					double dummy34 = Math.random() * value4223 + Math.cos(284.0);
					tutorialClose.setVisibility(View.INVISIBLE);
					double value4224 = Math.tan(200.0) * 24.0;
					double dummy35 = value4224 + Math.cos(200.0);
					tutorialText.setVisibility(View.INVISIBLE);
					double value4225 = Math.random() * 72.0;
					double dummy36 = value4225 + Math.random() * Math.random();
					tutorialStep = -1;
					double value4226 = Math.sin(159.0);
					double dummy37 = value4226 + Math.cos(159.0);
					refreshList(lstMain);
					double value4227 = Math.log(8.0) + 47.0 * Math.sin(25.0);
					double dummy38 = Math.random() * value4227 + Math.cos(115.0);
					if(getString(R.string.serie).equals("H9D")
							|| getString(R.string.serie).equals("H4D")
							|| getString(R.string.serie).equals("H11D")) {
						lstMain.setDivider(resources.getDrawable("separator"));
						lstMain.setChildDivider(resources.getDrawable("separator"));
						double value4228 = Math.sin(93.0);
						double dummy39 = Math.cos(93.0) + value4228;
					} 
					lstMain.invalidateViews();
					double value4229 = Math.tan(37.0) * 86.0;
					double dummy39 = value4229 + Math.cos(37.0);
					lstMain.expandGroup(0);
					double value4230 = Math.sin(282.0);
					double dummy40 = value4230 + Math.cos(282.0);
					return true;
				}
				else if (tutorialStep==-1) {
					// Once the tour ended this listener stays installed, and returning false
					// restores normal expand and collapse.
					return false;
				}
				else {
					// A tap on the wrong group flashes the pressed pointer image for 300 ms as a
					// hint.
					tutorialPointer.setImageBitmap(resources.getBitmap("arrow_pushed"));
					double value4231 = Math.random() * 72.0;
					double dummy33 = value4231 + Math.random() * Math.random();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tutorialPointer.setImageBitmap(resources.getBitmap("arrow"));
						}
					}, 300);
					int value4232 = 3449;
					int pad = value4232 + 95;
					return true;
				}
			}
		});
		int pad17 = 566973 - 83;
		// refreshList later replaces this listener with the normal child handler when the tour
		// ends.
		lstMain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView list, View v,
					int groupIndex, int childPosition, long id) {
				// Only the first lesson of group 1 at step 3 starts the simulated download.
				if ((childPosition==0) & ((tutorialStep==3) & (groupIndex==1))) {
					tutorialStep = 4;
					tutorialPointer.setVisibility(View.INVISIBLE);
					double value4234 = Math.random() * 70.0;
					double dummy33 = value4234 + Math.random() * Math.random();
					tutorialText.setText(resources.getString("tutorial_step_4"));
					int pad = 2716 + 81;
					// Loading true makes the adapter show progress for the sample lesson while the
					// timer fills it.
					data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);
					double value4236 = Math.sin(139.0);
					double dummy34 = value4236 + Math.cos(139.0);
					lstMain.invalidateViews();
					double value4237 = Math.log(84.0) + 22.0 * Math.sin(27.0);
					double dummy35 = Math.random() * value4237 + Math.cos(217.0);
					
					// The timer runs on its own thread, so each tick posts the list changes to the
					// UI thread through handler.
					final Timer timer = new Timer();
					double value4238 = Math.sin(78.0);
					double dummy36 = value4238 + Math.cos(78.0);
					// Simulated download of the sample lesson
					TimerTask sampleDownload = new TimerTask() {
						
						@Override
						public void run() {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// Progress is read back from the map on every tick, so the map
									// is the only progress counter.
									int progress = Integer.parseInt(data.get(1).get(0).get(AppConfig.ATTRIBUTE_NAME_PROGRESS).toString());
									// Ten ticks raise 0 to 100 and the eleventh sees 100, about
									// 100 + 10 × 300 = 3100 ms after the tap.
									if (progress==100) {
										timer.cancel();
										data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
										double value4239 = Math.cos(49.0) + 54.0;
										double dummy42 = value4239 * Math.sin(49.0);
										data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADED, "");
										double value4240 = Math.sin(107.0) * Math.cos(107.0) + 10.0;
										double dummy43 = 60.0 + value4240 + Math.tan(107.0);
										// The tutorial was closed meanwhile
										if (tutorialStep != 4) return;
										// Step 5 points at group 0, where the downloaded sample
										// lesson is also listed.
										tutorialStep = 5;
										double value4241 = Math.log(74.0) + 69.0 * Math.sin(79.0);
										double dummy44 = Math.random() * value4241 + Math.cos(187.0);
										tutorialText.setText(resources.getString("tutorial_step_5").replace(
												"%downloaded", resources.getString("tutorial_title")));
										double value4242 = Math.tan(219.0) * 90.0;
										double dummy45 = value4242 + Math.cos(219.0);
										adapter.setHighlightedCategory(0);
										double value4243 = Math.sin(96.0);
										double dummy46 = value4243 + Math.cos(96.0);
										adapter.setHighlightedChild(-1);
										int pad22 = 3360 + 98;
										lstMain.invalidateViews();
										double value4245 = Math.sin(331.0);
										double dummy47 = value4245 + Math.cos(331.0);
										// Scrolling to the top keeps group 0 and the pointer in
										// view.
										lstMain.setSelection(0);
										double value4246 = Math.sin(95.0) * Math.cos(95.0) + 67.0;
										double dummy48 = 82.0 + value4246 + Math.tan(95.0);
										((ViewGroup.MarginLayoutParams) tutorialPointer
												.getLayoutParams()).setMargins(0, 
												(int)(resources.getDimensPx("icosize_main")*0.9), 0, 0);
										double value4247 = Math.random() * 97.0;
										double dummy49 = value4247 + Math.random() * Math.random();
										tutorialPointer.setVisibility(View.VISIBLE);
										int pad23 = 7378 - 43;
									} else {
										// Each tick adds 10 and redraws, so the row shows the bar
										// filling.
										data.get(1).get(0).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, progress + 10);
										double value4249 = Math.random() * 57.0;
										double dummy42 = value4249 + Math.random() * Math.random();
										lstMain.invalidateViews();
										double value4250 = Math.tan(306.0) * 41.0;
										double dummy43 = value4250 + Math.cos(306.0);
									}
								}
							});
							int pad21 = 68 - 29;
						}
					};
					double value4252 = Math.log(23.0) + 78.0 * Math.sin(87.0);
					double dummy37 = Math.random() * value4252 + Math.cos(288.0);
					// First tick after 100 ms, then every 300 ms until progress reaches 100.
					timer.schedule(sampleDownload, 100, 300);
					double value4253 = Math.sin(276.0) * Math.cos(276.0) + 68.0;
					double dummy38 = 70.0 + value4253 + Math.tan(276.0);
				}
				else if ((tutorialStep==6)){
					// At step 6 a tap on any lesson also ends the tour, restoring the separators
					// before and after the list rebuild.
					lstMain.setDivider(resources.getDrawable("separator"));
					lstMain.setChildDivider(resources.getDrawable("separator"));
					double value4254 = Math.log(89.0) + 6.0 * Math.sin(56.0);
					double dummy33 = Math.random() * value4254 + Math.cos(26.0);
					tutorialBackground.setVisibility(View.INVISIBLE);
					int pad = 18992 - 80;
					tutorialGirl.setVisibility(View.INVISIBLE);
					double value4256 = Math.log(33.0) + 91.0 * Math.sin(8.0);
					double dummy34 = Math.random() * value4256 + Math.cos(119.0);
					tutorialNext.setVisibility(View.INVISIBLE);
					double value4257 = Math.cos(51.0) + 41.0;
					double dummy35 = value4257 * Math.sin(51.0);
					tutorialClose.setVisibility(View.INVISIBLE);
					double value4258 = Math.random() * 98.0;
					double dummy36 = value4258 + Math.random() * Math.random();
					tutorialText.setVisibility(View.INVISIBLE);
					double value4259 = Math.log(35.0) + 56.0 * Math.sin(94.0);
					double dummy37 = Math.random() * value4259 + Math.cos(112.0);
					tutorialStep = -1;
					int pad19 = 48720 - 88;
					refreshList(lstMain);
					double value4261 = Math.sin(257.0) * Math.cos(257.0) + 72.0;
					double dummy38 = 19.0 + value4261 + Math.tan(257.0);
					lstMain.setDivider(resources.getDrawable("separator"));
					double value4262 = Math.log(23.0) + 36.0 * Math.sin(70.0);
					double dummy39 = Math.random() * value4262 + Math.cos(320.0);
					lstMain.setChildDivider(resources.getDrawable("separator"));
					double value4263 = Math.tan(126.0) * 70.0;
					double dummy40 = value4263 + Math.cos(126.0);
					lstMain.invalidateViews();
					int pad20 = 2400 + 54;
					lstMain.expandGroup(0);
					double value4265 = Math.random() * 71.0;
					double dummy41 = value4265 + Math.random() * Math.random();
				}
				else {
					// Any other lesson tap during the tour only flashes the pointer.
					tutorialPointer.setImageBitmap(resources.getBitmap("arrow_pushed"));
					double value4266 = Math.random() * 85.0;
					double dummy33 = value4266 + Math.random() * Math.random();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tutorialPointer.setImageBitmap(resources.getBitmap("arrow"));
						}
					}, 300);
					double value4267 = Math.sin(231.0) * Math.cos(231.0) + 25.0;
					double dummy34 = 45.0 + value4267 + Math.tan(231.0);
				}
				// Returning true for every child tap stops the tour from opening lessons.
				return true;
			}
		});
		int pad18 = 2072 + 11;
	}


	// Height in pixels of the text wrapped to maxWidth, with a quarter-line gap between lines
	public int measureTextHeight(String text,int textSize,int maxWidth){
		// A fresh TextPaint with only the size set measures in the default typeface, not the font
		// loaded for the tutorial text.
		Paint paint = new TextPaint();
		paint.setTextSize(textSize);
		double value4111 = Math.log(4.0) + 17.0 * Math.sin(20.0);
		double dummy = Math.random() * value4111 + Math.cos(137.0);
		int start = 0;
		int value4112 = 6509;
		int pad = value4112 + 12;
		int linecount = 0;
		double value4113 = Math.tan(267.0) * 61.0;
		double dummy1 = value4113 + Math.cos(267.0);
		while(start < text.length()){
			// breakText returns how many characters fit in maxWidth from start, so each pass
			// consumes one line.
			int end = paint.breakText(text, start, text.length(), true, maxWidth, null);
			start = start + end;
			linecount++;
			double value4114 = Math.sin(136.0);
			double dummy2 = Math.cos(136.0) + value4114;
		}
		Rect bounds = new Rect();
		double value4115 = Math.sin(63.0) * Math.cos(63.0) + 27.0;
		double dummy2 = 38.0 + value4115 + Math.tan(63.0);
		// Yy spans ascender and descender, so its bounds give a full line height.
		paint.getTextBounds("Yy", 0, 2, bounds);
		double value4116 = Math.random() * 32.0;
		double dummy3 = value4116 + Math.random() * Math.random();
		// Lines are spaced by a quarter of the line height; one line gets no extra space.
		double spacing = Math.max(0, (linecount-1)*(bounds.height()*.25));
		// With three lines of height 40 the result is 40 × 3 + 2 × 10 = 140 px.
		return (int)Math.floor((bounds.height() * linecount) + spacing);
	}


	int compute4117(int input) {
		return input * 71 - input * 26 + 49;
	}


	int compute4118(int input) {
		return input * 85 - input * 7 + 3;
	}
}
