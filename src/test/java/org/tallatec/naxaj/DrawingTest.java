/*
 * Robolectric tests of the drawing screen. They run with native graphics on a fixed 360x640dp
 * xhdpi screen, so pixels read back from the PaintView are real rendered output. Before each test
 * a content server starts, the Cat lesson list is opened through the LessonListTest helpers, and
 * its second row is tapped; the intent this returns launches DrawingActivity, and paper is its
 * imgMain view. Strokes are sent as synthetic touch events and checked by rendering the view into
 * a bitmap, buttons are clicked by id, and dialogs and toasts are read through the shadows.
 */
package org.tallatec.naxaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.privivik.lessons.AppRun.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import host.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privivik.lessons.AppConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawingTest {
	ContentServer server;
	DrawingActivity screen;
	PaintView paper;

	@Before
	public void openSittingCat() throws Exception {
		server = serverAtBundledVersions();
		activityWSIQ lessons = Robolectric.buildActivity(activityWSIQ.class, LessonListTest.catLessons()).setup().get();
		// Row 1 is "Sitting cat", so every test starts on that lesson.
		Intent lesson = LessonListTest.tap(lessons, 1);
		screen = Robolectric.buildActivity(DrawingActivity.class, lesson).setup().get();
		idle(500);
		// The idle before the lookup gives the screen time to load the step image onto paper.
		paper = screen.findViewById(R.id.imgMain);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Renders the whole view, image and strokes, into a new ARGB bitmap the size of the view and
	 * reads one pixel, so x and y are view coordinates.
	 */
	int pixel(int x, int y) {
		Bitmap b = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Bitmap.Config.ARGB_8888);
		paper.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	/**
	 * Simulates a drag: one DOWN at the start, then ten MOVEs at evenly spaced points with
	 * timestamps 1 ms apart, then an UP at the end. For example, (100, 300) to (200, 300) moves 10
	 * px along x per step.
	 */
	void stroke(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			paper.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/**
	 * Every button click is followed by a short idle before the next check.
	 */
	void click(int id) {
		screen.findViewById(id).performClick();
		idle(10);
	}

	@Test
	public void theStepsGoForwardAndBackAndPrevOnTheFirstCloses() {
		// A lessonid of 9 makes a second DrawingActivity finish during setup.
		Intent empty = new Intent(screen.getIntent()).putExtra("lessonid", 9);
		assertTrue(Robolectric.buildActivity(DrawingActivity.class, empty).setup().get().isFinishing());
		assertTrue(paper.getDrawable() instanceof BitmapDrawable);
		assertEquals("Sitting cat", screen.getTitle().toString());
		// The title appends "n / total" to the lesson name; the first Next shows step 1 of 2.
		click(R.id.btnNext);
		assertEquals("Sitting cat 1 / 2", screen.getTitle().toString());
		idle(1000);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgMain_back).getVisibility());
		click(R.id.btnNext);
		assertEquals("Sitting cat 2 / 2", screen.getTitle().toString());
		// With the lock cleared, Next from the last step shows step 1 again.
		AppConfig.isLocked = false;
		click(R.id.btnNext);
		assertEquals("Sitting cat 1 / 2", screen.getTitle().toString());
		// Prev steps down to 0 and, from step 0, finishes the screen.
		click(R.id.btnPrev);
		assertEquals("Sitting cat 0 / 2", screen.getTitle().toString());
		assertFalse(screen.isFinishing());
		click(R.id.btnPrev);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void strokesPaintUndoRedoEraseAndClearOverTheStepWhichStays() {
		// The lesson picture's pixel, read before any drawing, is the value that undo, erase and
		// clear must bring back.
		int image = pixel(150, 300);
		stroke(100, 300, 200, 300);
		assertEquals(Color.BLACK, pixel(150, 300));
		click(R.id.btnUndo);
		assertEquals(image, pixel(150, 300));
		click(R.id.btnRedo);
		assertEquals(Color.BLACK, pixel(150, 300));

		// The eraser is a toggle. The first click shows an Eraser toast and erases strokes back to
		// the picture; the second click goes back to painting black.
		click(R.id.btnEraser);
		assertTrue(ShadowToast.showedToast("Eraser"));
		stroke(100, 300, 200, 300);
		assertEquals(image, pixel(150, 300));
		click(R.id.btnEraser);
		stroke(100, 350, 200, 350);
		assertEquals(Color.BLACK, pixel(150, 350));

		// Clear asks first: the negative answer keeps the strokes, and the positive answer removes
		// them while leaving the step image.
		click(R.id.btnClear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertEquals(Color.BLACK, pixel(150, 350));
		click(R.id.btnClear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(image, pixel(150, 350));
	}

	@Test
	public void dragModePansTheStrokesWithThePictureAndHidesUndoRedoAndSave() {
		stroke(100, 300, 200, 300);
		// Drag mode hides undo and save. An 80 px vertical drag at x 300 then moves the earlier
		// stroke from y 300 to y 380 together with the picture, instead of painting.
		click(R.id.btnDrag);
		assertEquals("Move and zoom the picture", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnUndo).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnSave).getVisibility());
		stroke(300, 300, 300, 380);
		assertEquals(Color.BLACK, pixel(150, 380));
		assertNotEquals(Color.BLACK, pixel(150, 300));
		click(R.id.btnDrag);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRedo).getVisibility());
	}

	@Test
	public void theColourWidthAndOpacityToolsSetThePaintAndTheStepsFade() {
		// The eraser is on when the colour is picked, yet the next stroke paints in red.
		click(R.id.btnEraser);
		click(R.id.btnColor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ColorPickerDialog);
		assertTrue(dialog.isShowing());
		ColorPicker picker = dialog.findViewById(R.id.picker);
		// Selecting a colour closes the dialog and sets the colour on paper.mPaint.
		picker.getOnColorSelectedListener().onColorSelected(Color.RED);
		assertFalse(dialog.isShowing());
		assertEquals(Color.RED, paper.mPaint.getColor());
		stroke(100, 300, 200, 300);
		assertEquals(Color.RED, pixel(150, 300));

		((SeekBar) screen.findViewById(R.id.widthBar)).setProgress(100);
		// A widthBar progress of 100 gives a stroke width of 80.
		assertEquals(80f, paper.mPaint.getStrokeWidth(), 0f);
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(100);
		// seekBar works inversely on the step image's alpha: progress 100 gives alpha 0 and
		// progress 0 gives 255. The red stroke stays visible either way.
		assertEquals(0, paper.getImageAlpha());
		assertEquals(Color.RED, pixel(150, 300));
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(0);
		assertEquals(255, paper.getImageAlpha());
	}

	@Test
	public void buttonsShowTheirPressedImageAndTheMagnifierShowsALens() {
		ImageView next = screen.findViewById(R.id.btnNext);
		// Pressing the button swaps its bitmap, which shows up as a change in the pixel at (80,
		// 10).
		int normal = ((BitmapDrawable) next.getDrawable()).getBitmap().getPixel(80, 10);
		next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotEquals(normal, ((BitmapDrawable) next.getDrawable()).getBitmap().getPixel(80, 10));

		click(R.id.btnMagnifier);
		assertEquals("Touch the picture to look closer", ShadowToast.getTextOfLatestToast());
		int before = pixel(150, 300);
		long t = SystemClock.uptimeMillis();
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
		// In magnifier mode a touch draws a lens to one side, so the pixel a sixth of the view's
		// width to the right of the touch changes; lifting the finger restores the picture.
		assertNotEquals(before, pixel(150 + paper.getWidth() / 6, 300));
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, 150, 300, 0));
		assertEquals(before, pixel(150, 300));
	}

	@Test
	public void saveWritesTheNamedPictureAndShareOffersIt() {
		stroke(100, 300, 200, 300);
		click(R.id.btnSave);
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(ask).getView();
		// The name field starts with the lesson title. Newlines, spaces and slashes become
		// underscores in the file name, so "my cat\ndrawing" gives my_cat_drawing.png.
		assertEquals("Sitting cat", name.getText().toString());
		name.setText("my cat\ndrawing");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Saved to ") && toast.endsWith("/my_cat_drawing.png"));
		// The toast holds the full path after "Saved to ", which locates the saved file and the
		// folder for the second save.
		File saved = new File(toast.substring("Saved to ".length()));
		assertTrue(saved.length() > 0);
		click(R.id.btnSave);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("cat/face");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(new File(saved.getParentFile(), "cat_face.png").length() > 0);

		click(R.id.btnShare);
		// Share starts a chooser that wraps an ACTION_SEND. The picture is attached as
		// how2draw.png in EXTRA_STREAM, and the text is the market URL that AppStoreHelper builds
		// for "123".
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(picture.getPath()).getName().equals("how2draw.png") && new File(picture.getPath()).length() > 0);
		assertEquals(new AppStoreHelper(screen).getMarketUrl("123"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backClosesTheScreenAndTheBannerIsInTheCanvas() {
		LinearLayout canvas = screen.findViewById(R.id.canvas);
		// The banner AdView is the last child of the canvas layout; the back key is reported as
		// handled and finishes the screen.
		assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof AdView);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
	}
}
