/*
 * Robolectric tests of the main list on first and later starts: unpacking the bundled lessons, the
 * step-by-step tutorial, a fix list that reorders apps, and status icons read from the app list. A
 * fresh content server is made before each test and stopped after it. store() writes a file into
 * the external cache and runs AppStoreHelper.encryptFile on it with the app's package id, so a
 * list placed there before open() is read in its stored form.
 */
package org.privivik.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.privivik.lessons.AppRun.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.tallatec.naxaj.AppStoreHelper;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	ContentServer server;

	@Before
	public void serve() throws Exception {
		server = serverAtBundledVersions();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void firstStartUnpacksTheFirstLessonsAndRunsTheTutorial() {
		// start() leaves the tutorial on, so the overlay text shows while the lessons of app 1 are
		// already on external storage.
		MainListActivity list = start();
		assertEquals("[Downloaded] Cat [Pets] Cat Dog [Cars] Car", shown(list));
		assertTrue(new AppStoreHelper(list).isAppDataComplete(1));
		assertTrue(new File(extStore(list), "assets/app01/lesson05/step_02.png").isFile());

		TextView text = list.findViewById(R.id.tutorialText);
		assertEquals("Hi! Let me show you around. Tap Next.", text.getText().toString());
		// Search still works while the tutorial runs; the query is cleared again before the
		// tutorial is stepped through.
		list.invalidateOptionsMenu();
		idle(100);
		SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
		search.setQuery("dog", false);
		assertEquals("[Pets] Dog", shown(list));
		search.setQuery("", false);
		list.findViewById(R.id.tutorialNext).performClick();
		assertEquals("Tap the category Pets to open it.", text.getText().toString());
		clickGroup(list, 1);
		assertEquals("Tap Cat to download its lessons.", text.getText().toString());
		// Tapping Cat sets tutorialStep to 4 at once; the step becomes 5 only after the lessons
		// finish loading, which the waitFor covers.
		clickChild(list, 1, 0);
		assertEquals(4, list.tutorialStep);
		waitFor(() -> list.tutorialStep == 5);
		assertEquals("Done! Downloaded lessons are kept in Downloaded. Tap it.", text.getText().toString());
		clickGroup(list, 0);
		assertEquals(6, list.tutorialStep);
		// Next on the last step ends the tutorial, which shows as tutorialStep -1 with the text
		// hidden.
		list.findViewById(R.id.tutorialNext).performClick();
		assertEquals(-1, list.tutorialStep);
		assertEquals(View.INVISIBLE, text.getVisibility());
	}

	@Test
	public void laterStartsShowTheListAtOnceAndTheMenuRunsTheTutorialAgain() {
		// The first start records the tutorial as seen, so the second one shows the list straight
		// away.
		start();
		MainListActivity list = start();
		assertEquals(-1, list.tutorialStep);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tutorialText).getVisibility());
		assertEquals("[Downloaded] Cat [Pets] Cat Dog [Cars] Car", shown(list));

		// Choosing Tutorial from the menu restarts at step 1 and shows the overlay again.
		list.onOptionsItemSelected(new RoboMenuItem().setTitle("Tutorial"));
		assertEquals(1, list.tutorialStep);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tutorialText).getVisibility());
	}

	@Test
	public void theFixListOverridesTheOrderOfApps() throws Exception {
		Intent next = launch();
		// Giving app 1 an order of 5 in the fix list moves Cat behind Dog, in both Downloaded and
		// Pets.
		store(next, "assets/maindatalist_fix.xml", "<apps><app id=\"1\"><order>5</order></app></apps>");
		MainListActivity list = open(next);
		assertEquals("[Downloaded] Dog [Pets] Dog Cat [Cars] Car", shown(list));
	}

	@Test
	public void statusIconsMarkNewAndUpdatedAppsAndAppsWithoutAnIconAreLeftOut() throws Exception {
		Intent next = launch();
		// This list marks Cat as upd and Car and Bus as new. Bus, app 4, is not shown anywhere,
		// and no assets/app04 folder is created for it.
		store(next, "assets/maindatalist.xml", "<apps><version>1</version>"
				+ "<app id=\"1\" status=\"upd\"><name>Cat</name><lessons>5</lessons><lock>0</lock><order>1</order><category>1</category></app>"
				+ "<app id=\"2\"><name>Dog</name><lessons>3</lessons><lock>0</lock><order>2</order><category>1</category></app>"
				+ "<app id=\"3\" status=\"new\"><name>Car</name><lessons>2</lessons><lock>0</lock><order>1</order><category>2</category></app>"
				+ "<app id=\"4\" status=\"new\"><name>Bus</name><lessons>2</lessons><lock>0</lock><order>2</order><category>2</category></app>"
				+ "</apps>");
		MainListActivity list = open(next);
		assertEquals("[Downloaded] Cat [Pets] Cat Dog [Cars] Car", shown(list));
		// Each row turns its status into an image name: upd gives ico_list_upd, new gives
		// ico_list_new, and no status gives an empty string. The catData entries at indexes 1 and
		// 2 also carry ico_list_new.
		assertEquals("ico_list_upd", list.data.get(1).get(0).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("", list.data.get(1).get(1).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("ico_list_new", list.data.get(2).get(0).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("ico_list_new", list.catData.get(1).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("ico_list_new", list.catData.get(2).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertFalse(new File(extStore(list), "assets/app04").exists());
	}

	/** Writes a file into the external cache in the stored form. */
	static void store(Intent next, String path, String text) throws Exception {
		// Files go under the external cache root, the same root that is then passed to
		// encryptFile.
		File root = org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir();
		File f = new File(root, path);
		// mkdirs creates nested folders such as assets/ in an empty cache before the stream opens.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		// The plain UTF-8 text is written first; encryptFile then turns the file at that path into
		// its stored form, using the package id and cache root.
		AppStoreHelper.encryptFile(f.getPath(), "com.calrinix.kids", root);
	}
}
