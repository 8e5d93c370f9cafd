/*
 * Test helpers that drive the app through Robolectric. They serve content from a temporary copy
 * and point AppConfig.ServerURL at it, launch the loader and open the list it starts, advance the
 * main looper, and click or read rows of the list. Tests call serve or serverAtBundledVersions
 * before start, since the loader fills ServerURL only when it is empty. waitFor mixes looper
 * idling with real sleeps so that work on other threads can progress.
 */
package org.privivik.lessons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calrinix.kids.BannerActivity;

import host.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app the way a user does, for the tests. */
public class AppRun {
	/** The stand-in server over a copy of its content, with the lists at the bundled versions. */
	public static ContentServer serverAtBundledVersions() throws IOException {
		Path root = copyOfContent();
		// The copy's list files are overwritten with the bundled ones, so the server reports the
		// versions the app starts with and no update follows.
		for (String list : new String[] {"maindatalist.xml", "categorylist.xml"}) {
			Files.copy(Path.of("src/main/content/cache/assets", list), root.resolve("draw/" + list), StandardCopyOption.REPLACE_EXISTING);
		}
		return serve(root);
	}

	public static ContentServer serve(Path root) throws IOException {
		ContentServer server = new ContentServer(root.toFile());
		// Set before the loader runs, which then keeps this URL.
		AppConfig.ServerURL = server.url();
		return server;
	}

	public static Path copyOfContent() throws IOException {
		Path root = Files.createTempDirectory("content");
		// Files.walk visits a directory before its contents, so the directory is created before
		// its files are copied. try-with-resources closes the walk stream.
		try (Stream<Path> files = Files.walk(ContentServer.DEFAULT_ROOT.toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = root.resolve(ContentServer.DEFAULT_ROOT.toPath().relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to);
			}
		}
		return root;
	}

	/** Starts the app from its launcher and waits until the list and the first lessons are in. */
	public static MainListActivity start() {
		return open(launch());
	}

	/** Runs the launcher (it installs the bundled content); returns the screen it opens. */
	public static Intent launch() {
		// setup() runs create, start and resume, so onCreate installs the content and starts the
		// next screen; the recorded Intent for that screen is returned.
		Activity launcher = Robolectric.buildActivity(BannerActivity.class).setup().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	public static MainListActivity open(Intent next) {
		MainListActivity list = Robolectric.buildActivity(MainListActivity.class, next).setup().get();
		// The short idle lets the work that was posted start before the wait for the list's dialog
		// to be gone or hidden.
		idle(300);
		waitFor(() -> list.dialog == null || !list.dialog.isShowing());
		return list;
	}

	/** Starts the app with its tutorial seen before. */
	public static MainListActivity startWithoutTutorial() {
		// Written before the list is created, so the list reads it at startup.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Tutorial", 0)
				.edit().putBoolean("showTutorial", false).commit();
		return start();
	}

	/** Makes the app look installed by the given store. */
	public static void installedFrom(String store) {
		// Sets the installer name that getAppStoreType reads for this app's package.
		org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.calrinix.kids", store);
	}

	/** Lets the main thread run for millis of clock time. */
	public static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main thread until done holds (background work goes on meanwhile), at most 20 s. */
	public static void waitFor(BooleanSupplier done) {
		// At most 400 rounds of 50 ms looper time plus a 50 ms real sleep, which is 20 s of real
		// waiting in all.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Checked once more after the last round before failing.
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Taps a button of the dialog that the next call shows (queued now, run inside its loop). */
	public static void answerNextDialog(final int button) {
		// Posted now and run later, when showConfirmDialog's loop dispatches it after the dialog
		// is shown, so the latest dialog is the new one. button is a DialogInterface.BUTTON_*
		// constant.
		new Handler(Looper.getMainLooper()).post(() ->
				((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick());
	}

	public static ExpandableListView list(MainListActivity activity) {
		return activity.findViewById(R.id.list);
	}

	public static void clickGroup(MainListActivity activity, int group) {
		ExpandableListView list = list(activity);
		// A fresh row view is built only to pass to performItemClick. The flat position comes from
		// the packed group position.
		View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	public static void clickChild(MainListActivity activity, int group, int child) {
		ExpandableListView list = list(activity);
		// Expands the group first so the child is part of the flat list that the click position
		// refers to.
		list.expandGroup(group);
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	/** The titles the list shows: "[group]" then its rows. */
	public static String shown(MainListActivity activity) {
		ExpandableListView list = list(activity);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Produces text such as "[Pets] Cat Dog [Cars] Car"; trim removes the last space.
			out.append('[').append(title(adapter.getGroupView(g, false, null, list))).append(']');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) out.append(' ').append(title(adapter.getChildView(g, c, false, null, list)));
			out.append(' ');
		}
		return out.toString().trim();
	}

	static String title(View row) {
		// Every group and child row must contain a txtTitle view.
		return ((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString();
	}

	public static File extStore(Activity activity) {
		return activity.getExternalCacheDir();
	}
}
