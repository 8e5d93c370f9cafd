/*
 * Robolectric tests of the main list screen's actions: the rate menu and rate-locked items, the
 * exit dialog on back, search filtering, and the promoted-app banner. Every test assigns a
 * ContentServer to server before anything else, and stop() shuts it down after each test. Each
 * test starts MainListActivity through the static AppRun helpers and then checks what the activity
 * did: started intents, toasts, dialogs, shared preferences and AppConfig.isLocked.
 * AppConfig.isLocked is a static flag that several tests read and also set directly.
 */
package org.privivik.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.privivik.lessons.AppRun.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;

import host.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tallatec.naxaj.activityWSIQ;

@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {
	/**
	 * Every test assigns this first, because stop() calls server.stop() with no null check.
	 */
	ContentServer server;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Registers a bare PackageInfo with only packageName set in the shadow package manager, so the
	 * app under test sees pkg as installed; for example install("com.example.installed") makes
	 * that id count as present for the promo checks.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void theRateMenuUnlocksAndOpensTheStorePageButOfflineAsksForTheNetwork() throws Exception {
		server = serverAtBundledVersions();
		installedFrom("com.android.vending");
		MainListActivity list = startWithoutTutorial();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The original NetworkInfo is kept in online before it is cleared, so it can be restored
		// later; with no active network the rate action only shows a toast and the lock stays on.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.onOptionsItemSelected(new RoboMenuItem().setTitle("Rate the app"));
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
		assertTrue(AppConfig.isLocked);

		// With the network restored, the same menu item starts an ACTION_VIEW intent at the
		// market: URI and clears the lock in two places: the static flag and ItemsLock in the
		// H2D_PREFS preferences.
		shadowOf(cm).setActiveNetworkInfo(online);
		list.onOptionsItemSelected(new RoboMenuItem().setTitle("Rate the app"));
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calrinix.kids", store.getDataString());
		assertFalse(AppConfig.isLocked);
		assertFalse(list.getSharedPreferences("H2D_PREFS", 0).getBoolean("ItemsLock", true));

		// When no installer is recorded, the store page opens as an https web URL with the same
		// package id instead of through the market: scheme.
		installedFrom(null);
		list.onOptionsItemSelected(new RoboMenuItem().setTitle("Rate the app"));
		assertEquals("https://play.google.com/store/apps/details?id=com.calrinix.kids", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void theRateLockOfAnAppAsksFirst() throws Exception {
		server = serverAtBundledVersions();
		installedFrom("com.android.vending");
		MainListActivity list = startWithoutTutorial();
		// The negative answer is queued before the click, so the prompt raised by the rate-locked
		// child at group 1, child 1 is declined and the lock stays.
		answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
		clickChild(list, 1, 1);
		assertTrue(AppConfig.isLocked);
		// Even the declined tap marks that row as loading, so the second tap is made only after
		// its ATTRIBUTE_NAME_LOADING value turns false.
		waitFor(() -> !(Boolean) list.data.get(1).get(1).get(AppConfig.ATTRIBUTE_NAME_LOADING));

		answerNextDialog(DialogInterface.BUTTON_POSITIVE);
		clickChild(list, 1, 1);
		assertFalse(AppConfig.isLocked);
		// Accepting unlocks the app and queues two started activities in this order: first the one
		// carrying appid 2 for the tapped item, then the store page, and they are read back from
		// the shadow in the same order.
		assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("appid", 0));
		assertEquals("market://details?id=com.calrinix.kids", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeLeavingAndNoStays() throws Exception {
		server = serverAtBundledVersions();
		MainListActivity list = startWithoutTutorial();
		// While AppConfig.isLocked is true, the exit dialog adds a rate request to its message and
		// shows a neutral Rate button; the negative button closes it and does not finish the
		// activity.
		list.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the app? If you like it, please rate it.", shadowOf(exit).getMessage().toString());
		assertEquals("Rate", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(list.isFinishing());

		// With the lock cleared, the same dialog drops the rate sentence and hides the neutral
		// button, and the positive button finishes the activity.
		AppConfig.isLocked = false;
		list.onBackPressed();
		exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the app?", shadowOf(exit).getMessage().toString());
		assertEquals(View.GONE, exit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(list.isFinishing());
	}

	@Test
	public void theExitDialogsRateButtonUnlocksAndOpensTheStorePage() throws Exception {
		server = serverAtBundledVersions();
		installedFrom("com.android.vending");
		MainListActivity list = startWithoutTutorial();
		list.onBackPressed();
		// The neutral Rate button clears the lock and opens the store page, but the activity keeps
		// running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(10);
		assertFalse(AppConfig.isLocked);
		assertEquals("market://details?id=com.calrinix.kids", shadowOf(list).getNextStartedActivity().getDataString());
		assertFalse(list.isFinishing());
	}

	@Test
	public void searchFiltersAppsByTheirOwnAndTheirLessonsTitles() throws Exception {
		server = serverAtBundledVersions();
		ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class, launchWithoutTutorial());
		MainListActivity list = controller.setup().get();
		idle(300);
		// The options menu is rebuilt only after any startup dialog is gone, so the SearchView
		// action view is present on the shadow's menu.
		waitFor(() -> list.dialog == null || !list.dialog.isShowing());
		controller.get().invalidateOptionsMenu();
		idle(100);
		SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();

		// shown() renders the list as "[Group] child child". The match ignores case and also looks
		// at lesson titles, so "SLEEP" keeps only Cat, one of whose lessons is "Sleeping cat", in
		// both Downloaded and Pets.
		search.setQuery("SLEEP", false);
		assertEquals("[Downloaded] Cat [Pets] Cat", shown(list));
		search.setQuery("dog", false);
		assertEquals("[Pets] Dog", shown(list));
		// A second CategoryListAdapter built over the same data and catData sees the filtered
		// result, so the filter must work on that shared data. Its first group is Pets (data index
		// 1) and its first child is Dog (child 1 there).
		org.ralberel.app.CategoryListAdapter other = new org.ralberel.app.CategoryListAdapter(list, list.data, list.catData);
		assertEquals(list.data.get(1), other.getGroup(0));
		assertEquals(list.data.get(1).get(1), other.getChild(0, 0));
		search.setQuery("zebra", false);
		assertEquals("", shown(list));
		// An empty query brings back every group and child and leaves the first group expanded.
		search.setQuery("", false);
		assertEquals("[Downloaded] Cat [Pets] Cat Dog [Cars] Car", shown(list));
		assertTrue(list(list).isGroupExpanded(0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPromotedAppIsShownInsteadOfTheLessonsUntilItIsInstalled() throws Exception {
		// The content tree is copied so the promo response and banner file written here stay
		// within this test.
		Path root = copyOfContent();
		// The promo list names one package that install() marks as present and one that is not
		// installed. The app therefore picks com.example.painter and keeps it under promoPackage
		// in its activity preferences.
		Files.writeString(root.resolve("gpromo/get_promo_apps.php"), "[\"com.example.installed\", \"com.example.painter\"]");
		Files.copy(root.resolve("draw/app04/icon_h11d.png"), root.resolve("gpromo/banners/com.example.painter.png"));
		server = serve(root);
		install("com.example.installed");
		ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class, launchWithoutTutorial());
		MainListActivity list = controller.setup().get();
		waitFor(() -> list.promoLock);
		assertEquals("com.example.painter", list.getPreferences(0).getString("promoPackage", ""));

		// While promoLock holds, tapping Cat starts no activity and shows the promo dialog
		// instead.
		clickChild(list, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		Dialog promo = ShadowDialog.getLatestDialog();
		View banner = promo.findViewById(R.id.promo_image);
		// The banner is laid out at 400 by 400 so touch coordinates land on it. A touch at (390,
		// 10), near the top-right corner, asks for confirmation; a touch at (200, 300) opens the
		// store page of the promoted package.
		banner.layout(0, 0, 400, 400);
		touch(banner, 390, 10);
		assertEquals("Install this app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		touch(banner, 200, 300);
		assertEquals("market://details?id=com.example.painter", shadowOf(list).getNextStartedActivity().getDataString());

		install("com.example.painter");
		// Once the promoted package is installed, a pause and resume makes the app report it to
		// set_promo_complete.php with promopackage set. After that, tapping Cat opens the lesson
		// list activityWSIQ again.
		controller.pause().resume();
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/gpromo/set_promo_complete.php") && r.contains("promopackage=com.example.painter")));
		clickChild(list, 1, 0);
		assertEquals(activityWSIQ.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedPromotedAppFoundInstalledIsReportedAndNothingIsPromotedWhenAllAreInstalled() throws Exception {
		Path root = copyOfContent();
		Files.writeString(root.resolve("gpromo/get_promo_apps.php"), "[\"com.example.installed\"]");
		server = serve(root);
		install("com.example.installed");
		install("com.example.painter");
		// The launch intent is built first, and only then is promoPackage written into
		// MainListActivity's own preferences file. The first open therefore finds the saved
		// package already installed and reports it.
		Intent next = launchWithoutTutorial();
		RuntimeEnvironment.getApplication().getSharedPreferences("org.privivik.lessons.MainListActivity", 0).edit().putString("promoPackage", "com.example.painter").commit();
		open(next);
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/gpromo/set_promo_complete.php")));
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("promopackage=com.example.painter")));

		// On the next start the promo list names only an installed package. The list is fetched
		// once in total, the report is not sent again, and promoLock stays false, so Cat opens its
		// lessons.
		final MainListActivity shown = open(launchWithoutTutorial());
		waitFor(() -> server.requests.stream().filter(r -> r.startsWith("/gpromo/get_promo_apps.php")).count() == 1);
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/gpromo/set_promo_complete.php")).count());
		idle(500);
		assertFalse(shown.promoLock);
		clickChild(shown, 1, 0);
		assertEquals(activityWSIQ.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Turns showTutorial off in the Tutorial preferences before building the launch intent, so
	 * activities opened with it skip the tutorial overlay.
	 */
	static Intent launchWithoutTutorial() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Tutorial", 0).edit().putBoolean("showTutorial", false).commit();
		return launch();
	}

	/**
	 * Sends only an ACTION_DOWN at (x, y) in the view's own coordinates, with down time and event
	 * time both now. No UP follows, so the view responds to the press alone.
	 */
	static void touch(View v, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
