/*
 * Robolectric tests of downloading and updating content against a local content server. Each test
 * serves a copy of the content, sometimes edited first, starts the app and drives the list with
 * AppRun's helpers. It then checks toasts, row data, files under the external cache dir and the
 * server's request log. stop() shuts the server and waits for AsyncTask's serial executor to run
 * one task, so work from one test can't carry into the next.
 */
package org.privivik.lessons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.privivik.lessons.AppRun.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.webkit.WebView;

import host.ContentServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.tallatec.naxaj.AppStoreHelper;
import org.tallatec.naxaj.activityWSIQ;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Set by each test and stopped in stop().
	 */
	ContentServer server;

	@After
	public void stop() {
		// Null when a test failed before creating its server.
		if (server != null) server.stop();
		// a loader left waiting would hold AsyncTask's serial executor from every later test: let it end
		CountDownLatch free = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this one runs only after everything queued
		// before it.
		AsyncTask.SERIAL_EXECUTOR.execute(free::countDown);
		waitFor(() -> free.getCount() == 0);
	}

	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a wifi entry that is either connected or disconnected.
		NetworkInfo.DetailedState state = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Taps Car (not loaded) twice while the server holds its lessons, then waits for its download; returns the progress values its row showed. */
	static List<Object> downloadCar(MainListActivity list, ContentServer server) {
		final List<Object> progress = Collections.synchronizedList(new ArrayList<Object>());
		// Copies Car's row into a map whose put also records every progress value. Putting the
		// copy into list.data makes the app's updates go through it.
		Map<String, Object> row = new HashMap<String, Object>(list.data.get(2).get(0)) {
			@Override
			public Object put(String key, Object value) {
				if (key.equals(AppConfig.ATTRIBUTE_NAME_PROGRESS)) progress.add(value);
				return super.put(key, value);
			}
		};
		list.data.get(2).set(0, row);
		// The server holds its responses until the latch opens, so the second tap lands while the
		// download is still running.
		server.hold = new CountDownLatch(1);
		clickChild(list, 2, 0);
		assertEquals("Downloading the lessons...", ShadowToast.getTextOfLatestToast());
		clickChild(list, 2, 0);
		// While the row is loading, a second tap only shows this toast and starts nothing new.
		assertEquals("Please wait, the lessons are downloading", ShadowToast.getTextOfLatestToast());
		server.hold.countDown();
		// Waits, up to 20 s, for the row's loading flag to clear.
		waitFor(() -> !(Boolean) row.get(AppConfig.ATTRIBUTE_NAME_LOADING));
		return progress;
	}

	private void downloadsAndOpens(boolean onWifi, Object... progress) throws Exception {
		server = serverAtBundledVersions();
		wifi(onWifi);
		MainListActivity list = startWithoutTutorial();
		// The progress values must be written in exactly this order.
		assertArrayEquals(progress, downloadCar(list, server).toArray());
		assertEquals("Car is ready to draw", ShadowToast.getTextOfLatestToast());
		// The row is marked loaded and is added to group 0, the downloaded group.
		assertEquals("ico_loaded", list.data.get(2).get(0).get(AppConfig.ATTRIBUTE_NAME_LOADED));
		assertTrue(list.data.get(0).contains(list.data.get(2).get(0)));
		File step = new File(extStore(list), "assets/app03/lesson02/step_02.png");
		assertStored(step);

		// The last row of group 0 is Car, just added; tapping it starts activityWSIQ with appid 3.
		clickChild(list, 0, list.data.get(0).size() - 1);
		Intent lessons = shadowOf(list).getNextStartedActivity();
		assertEquals(activityWSIQ.class.getName(), lessons.getComponent().getClassName());
		assertEquals(3, lessons.getIntExtra("appid", 0));
	}

	/**
	 * Depth-first search that returns the first WebView found.
	 */
	static WebView find(android.view.View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** The file holds a PNG in the stored form. */
	static void assertStored(File file) throws Exception {
		// The first four bytes of the PNG signature. The raw file must not start with them, but
		// its decoded start must.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		byte[] head = new byte[4];
		new FileInputStream(file).read(head);
		assertFalse(Arrays.equals(png, head));
		// A fresh stream starts at key index 0, which matches the start of the file.
		new AppStoreHelper.XORInputStream(new FileInputStream(file), "com.calrinix.kids".getBytes()).read(head);
		assertArrayEquals(png, head);
	}

	@Test
	public void anAppDownloadsOnWifiWithItsLessonsInParallel() throws Exception {
		downloadsAndOpens(true, 5, 10, 55, 100);
	}

	@Test
	public void anAppDownloadsWithoutWifiOneLessonAfterAnother() throws Exception {
		// Without wifi the values run 10, 10, 60 where the wifi run goes 10, 55, 100.
		downloadsAndOpens(false, 5, 10, 10, 60);
	}

	@Test
	public void aDownloadFailsWhenTheServerIsGoneOrALessonIsMissingAndOfflineItAsksForTheNetwork() throws Exception {
		Path root = copyOfContent();
		// With this zip gone, every download of Car fails at lesson 2.
		Files.delete(root.resolve("draw/app03/lesson02.zip"));
		server = serve(root);
		wifi(true);
		MainListActivity list = startWithoutTutorial();
		downloadCar(list, server);
		assertEquals("Car could not be downloaded", ShadowToast.getTextOfLatestToast());
		// Each failed download requests the missing lesson three times.
		assertEquals(3, Collections.frequency(server.requests, "/draw/app03/lesson02.zip"));
		assertEquals("ico_not_loaded", list.data.get(2).get(0).get(AppConfig.ATTRIBUTE_NAME_LOADED));
		assertFalse(new AppStoreHelper(list).isAppDataComplete(3));

		wifi(false);
		downloadCar(list, server);
		assertEquals("Car could not be downloaded", ShadowToast.getTextOfLatestToast());
		// Another three requests without wifi, six in all; Car stays out of the downloaded group.
		assertEquals(6, Collections.frequency(server.requests, "/draw/app03/lesson02.zip"));
		assertFalse(list.data.get(0).contains(list.data.get(2).get(0)));

		server.stop();
		wifi(false);
		// With the server stopped and the app's list file removed, the download still ends in the
		// failure toast.
		new File(extStore(list), "assets/app03/listdata.xml").delete();
		downloadCar(list, server);
		assertEquals("Car could not be downloaded", ShadowToast.getTextOfLatestToast());
		assertFalse(new AppStoreHelper(list).isAppDataComplete(3));

		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping Car only asks for a connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickChild(list, 2, 0);
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLessonMarkedDeleteIsFetchedAgain() throws Exception {
		Path root = copyOfContent();
		server = serve(root);
		MainListActivity list = startWithoutTutorial();
		downloadCar(list, server);
		Path listdata = root.resolve("draw/app03/listdata.xml");
		// Marks lesson 1 delete on the server, and removing lesson 2's icon marker makes the app
		// incomplete, so the second tap downloads again.
		Files.writeString(listdata, Files.readString(listdata).replace("<lesson id=\"1\">", "<lesson id=\"1\" delete=\"true\">"));
		new File(extStore(list), "assets/app03/lesson02/icon_").delete();
		// Resetting the row's loaded state makes the tap download instead of opening.
		list.data.get(2).get(0).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_not_loaded");
		downloadCar(list, server);
		// Lesson 1 is fetched a second time, and the app ends up complete.
		assertEquals(2, Collections.frequency(server.requests, "/draw/app03/lesson01.zip"));
		assertTrue(new AppStoreHelper(list).isAppDataComplete(3));
	}

	@Test
	public void anUpdateBringsNewAndUpdatedAppsThenTheNewsShowsOnce() throws Exception {
		server = serve(copyOfContent());
		MainListActivity list = startWithoutTutorial();
		// The served lists keep their own versions, which differ from the bundled ones, so an
		// update runs and the list finishes to restart.
		idle(1000);
		waitFor(list::isFinishing);
		assertTrue(server.requests.contains("/draw/category/H11D/cat_02.png"));
		assertTrue(server.requests.contains("/draw/app04/listdata.xml"));

		// Relaunching shows the updated list, new and updated markers and the news dialog, and the
		// isUpdated flag set by restartApp has been cleared.
		MainListActivity restarted = open(launch());
		assertEquals("[Downloaded] Cat [Pets] Cat Dog [Cars and buses] Car Bus", shown(restarted));
		assertEquals("ico_list_upd", restarted.data.get(1).get(1).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("ico_list_new", restarted.data.get(2).get(1).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("", restarted.data.get(1).get(0).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		AlertDialog news = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(news != null);
		assertFalse(restarted.getSharedPreferences("UPDATE", 0).getBoolean("isUpdated", true));
	}

	@Test
	public void noUpdateRunsAtTheSameVersionsOrWithoutTheServer() throws Exception {
		server = serverAtBundledVersions();
		MainListActivity list = startWithoutTutorial();
		idle(1000);
		// Waits for the version check, then idles further so that a late update would show up as
		// finishing.
		waitFor(() -> server.requests.contains("/draw/categorylist.xml"));
		idle(1000);
		assertFalse(list.isFinishing());
		assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/draw/app") || r.startsWith("/draw/category/")));

		// With the server gone, a fresh start must not restart either.
		server.stop();
		list = startWithoutTutorial();
		idle(2000);
		assertFalse(list.isFinishing());
	}

	@Test
	public void anUpdatedAppWhoseVersionSaysDeleteLosesItsLessons() throws Exception {
		Path root = copyOfContent();
		Path listdata = root.resolve("draw/app01/listdata.xml");
		// App 1's list gets version 2 with delete="true", and the main list raises app 1 to
		// version 2, so app 1 is updated.
		Files.writeString(listdata, Files.readString(listdata).replace("<version>1</version>", "<version delete=\"true\">2</version>"));
		Path main = root.resolve("draw/maindatalist.xml");
		Files.writeString(main, Files.readString(main).replace("<category>1</category><version>1</version>", "<category>1</category><version>2</version>"));
		server = serve(root);
		MainListActivity list = startWithoutTutorial();
		assertTrue(new AppStoreHelper(list).isAppDataComplete(1));
		idle(1000);
		waitFor(list::isFinishing);
		// After the update, app 1's lesson folder is gone while its icon and list file remain.
		assertFalse(new File(extStore(list), "assets/app01/lesson01").exists());
		assertTrue(new File(extStore(list), "assets/app01/icon_h11d.png").exists());
		assertTrue(new File(extStore(list), "assets/app01/listdata.xml").exists());
	}

	@Test
	public void theNewsDialogShowsTheServersPageAndFollowsItsLinks() throws Exception {
		server = serverAtBundledVersions();
		MainListActivity list = startWithoutTutorial();
		// The menu item is matched by its title.
		list.onOptionsItemSelected(new RoboMenuItem().setTitle("What's new"));
		AlertDialog news = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		WebView page = find(news.getWindow().getDecorView());
		assertEquals(server.url() + "/gnews/index.php", shadowOf(page).getLastLoadedUrl());
		// The dialog stays hidden until the page reports it has finished loading.
		assertFalse(news.isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "/gnews/index.php");
		assertTrue(news.isShowing());

		// An "app:" link opens the market page for the package named after the colon.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:com.example.painter");
		assertEquals("market://details?id=com.example.painter", shadowOf(list).getNextStartedActivity().getDataString());
		// A /draw/N link opens the lessons of app N when it is loaded; for Car (app 3, not loaded)
		// nothing starts and its row is selected instead.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/draw/1");
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("appid", 0));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/draw/3");
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(android.widget.ExpandableListView.getPackedPositionForChild(2, 0), list(list).getSelectedPosition());
	}
}
