/*
 * The host's start: opens the app under Robolectric as a launcher would (BannerActivity, then the
 * screen it opens), against the stand-in content server, writes a screenshot of each screen it
 * reaches to target/ and prints the list it shows. Run it with
 *   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calrinix.kids.BannerActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.privivik.lessons.AppConfig;
import org.privivik.lessons.MainListActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(ContentServer.DEFAULT_ROOT);
		AppConfig.ServerURL = server.url();
		Activity launcher = Robolectric.buildActivity(BannerActivity.class).setup().get();
		shot(launcher, "BannerActivity");
		Intent next = shadowOf(launcher).getNextStartedActivity();
		MainListActivity list = Robolectric.buildActivity(MainListActivity.class, next).setup().get();
		// the list fills in after its start delay, then the first lessons unpack in the background
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		shot(list, "MainListActivity");
		ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(org.privivik.lessons.R.id.list)).getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println("[" + title(adapter.getGroupView(g, false, null, null)) + "]");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				System.out.println("    " + title(adapter.getChildView(g, c, false, null, null)));
			}
		}
		server.stop();
	}

	private static String title(View row) {
		return ((android.widget.TextView) row.findViewById(org.privivik.lessons.R.id.txtTitle)).getText().toString();
	}

	private static void shot(Activity activity, String name) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/" + name + ".png");
	}
}
