/*
 * Runs on every launch. It fills AppConfig's shared context, server URL, device id and country,
 * unpacks the bundled zip into the external cache dir when the data file is missing, then starts
 * MainListActivity and finishes itself. Screens reach the ad hooks, which do nothing here, through
 * the static activity field.
 */
package org.tallatec.naxaj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.privivik.lessons.AppConfig;
import org.privivik.lessons.MainListActivity;

/**
 * The loader every start goes through: it sets the shared settings, installs the bundled content
 * into the external cache dir on the first start, and opens the category list. The screens reach
 * the ad hooks through the static activity.
 */
public class BaseLoadActivity extends Activity {
	/**
	 * Set to the latest created instance in onCreate and never cleared.
	 */
	public static BaseLoadActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		AppConfig.mContext = getApplicationContext();
		// A URL that is already set (AppRun.serve sets one) is kept; the resource value is used
		// only when the field is empty.
		if (AppConfig.ServerURL.equals("")) AppConfig.ServerURL = getString(R.string.server_url);
		AppConfig.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AppConfig.country = Locale.getDefault().getCountry();

		File extStore = getExternalCacheDir();
		// The data file marks content as installed. An unzip that fails before writing it leads to
		// a fresh unpack on the next start.
		if (!new File(extStore, "assets/" + AppConfig.xmlDataFile).exists()) {
			try {
				// the bundle's entries are already in the stored form
				File zip = new File(getCacheDir(), AppConfig.zipAssets);
				// The asset is copied to a real file first because unzip takes a path.
				AppStoreHelper.copy(getAssets().open(AppConfig.zipAssets), new FileOutputStream(zip));
				AppStoreHelper.unzip(zip.getAbsolutePath(), extStore.getAbsolutePath());
				zip.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The list is started before finish, so no loader screen is left behind.
		startActivity(new Intent(this, MainListActivity.class));
		finish();
	}

	/** Shows a banner at the end of the given layout. */
	public void loadBanner(LinearLayout view) {
	}

	/** Called when a screen closes, before the next content is shown. */
	public void prepareContent() {
	}

	/** Called every few lessons opened, and once at the end of a lesson. */
	public void showContent() {
	}
}
