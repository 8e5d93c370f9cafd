/*
 * Robolectric tests of activityWSIQ, the Cat lesson list. They cover row texts, opening a lesson
 * in DrawingActivity, and the rate, survey and video locks with their prompt dialogs. Before each
 * test a content server starts and catLessons() records the intent that the main list starts when
 * Cat is tapped. lessons() builds the screen from that intent and keeps the controller in shown,
 * so a test can take it through destroy and open it again. catLessons and tap are static so that
 * DrawingTest can reuse them to reach a lesson.
 */
package org.tallatec.naxaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.privivik.lessons.AppRun.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privivik.lessons.AppConfig;
import org.privivik.lessons.MainListActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
	ContentServer server;
	Intent catLessons;

	@Before
	public void openCat() throws Exception {
		server = serverAtBundledVersions();
		catLessons = catLessons();
	}

	/** Starts the app and taps Cat (loaded on the first start); returns the lesson list it opens. */
	static Intent catLessons() {
		MainListActivity list = startWithoutTutorial();
		clickChild(list, 1, 0);
		// Cat is child 0 of group 1 (Pets); tapping it starts the lesson list, whose intent is
		// returned.
		return shadowOf(list).getNextStartedActivity();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Holds the controller from the last lessons() call, so a test can drive that screen's
	 * lifecycle.
	 */
	ActivityController<activityWSIQ> shown;

	activityWSIQ lessons() {
		shown = Robolectric.buildActivity(activityWSIQ.class, catLessons).setup();
		idle(100);
		return shown.get();
	}

	/**
	 * Asks the adapter for a new view with no recycled view passed in, so the result reflects the
	 * row's current state, such as its lock icon after an unlock.
	 */
	static View row(activityWSIQ screen, int position) {
		ListView list = screen.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row; returns the lesson it opened, or null. */
	static Intent tap(activityWSIQ screen, int position) {
		ListView list = screen.findViewById(R.id.list);
		// The position is passed as both position and id. The next started activity is null when
		// the tap only showed a prompt.
		list.performItemClick(row(screen, position), position, position);
		idle(100);
		return shadowOf(screen).getNextStartedActivity();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsTheLessonsInOrderAndAnOpenOneStartsDrawing() throws Exception {
		// An English strings file holding a "lessons" string is encrypted into res/values-en in
		// the external cache before the screen opens.
		File english = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "res/values-en/strings.xml");
		english.getParentFile().mkdirs();
		Files.writeString(english.toPath(), "<resources><string name=\"lessons\">lessons</string></resources>");
		AppStoreHelper.encryptFile(english.getPath(), "com.calrinix.kids", english.getParentFile());
		activityWSIQ screen = lessons();
		assertEquals("How to Draw: Cat", screen.getTitle().toString());
		String[] titles = {"Sleeping cat", "Sitting cat", "Cat face", "Cat and ball", "Running cat"};
		String[] levels = {"Easy", "Very easy", "Medium", "Hard", "Very hard"};
		// Rows follow lesson order; each row shows "3 steps" and its level text.
		for (int i = 0; i < titles.length; i++) {
			View row = row(screen, i);
			assertEquals(titles[i], text(row, R.id.txtTitle));
			assertEquals("3 steps", text(row, R.id.txtDescr));
			assertEquals(levels[i], text(row, R.id.txtRate));
		}
		// Row 1 opens DrawingActivity with title, appid 1, lessonid 1 and counter 4.
		// lessonShowCounter stands at 1 after this first opened lesson.
		Intent drawing = tap(screen, 1);
		assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
		assertEquals("Sitting cat", drawing.getStringExtra("title"));
		assertEquals(1, drawing.getIntExtra("appid", 0));
		assertEquals(1, drawing.getIntExtra("lessonid", 0));
		assertEquals(4, drawing.getIntExtra("counter", 0));
		assertEquals(1, screen.lessonShowCounter);
		tap(screen, 1);
		// After a second tap on row 1, the static BaseLoadActivity.activity is cleared; the next
		// tap then leaves lessonShowCounter at 0.
		BaseLoadActivity.activity = null;
		tap(screen, 2);
		assertEquals(0, screen.lessonShowCounter);

		// An appid of 9, or no appid at all, makes the screen finish as soon as it is created.
		assertTrue(Robolectric.buildActivity(activityWSIQ.class, new Intent().putExtra("appid", 9)).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(activityWSIQ.class, new Intent()).create().get().isFinishing());
	}

	@Test
	public void theRateLockAsksAndYesUnlocksAndOpensTheStorePage() {
		installedFrom("com.android.vending");
		activityWSIQ screen = lessons();
		// With this installer, row 0 is rate-locked. Declining starts nothing and keeps the lock.
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.imgLock).getVisibility());
		answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(tap(screen, 0));
		assertTrue(AppConfig.isLocked);

		answerNextDialog(DialogInterface.BUTTON_POSITIVE);
		// Accepting opens the store page and clears the lock both in memory and in H2D_PREFS. It
		// also hides the lock icon, so row 0 then opens a drawing.
		Intent store = tap(screen, 0);
		assertEquals("market://details?id=com.calrinix.kids", store.getDataString());
		assertFalse(AppConfig.isLocked);
		assertFalse(screen.getSharedPreferences("H2D_PREFS", 0).getBoolean("ItemsLock", true));
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.imgLock).getVisibility());
		assertEquals(DrawingActivity.class.getName(), tap(screen, 0).getComponent().getClassName());
	}

	@Test
	public void theRateBadgeShowsOnlyForTheStoreWhereTheLockApplies() {
		installedFrom("com.amazon.venezia");
		activityWSIQ screen = lessons();
		// Under a different installer, row 0 shows no lock, while row 2 keeps its lock icon yet
		// still opens straight away.
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.imgLock).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.imgLock).getVisibility());
		assertEquals(DrawingActivity.class.getName(), tap(screen, 2).getComponent().getClassName());
	}

	@Test
	public void aCompletedSurveyUnlocksItsLessonForGood() {
		activityWSIQ screen = lessons();
		// Row 3 needs a survey. Neither declining nor accepting starts an activity, but accepting
		// removes the lock.
		assertEquals(View.VISIBLE, row(screen, 3).findViewById(R.id.imgLock).getVisibility());
		answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(tap(screen, 3));
		answerNextDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(tap(screen, 3));
		assertEquals(View.GONE, row(screen, 3).findViewById(R.id.imgLock).getVisibility());
		assertEquals(DrawingActivity.class.getName(), tap(screen, 3).getComponent().getClassName());

		// The activity is destroyed and opened again. The row then opens despite a queued negative
		// answer, so the unlock has been saved.
		shown.pause().stop().destroy();
		activityWSIQ again = lessons();
		answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(DrawingActivity.class.getName(), tap(again, 3).getComponent().getClassName());
	}

	@Test
	public void aWatchedVideoUnlocksItsLesson() {
		activityWSIQ screen = lessons();
		assertEquals(View.VISIBLE, row(screen, 4).findViewById(R.id.imgLock).getVisibility());
		// Row 4 needs a video. Accepting starts nothing by itself but removes the lock, so the
		// next tap opens the lesson.
		answerNextDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(tap(screen, 4));
		assertEquals(View.GONE, row(screen, 4).findViewById(R.id.imgLock).getVisibility());
		assertEquals(DrawingActivity.class.getName(), tap(screen, 4).getComponent().getClassName());
	}

	@Test
	public void theRateMenuShowsOnlyWhenAStoreIsKnown() {
		activityWSIQ screen = lessons();
		// With no known installer the options menu stays empty. After installedFrom records one,
		// the same menu gets a "Rate the app" item that opens the store page and clears the lock.
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());

		installedFrom("com.android.vending");
		screen.onCreateOptionsMenu(menu);
		assertEquals("Rate the app", menu.getItem(0).getTitle().toString());
		screen.onOptionsItemSelected(menu.getItem(0));
		assertEquals("market://details?id=com.calrinix.kids", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(AppConfig.isLocked);
	}
}
