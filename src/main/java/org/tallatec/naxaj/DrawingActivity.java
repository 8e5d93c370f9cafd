/*
 * Shows one drawing lesson as a series of step images and lets the user paint over them on a
 * PaintView. onCreate reads the app and lesson ids from the intent extras and builds the list of
 * step file paths in mStrings. It then decodes step 0, gives every toolbar button a normal and a
 * pressed bitmap from RemoteResources, and wires up their clicks. Next and Prev move the position
 * index, and showStep decodes that file and cross-fades it in over a snapshot held in the back
 * view. dragMode and eraseMode change only inside enableDragMode, disableDragMode and
 * toggleEraseMode, which also swap the button icons and PaintView modes. Save and share write the
 * view's drawing cache to a PNG.
 */
package org.tallatec.naxaj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.privivik.lessons.AppConfig;

/**
 * Implements ColorPickerDialog.OnColorChangedListener so the picker opened by openColorPicker
 * reports the chosen color back through onColorChanged.
 */
public class DrawingActivity extends Activity
		implements ColorPickerDialog.OnColorChangedListener {

	final String LOG_TAG = "myLogs";
	final String LOG_AD = "myAds";

	/**
	 * Filled from the extras appid and lessonid, then formatted with %02d into the lesson folder
	 * path, so 3 and 7 give app03/lesson07.
	 */
	int App;
	int Lesson;
	String Title;

	/**
	 * Sits behind imgMain in the layout; crossFadeImage shows a snapshot of the previous step in
	 * it while that snapshot fades out, then hides it.
	 */
	ImageView back;
	/**
	 * Static, so it holds the view of the most recently created DrawingActivity until that one is
	 * destroyed. The static setWidht below relies on that.
	 */
	static PaintView imgMain;
	/**
	 * These buttons are fields, unlike the other buttons, because enableDragMode, disableDragMode
	 * and toggleEraseMode change their icons or visibility outside onCreate.
	 */
	ImageView btnEraser;
	ImageView btnDrag;
	ImageView btnUndo;
	ImageView btnRedo;
	ImageView btnSave;
	/**
	 * Read from the static BaseLoadActivity.activity in onCreate. It loads banners, runs
	 * prepareContent before a Back-key finish and runs showContent at the end of a lesson.
	 */
	BaseLoadActivity activity;

	/**
	 * Used for the online check, counting step files, the unlock dialog, rating and the share
	 * link.
	 */
	private AppStoreHelper mtools;

	/**
	 * Absolute path for each step index, length imgCount; entry i points at step_ii.png if that
	 * file exists, otherwise at step_ii.jpg.
	 */
	private String mStrings[];
	int imgCount;
	/**
	 * Index into mStrings of the step on screen. It starts at 0, the step that onCreate shows.
	 */
	int position = 0;
	/**
	 * Set to this in onCreate so the anonymous listeners can build Toasts.
	 */
	Context context;
	/**
	 * Starts false: imgMain starts in paint mode, so the first toggle calls enableDragMode.
	 */
	private boolean dragMode = false;
	private boolean eraseMode = false;

	/**
	 * The package name; its bytes are passed to XORInputStream each time a step file is opened.
	 */
	String pass;
	RemoteResources resources;

	/**
	 * Set when onCreate loads a banner, so onResume loads one only if onCreate did not.
	 */
	boolean hasAd = false;
	/**
	 * Lets the end-of-lesson branch in the Next handler run only once per activity instance; later
	 * wraps just change the step.
	 */
	boolean showAdOnLastLesson = true;


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static view is let go once its own screen is gone.
		if (imgMain == findViewById(R.id.imgMain)) imgMain = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed for both down and up, but only the down event calls prepareContent and
		// finish. Other keys return false without calling super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				activity.prepareContent();
				finish();
				break;
			case KeyEvent.ACTION_UP:
				break;
			}
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume also runs right after onCreate. When onCreate already loaded a banner, hasAd
		// skips a second load.
		if ((!hasAd) && mtools.isOnline()) {
			LinearLayout adcanvas = findViewById(R.id.canvas);
			activity.loadBanner(adcanvas);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		pass = getPackageName();
		resources = new RemoteResources(this);
		setContentView(R.layout.activity_canvas);
		imgMain = findViewById(R.id.imgMain);
		back = findViewById(R.id.imgMain_back);
		mtools = new AppStoreHelper(this);

		// If BaseLoadActivity.activity is null, the banner code below is skipped, but the Back key
		// and the Next end-of-lesson branch dereference it.
		activity = BaseLoadActivity.activity;
		LinearLayout adcanvas = findViewById(R.id.canvas);
		
		// The look depends on the serie string resource. H10D and H12D put bg_3 on the painter
		// layout with side margins, and H11D puts bg_canvas on the canvas layout. Any other value
		// leaves the inflated layout as is.
		String serie[] = {"H10D", "H12D"};
		if (getString(R.string.serie).equals(serie[0]) || getString(R.string.serie).equals(serie[1])) {
			RelativeLayout rl = findViewById(R.id.painter_layout);
			rl.setBackgroundDrawable(resources.getDrawable("bg_3"));
			MarginLayoutParams mlp = (MarginLayoutParams) rl.getLayoutParams();
			// The same layout_margin_left dimension is used for both the left and the right
			// margin; top and bottom become 0.
			mlp.setMargins(resources.getDimensPx("layout_margin_left"), 0, resources.getDimensPx("layout_margin_left"), 0);
		} else if (getString(R.string.serie).equals("H11D")) {
			LinearLayout ll = findViewById(R.id.canvas);
			ll.setBackgroundDrawable(resources.getDrawable("bg_canvas"));
		} else if (getString(R.string.serie).equals("H10D")) {
			} 
		

		// Loads a banner only when the canvas layout exists, the load activity is set and the
		// device is online; hasAd records that it was done.
		if (adcanvas != null & activity != null
				&& mtools.isOnline()) {
			hasAd = true;
			activity.loadBanner(adcanvas);
		}

		// The starting intent must carry extras, since getExtras is dereferenced at once; a
		// missing appid or lessonid reads as 0 through Bundle.getInt.
		Bundle extras = getIntent().getExtras();
		App = extras.getInt("appid");
		Lesson = extras.getInt("lessonid");
		Title = extras.getString("title");
		setTitle(Title);

		String locPath = String.format("app%02d/lesson%02d", App, Lesson);

		// imgCount is the number of .png files plus the number of .jpg files starting with step_
		// in the lesson folder. The path loop below assumes they are numbered from 00 with no
		// gaps, one file per number.
		imgCount = mtools
				.countFiles(
						resources.extStore.getAbsolutePath() + "/assets/" + locPath
								+ "/", ".png", "step_");
		imgCount += mtools
				.countFiles(
						resources.extStore.getAbsolutePath() + "/assets/" + locPath
								+ "/", ".jpg", "step_");

		Log.d(LOG_TAG, "Title:" + Title + " Lesson: " + Lesson + " Steps: "
				+ imgCount);

		// A lesson with no step file can't be shown: mStrings[0] is opened right after.
		if (imgCount == 0) { finish(); return; }
		mStrings = new String[imgCount];

		// For i = 3 in app03/lesson07 this gives .../assets/app03/lesson07/step_03.png if that
		// exists, else the .jpg path. The .jpg path is not checked, so a missing file shows up
		// only when it is opened.
		for (int i = 0; i < imgCount; i++) {
			String pngName = resources.extStore.getAbsolutePath() + "/assets/"
					+ locPath + "/" + String.format("step_%02d.png", i);
			File pngFile = new File(pngName);
			if (pngFile.exists()) {
				mStrings[i] = resources.extStore.getAbsolutePath() + "/assets/"
						+ locPath + "/" + String.format("step_%02d.png", i);
			} else {
				mStrings[i] = resources.extStore.getAbsolutePath() + "/assets/"
						+ locPath + "/" + String.format("step_%02d.jpg", i);
			}
		}

		 InputStream istr;
		// If the first step can't be opened or read, the launcher icon is shown instead. If the
		// bytes don't decode, decodeStream returns null and the view is left with no bitmap.
		try {
			istr = new AppStoreHelper.XORInputStream(new FileInputStream(
					mStrings[0]),
					pass.getBytes());
			Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(
					istr));
			istr.close();
			imgMain.setImageBitmap(bitmap);
		} catch (IOException e3) {
			imgMain.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		}
		 

		// One eighth of the screen width in pixels; on a 1080 px wide screen that is 135. Only
		// Next, Prev, Undo, Redo and Save are resized to it.
		final int button_size = getResources().getDisplayMetrics().widthPixels/8;

		final ImageView btnNext = findViewById(R.id.btnNext);
		btnNext.setScaleType(ScaleType.FIT_CENTER);
		btnNext.setImageBitmap(resources.getBitmap("tl_next"));
		btnNext.getLayoutParams().width = button_size;
		btnNext.getLayoutParams().height = button_size;

		// Each touch listener swaps in the _on bitmap on press and the normal one on release. It
		// returns false so the view still handles the tap and the click listener set below fires.
		btnNext.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnNext.setImageBitmap(resources.getBitmap("tl_next_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnNext.setImageBitmap(resources.getBitmap("tl_next"));
					break;
				}
				return false;
			}
		});

		final ImageView btnPrev = findViewById(R.id.btnPrev);
		btnPrev.setScaleType(ScaleType.FIT_CENTER);
		btnPrev.setImageBitmap(resources.getBitmap("tl_back"));
		btnPrev.getLayoutParams().width = button_size;
		btnPrev.getLayoutParams().height = button_size;

		btnPrev.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnPrev.setImageBitmap(resources.getBitmap("tl_back_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnPrev.setImageBitmap(resources.getBitmap("tl_back"));
					break;
				}
				return false;
			}
		});

		final ImageView btnColor = findViewById(R.id.btnColor);
		btnColor.setScaleType(ScaleType.FIT_CENTER);
		btnColor.setImageBitmap(resources.getBitmap("tl_colorpick"));
		btnColor.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnColor.setImageBitmap(resources
							.getBitmap("tl_colorpick_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnColor.setImageBitmap(resources.getBitmap("tl_colorpick"));
					break;
				}
				return false;
			}
		});

		final ImageView btnClear = findViewById(R.id.btnClear);
		btnClear.setScaleType(ScaleType.FIT_CENTER);
		btnClear.setImageBitmap(resources.getBitmap("tl_clear"));
		btnClear.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnClear.setImageBitmap(resources.getBitmap("tl_clear_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnClear.setImageBitmap(resources.getBitmap("tl_clear"));
					break;
				}
				return false;
			}
		});

		final ImageView btnOpacity = findViewById(R.id.btnOpacity);
		btnOpacity.setScaleType(ScaleType.FIT_CENTER);
		btnOpacity.setImageBitmap(resources.getBitmap("tl_trans"));
		btnOpacity.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnOpacity
							.setImageBitmap(resources.getBitmap("tl_trans_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnOpacity.setImageBitmap(resources.getBitmap("tl_trans"));
					break;
				}
				return false;
			}
		});

		final ImageView btnWidth = findViewById(R.id.btnWidth);
		btnWidth.setScaleType(ScaleType.FIT_CENTER);
		btnWidth.setImageBitmap(resources.getBitmap("tl_brush"));
		btnWidth.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnWidth.setImageBitmap(resources.getBitmap("tl_brush_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnWidth.setImageBitmap(resources.getBitmap("tl_brush"));
					break;
				}
				return false;
			}
		});

		btnEraser = findViewById(R.id.btnEraser);
		btnEraser.setScaleType(ScaleType.FIT_CENTER);
		btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));
		btnEraser.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnEraser.setImageBitmap(resources.getBitmap("tl_erase_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));
					break;
				}
				return false;
			}
		});

		final ImageView btnShare = findViewById(R.id.btnShare);
		btnShare.setScaleType(ScaleType.FIT_CENTER);
		btnShare.setImageBitmap(resources.getBitmap("tl_share"));
		btnShare.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnShare.setImageBitmap(resources.getBitmap("tl_share_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnShare.setImageBitmap(resources.getBitmap("tl_share"));
					break;
				}
				return false;
			}
		});

		btnDrag = findViewById(R.id.btnDrag);
		btnDrag.setScaleType(ScaleType.FIT_CENTER);
		btnDrag.setImageBitmap(resources.getBitmap("tl_drag"));
		btnDrag.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The press and release icons are tl_edit_on and tl_edit. The click that
					// follows the release sets the final icon: tl_edit from enableDragMode or
					// tl_drag from disableDragMode.
					btnDrag.setImageBitmap(resources.getBitmap("tl_edit_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnDrag.setImageBitmap(resources.getBitmap("tl_edit"));
					break;
				}
				return false;
			}
		});

		final SeekBar opacityBar = findViewById(R.id.seekBar);
		final SeekBar widthBar = findViewById(R.id.widthBar);
		// Set before the width listener is attached at the end of onCreate, so this does not call
		// imgMain.setWidht. The brush keeps the width PaintView starts with until the bar is
		// moved.
		widthBar.setProgress(30);

		final ImageView magnifier = findViewById(R.id.btnMagnifier);
		magnifier.setScaleType(ScaleType.FIT_CENTER);
		magnifier.setImageBitmap(resources.getBitmap("tl_zoom"));
		magnifier.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					magnifier.setImageBitmap(resources.getBitmap("tl_zoom_on"));
					break;
				case MotionEvent.ACTION_UP:
					magnifier.setImageBitmap(resources.getBitmap("tl_zoom"));
					break;
				}
				return false;
			}
		});

		btnUndo = findViewById(R.id.btnUndo);
		btnUndo.setScaleType(ScaleType.FIT_CENTER);
		btnUndo.setImageBitmap(resources.getBitmap("tl_undo"));
		btnUndo.getLayoutParams().width =  button_size;
		btnUndo.getLayoutParams().height = button_size;

		btnUndo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnUndo.setImageBitmap(resources.getBitmap("tl_undo_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnUndo.setImageBitmap(resources.getBitmap("tl_undo"));
					break;
				}
				return false;
			}
		});

		btnRedo = findViewById(R.id.btnRedo);
		btnRedo.setScaleType(ScaleType.FIT_CENTER);
		btnRedo.setImageBitmap(resources.getBitmap("tl_redu"));
		btnRedo.getLayoutParams().width = button_size;
		btnRedo.getLayoutParams().height = button_size;
		btnRedo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnRedo.setImageBitmap(resources.getBitmap("tl_redu_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnRedo.setImageBitmap(resources.getBitmap("tl_redu"));
					break;
				}
				return false;
			}
		});

		btnSave = findViewById(R.id.btnSave);
		btnSave.setScaleType(ScaleType.FIT_CENTER);
		btnSave.setImageBitmap(resources.getBitmap("tl_save"));
		btnSave.getLayoutParams().width = button_size;
		btnSave.getLayoutParams().height = button_size;
		btnSave.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnSave.setImageBitmap(resources.getBitmap("tl_save_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnSave.setImageBitmap(resources.getBitmap("tl_save"));
					break;
				}
				return false;
			}
		});

		// Both seek bars are hidden before the magnifier is shown, as they are for most tools.
		magnifier.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				Toast toast = Toast.makeText(context,
						resources.getString("toast_magnifier"), Toast.LENGTH_SHORT);
				toast.show();

				imgMain.showMagnifier();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* AD */
				if (position == imgCount - 1) {
					position = 1;
					if (showAdOnLastLesson) {
						showAdOnLastLesson = false;
						if (AppConfig.isLocked) {
							// About half the time, while locked, the unlock dialog is offered. If
							// showConfirmDialog returns true, the lock is cleared, settings are
							// saved and rating is opened; the other half runs showContent.
							if (Math.random() > 0.5) {
								String dlg_title = resources
										.getString("dlg_unlock_title");
								String dlg_msg = resources
										.getString("dlg_unlock_msg");
								if (mtools.showConfirmDialog(dlg_title, dlg_msg)) {
									if (AppConfig.isLocked) {
										AppConfig.isLocked = false;
										AppConfig.SaveSettings();
									}
									mtools.rateApp();
								}
							} else {
								activity.showContent();
								
							}
						} else {
							activity.showContent();
						}
					}
				} else {
					position++;
				}
				// Runs in every case, so the wrapped-to step is shown after any dialog or content
				// call.
				showStep(position);
			}
		});
		btnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At step 0, Prev closes the screen instead of moving. Unlike the Back key, it
				// does not call prepareContent first.
				if (position <= 0) {
					finish();
				} else {
					position--;
					showStep(position);
				}
			}
		});
		// After the picker opens, drag and erase modes are both left so the chosen color is
		// applied with the brush.
		btnColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				openColorPicker();
				if (dragMode) {
					disableDragMode();
				}
				if (eraseMode) {
					toggleEraseMode();
				}
			}
		});
		btnDrag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				if (dragMode) {
					disableDragMode();
				} else {
					enableDragMode();
				}
			}
		});
		btnWidth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(context,
						resources.getString("toast_width"), Toast.LENGTH_SHORT);
				toast.show();
				// Opening the width bar hides the opacity bar so only one bar shows. Drag mode is
				// left either way, but erase mode is kept.
				if (widthBar.getVisibility() == View.GONE) {
					widthBar.setVisibility(View.VISIBLE);
					opacityBar.setVisibility(View.GONE);
				} else {
					widthBar.setVisibility(View.GONE);
				}
				if (dragMode) {
					disableDragMode();
				}
			}
		});
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				confirmClear();
			}
		});
		btnOpacity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast = Toast.makeText(context,
						resources.getString("toast_opacity"), Toast.LENGTH_SHORT);
				toast.show();
				// View.VISIBLE is 0, while INVISIBLE and GONE are positive, so this is true when
				// the opacity bar is hidden and then shows it. This button does not leave drag
				// mode.
				if (opacityBar.getVisibility() > 0) {
					opacityBar.setVisibility(View.VISIBLE);
					widthBar.setVisibility(View.GONE);
				} else {
					opacityBar.setVisibility(View.GONE);
				}
			}
		});
		btnEraser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				// Erase mode is toggled first; then, if drag mode is on, it is turned off so the
				// eraser acts on the drawing.
				toggleEraseMode();
				if (dragMode) {
					disableDragMode();
				}
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage();
			}
		});

		btnUndo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo and Redo are hidden during drag mode by enableDragMode, so they act only in
				// paint or erase mode.
				imgMain.Undo();
			}
		});
		btnRedo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgMain.Redo();
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		opacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// With a 0 to 100 bar this maps progress to alpha inversely: 0 gives 255 (opaque),
				// 100 gives 0, and 40 gives (100-40)*255/100 = 153.
				imgMain.setAlpha((100 - progress) * 255 / 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		widthBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// With a 0 to 100 bar the brush width runs from 0 to 80, truncated: progress 30
				// gives 24 and 50 gives 40.
				imgMain.setWidht((int) (progress / 100.0 * 80.0));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**************************************************************************/
	protected void saveImage() {
		// The cache is destroyed and rebuilt so the bitmap holds what the view shows now. That
		// bitmap is taken before the dialog opens, and it is what gets written on OK.
		imgMain.destroyDrawingCache();
		imgMain.buildDrawingCache();
		final Bitmap toSave = imgMain.getDrawingCache();
		/* ------ save alert ------ */
		AlertDialog.Builder editalert = new AlertDialog.Builder(this);
		editalert.setTitle(resources.getString("dlg_save"));
		final EditText input = new EditText(this);
		input.setText(Title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(params);
		editalert.setView(input);
		editalert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String savefilename = input.getText().toString();
				// Spaces, newlines and path separators are replaced. Other characters in the title
				// go into the file name as typed.
				savefilename = savefilename.replace(" ", "_");
				savefilename = savefilename.replace("\n", "_");
				savefilename = savefilename.replace("/", "_");
				FileOutputStream outstr = null;

				// проверяем доступность SD
				File savestore = null;
				// Files go to the public Pictures folder when external storage is mounted,
				// otherwise to the app's internal files folder.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					savestore = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				} else {
					savestore = getFilesDir();
				}

				if (!savestore.exists()) { // создаем директорию
					savestore.mkdir();
				}
				// формируем объект File, который содержит путь к файлу
				File sdFile = new File(savestore + "/" + savefilename + ".png");
				// если файл существует, очищаем его
				if (sdFile.exists()) {
					sdFile.delete();
				}
				try {
					// A failure here is only printed; the FileOutputStream below decides whether
					// saving goes on.
					sdFile.createNewFile();
				} catch (IOException e1) {e1.printStackTrace();}
				try {
					outstr = new FileOutputStream(sdFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				BufferedOutputStream bos = new BufferedOutputStream(outstr);
				// PNG is lossless, so Bitmap.compress ignores the quality value of 80.
				toSave.compress(Bitmap.CompressFormat.PNG, 80, bos);
				try {
					// Closing flushes the buffered PNG. If it fails, the method returns without
					// the success toast.
					bos.close();
				} catch (Exception e) {
					return;
				}
				// The toast appends the full path of the saved file to the toast_save text.
				Toast toast = Toast.makeText(getApplicationContext(),
						resources.getString("toast_save") + sdFile.toString(),
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
		editalert.show();
	}

	/*************************************************************************/	
	protected void shareImage() {
		// As in saveImage, the cache is rebuilt so the shared PNG shows the current view.
		imgMain.destroyDrawingCache();
		imgMain.buildDrawingCache();
		FileOutputStream outstr = null;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		File savestore = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			savestore = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			savestore = getFilesDir();
		}

		if (!savestore.exists()) { // создаем директорию
			savestore.mkdir();
		}
		// формируем объект File, который содержит путь к файлу
		File sdFile = new File(savestore + "/" + "how2draw.png");
		// если файл существует, очищаем его
		if (sdFile.exists()) {
			sdFile.delete();
		}
		try {
			sdFile.createNewFile();
		} catch (IOException e1) {e1.printStackTrace();}
		try {
			outstr = new FileOutputStream(sdFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		BufferedOutputStream bos = new BufferedOutputStream(outstr);
		imgMain.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 80, bos);
		// A close failure is ignored and the share still goes ahead with whatever was written.
		try {
			bos.close();
		} catch (Exception e) {
		}

		Uri uri = Uri.parse("file://" + sdFile.getAbsolutePath());
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_TEXT, mtools.getMarketUrl("123"));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/*************************************************************************/
	protected void openColorPicker() {
		// The picker starts on the brush's current color, read from imgMain.mPaint.
		new ColorPickerDialog(this, this, imgMain.mPaint.getColor()).show();
	}

	/*************************************************************************/
	protected void confirmClear() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(resources.getString("dlg_clear_title"));
		alert.setMessage(resources.getString("dlg_clear_text"));
		// Not cancelable, so the dialog closes only through Yes or No. Yes clears the drawing and
		// drops back from erase mode to paint mode.
		alert.setCancelable(false);
		alert.setPositiveButton(resources.getString("dlg_btn_yes"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						imgMain.clear();
						if (eraseMode) {
							toggleEraseMode();
						}
					}
				});
		alert.setNegativeButton(resources.getString("dlg_btn_no"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	/*************************************************************************/
	void showStep(int position) {
		// The outer catches cover a missing launcher drawable and a position outside mStrings;
		// both are only printed.
		try {
			// Dropping the old cache lets crossFadeImage build a fresh snapshot of what is shown
			// now, not a stale one.
			imgMain.destroyDrawingCache();
			InputStream istr;
			try {
				istr = new AppStoreHelper.XORInputStream(new FileInputStream(
						mStrings[position]),
						pass.getBytes());
				Bitmap bitmap = BitmapFactory
						.decodeStream(new BufferedInputStream(istr));
				istr.close();
				crossFadeImage(this, imgMain, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(LOG_TAG, "File not found: " + mStrings[position]);
				imgMain.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			}

			// The title shows the step index over the last index; with 5 steps, step 2 shows
			// "Title 2 / 4". Step 0 shown by onCreate keeps the plain title.
			setTitle(Title + " " + position + " / " + (imgCount - 1));

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException ea) {
			ea.printStackTrace();
		}
	}

	/**
	 * The snapshot must be taken and put into back before the new bitmap is set below, or back
	 * would show the new image too. Drawing cache stays enabled on the view after this.
	 */
	public void crossFadeImage(Context c, ImageView v, Bitmap new_image) {
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();

		back.setVisibility(View.VISIBLE);
		back.setImageBitmap(v.getDrawingCache());
		Animation anim_in = AnimationUtils.loadAnimation(c,
				android.R.anim.fade_in);
		Animation anim_out = AnimationUtils.loadAnimation(c,
				android.R.anim.fade_out);

		v.setImageBitmap(new_image);

		anim_out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				back.setVisibility(View.INVISIBLE);
			}
		});
		// back fades out the old picture while the view fades in the new one; onAnimationEnd then
		// hides back so it can't cover later strokes.
		back.startAnimation(anim_out);
		v.startAnimation(anim_in);
	}

	@Override
	public void onColorChanged(int color) {
		// Called by ColorPickerDialog when a color is chosen; it passes the color to the view's
		// paint.
		imgMain.setPaintColor(color);
	}

	/**
	 * Static so it can be called without an activity reference. It goes through the static
	 * imgMain, which onDestroy may have set to null.
	 */
	public static void setWidht(int widht) {
		imgMain.setWidht(widht);
	}

	/**
	 * Drag mode hides Undo, Redo and Save; disableDragMode shows them again and restores the
	 * tl_drag icon.
	 */
	public void enableDragMode() {
		dragMode = true;
		imgMain.startDragMode();
		btnDrag.setImageBitmap(resources
				.getBitmap("tl_edit"));
		btnUndo.setVisibility(View.INVISIBLE);
		btnRedo.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.INVISIBLE);
		Toast toast = Toast.makeText(this, resources.getString("toast_drag"),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public void disableDragMode() {
		dragMode = false;
		imgMain.stopDragMode();
		btnDrag.setImageBitmap(resources
				.getBitmap("tl_drag"));
		btnUndo.setVisibility(View.VISIBLE);
		btnRedo.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		Toast toast = Toast.makeText(this, resources.getString("toast_paint"),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Each call flips eraseMode and keeps the eraser icon, the toast and the PaintView mode in
	 * step: tl_editor with eraserMode when on, tl_erase with paintMode when off.
	 */
	public void toggleEraseMode() {
		if (eraseMode) {
			Toast toast = Toast.makeText(context,
					resources.getString("toast_paint"), Toast.LENGTH_SHORT);
			toast.show();
			btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));
			eraseMode = false;
			imgMain.paintMode();
		} else {
			Toast toast = Toast.makeText(context,
					resources.getString("toast_erase"), Toast.LENGTH_SHORT);
			toast.show();
			btnEraser.setImageBitmap(resources.getBitmap("tl_editor"));
			eraseMode = true;
			imgMain.eraserMode();
		}
	}
}
