/*
 * Stand-in for the Pollfish survey SDK, which no registry here serves: only the members the app
 * calls. init() offers one survey to the calling activity; show() runs it through, reporting it
 * opened, completed and closed, to the listeners that activity implements.
 */
package com.pollfish.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;

public class PollFish {
	private static Activity host;
	private static boolean offered;

	public static void init(final Activity activity, String apiKey, Position position, int padding) {
		host = activity;
		offered = true;
		// Always offers a survey and makes no server call, unlike the SDK, where a survey may not
		// come.
		post(new Runnable() {
			@Override
			public void run() {
				if (activity instanceof PollfishSurveyReceivedListener)
					((PollfishSurveyReceivedListener) activity).onPollfishSurveyReceived(false);
			}
		});
	}

	public static void show() {
		if (!offered || host == null) return;
		offered = false;
		final Activity activity = host;
		post(new Runnable() {
			@Override
			public void run() {
				if (activity instanceof PollfishOpenedListener) ((PollfishOpenedListener) activity).onPollfishOpened();
				if (activity instanceof PollfishSurveyCompletedListener)
					((PollfishSurveyCompletedListener) activity).onPollfishSurveyCompleted(false);
				if (activity instanceof PollfishClosedListener) ((PollfishClosedListener) activity).onPollfishClosed();
			}
		});
	}

	/**
	 * Empty here, whereas the SDK hides its survey panel.
	 */
	public static void hide() {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
