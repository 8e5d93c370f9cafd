/*
 * Holds app-wide constants and mutable static state: file and asset names, lock mode codes, the
 * map keys used for list items, and two persisted values, a launch counter and a lock flag.
 * LoadSettings and SaveSettings move those two values between the static fields and a private
 * SharedPreferences file. Both need mContext set first, since each reads it directly.
 */
package org.privivik.lessons;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    /**
     * Reassigned by both LoadSettings and SaveSettings on each call, so nothing besides mContext
     * has to be prepared beforehand.
     */
    private static SharedPreferences settings;
    public static final long MaxLaunchCounter = 3;
    public static final String xmlDataFile = "maindatalist.xml";
    public static final String xmlDataFile2 = "maindata2.xml";
    public static final String xmlDataFixFile = "maindatalist_fix.xml";
    public static final String xmlListFile = "listdata.xml";
    public static final String xmlCategoriesFile = "categorylist.xml";
    public static final String imgIconFile = "icon_";
    public static final String imgBackgroundFile = "bg.png";
    public static final String imgIconLockFile = "icon_lock.png";
    public static final String imgLoadedFile = "icon_loaded.png";
    public static final String imgExt = ".png";
    public static final String imgExt2 = ".jpg";
    public static final String zipAssets = "assets.zip";

    public static final String namePxStep = "step_";
    public static final String namePxLesson = "lesson";
    public static final String namePxApp = "app";
    public static final String nameNoMedia = ".nomedia";
    private static final String PREFS_NAME = "H2D_PREFS";

    /**
     * Must be assigned before LoadSettings or SaveSettings is called, because both dereference it
     * without a null check.
     */
    public static Context mContext;
    public static String deviceId;
    public static String country;

    public static final int alfaOn = 100;
    public static final int alfaOff = 255;
    /**
     * Persisted under the key ItemsLock; when that key is absent, LoadSettings sets it to true,
     * which matches this initial value.
     */
    public static boolean isLocked = true;
    /**
     * Persisted under the key LaunchCounter; LoadSettings sets it to 0 when that key is absent.
     */
    public static long LaunchCounter = 0;

    public static String ServerURL = "";

    // Locking modes (RATE, BUY, POLL, VIDEO)
    public static final int LOCK_NO = 0;
    public static final int LOCK_RATE = 1;
    public static final int LOCK_BUY = 2;
    public static final int LOCK_POLL = 3;
    public static final int LOCK_VIDEO = 4;

    // Attribute names of list items
    public static String ATTRIBUTE_NAME_TEXT = "text";
    /**
     * These strings are keys into the per-item maps; LoadAppTask reads and writes TEXT, LOADING,
     * LOADED and PROGRESS through them.
     */
    public static String ATTRIBUTE_NAME_TEXT2 = "text2";
    public static String ATTRIBUTE_NAME_IMAGE = "image";
    public static String ATTRIBUTE_NAME_IMAGE_LOCK = "image2";
    public static String ATTRIBUTE_NAME_LOCK = "lock";
    public static String ATTRIBUTE_NAME_ORDER = "order";
    public static String ATTRIBUTE_NAME_ID = "id";
    public static String ATTRIBUTE_NAME_IMAGE_STATUS = "status";
    public static String ATTRIBUTE_NAME_LOADED = "loaded";
    public static String ATTRIBUTE_NAME_LOADING = "loading";
    public static String ATTRIBUTE_NAME_PROGRESS = "progress";
    public static String ATTRIBUTE_NAME_CATEGORY = "category";
    public static String ATTRIBUTE_NAME_RATE = "rate";
    public static String ATTRIBUTE_NAME_RATE2 = "ratedescr";
    public static String ATTRIBUTE_NAME_HIDE = "hide";

    // App status
    public static final String appSAME = ""; // Existing APP (not changed)
    public static final String appNEW = "new"; // NEW APP
    public static final String appUPD = "upd"; // Updated APP
    public static final String appHIDE = "hide"; // Hidden APP

    public static int serverPref = 0;

    // Local application settings
    public static void LoadSettings () {
        // Restore preferences
        settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The second argument is the value returned when the key has never been saved, as on a
        // first launch.
        LaunchCounter = settings.getLong("LaunchCounter", 0);
        isLocked = settings.getBoolean("ItemsLock", true);
    }
    public static void SaveSettings () {
        // Opens the same private file that LoadSettings reads.
        settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both values go through one editor and are committed together; commit writes
        // synchronously, and its boolean result is ignored here.
        editor.putLong("LaunchCounter", LaunchCounter);
        editor.putBoolean("ItemsLock", isLocked);
        editor.commit();
    }

}
