/*
 * Stand-in for the Vungle video SDK, which no registry here serves: only the members the app
 * calls. After init() an ad is playable; playAd() plays it through (start, full view, end).
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();
	private static final int VIDEO_MILLIS = 15000;
	private EventListener[] listeners = new EventListener[0];
	private boolean playable;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		// Playable at once here, unlike the SDK, which downloads an ad first and reports it
		// through onAdPlayableChanged.
		playable = true;
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = listeners;
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void playAd() {
		if (!playable) return;
		final EventListener[] current = listeners;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventListener l : current) l.onAdStart();
				for (EventListener l : current) l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
				for (EventListener l : current) l.onAdEnd(false);
			}
		});
	}
}
