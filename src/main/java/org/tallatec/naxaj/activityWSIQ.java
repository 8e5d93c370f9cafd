/*
 * Shows the lesson list of one lesson pack, chosen by the "appid" extra, and gates each lesson
 * behind a lock that is lifted by rating the app, a Pollfish survey or a Vungle video. onCreate
 * decrypts and parses the pack's listdata.xml into parallel arrays, builds row maps sorted by
 * "order", merges the XML locks into mapLocks (already filled from preferences by LoadSettings)
 * and binds one of two adapters that also hear ad-availability changes. Row clicks either open
 * DrawingActivity or start a survey or video. The ad callbacks then update mapLocks, and
 * SaveSettings writes it back under "map_" keys.
 */
package org.tallatec.naxaj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.main.PollFish;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.privivik.lessons.AppConfig;
import org.privivik.lessons.AvailabilityListener;
import org.privivik.lessons.MainListActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registers itself as the listener for both ad SDKs, so survey and video results arrive here and
 * change mapLocks. The adapter holds the same mapLocks map, so after invalidateViews its rows show
 * the new lock state.
 */
public class activityWSIQ extends Activity implements PollfishSurveyCompletedListener, PollfishClosedListener, PollfishSurveyReceivedListener, PollfishOpenedListener, EventListener {
    String serie;
    private int AppID;
    RemoteResources resources;
    private AppStoreHelper mtools;
    /**
     * Set in onCreate only after the appid and listdata checks pass, so it points at an instance
     * that has its list bound.
     */
    static activityWSIQ activity;

    /**
     * Lock codes as they appear in each lesson's "lock" element and as stored in mapLocks.
     */
    final int LOCK_NO = 0;
    final int LOCK_RATE = 1;
    final int LOCK_BUY = 2;
    final int LOCK_POLL = 3;
    final int LOCK_VIDEO = 4;
    final int LOCK_PROMOTE = 5;

    /**
     * Keys of each row map. The comparator and the click handler read "order", "lock", "id",
     * "steps" and "text" back as literal strings, so these values and those literals must stay
     * equal.
     */
    final String ATTRIBUTE_NAME_TEXT = "text";
    final String ATTRIBUTE_NAME_TEXT2 = "text2";
    final String ATTRIBUTE_NAME_IMAGE = "image";
    final String ATTRIBUTE_NAME_RATE = "rate";
    final String ATTRIBUTE_NAME_RATE2 = "ratedescr";
    final String ATTRIBUTE_NAME_LOCK = "lock";
    final String ATTRIBUTE_NAME_ORDER = "order";
    final String ATTRIBUTE_NAME_ID = "id";
    final String ATTRIBUTE_NAME_STEPS = "steps";
    final String LOG_TAG = "myLogs";
    File tmp;

    /**
     * Parallel arrays indexed by the lesson's position in the XML, not by its row position after
     * sorting.
     */
    int[] arID;
    int[] arLock;
    int[] arOrder;
    String[] arTitle;
    String[] arImg;
    int[] arSteps;
    String appID;
    int[] arRate;

    /**
     * Indexed by rate minus one, so rate 3 picks "rate3". A rate outside 1..5 throws in onCreate.
     */
    String[] RateImage = new String[] {"rate1",
            "rate2", "rate3", "rate4", "rate5"};

    ListView lstMain;
    View ad;
    boolean isDebuggable = false;
    int appStoreID;


    /**
     * Set when a survey is received and cleared when one completes. nCurrentSurvey is the lesson
     * ID waiting for its survey, or -1 when none is pending.
     */
    private boolean isSurveyAvailable = false;
    private int nCurrentSurvey = -1;

    /**
     * Lesson ID to current lock code. It is filled from preferences, merged with the XML locks,
     * changed by the ad callbacks and handed to the adapter for drawing.
     */
    Map<Integer, Integer> mapLocks = new HashMap<Integer, Integer>();

    /**
     * Lesson ID whose video is playing, or -1. onVideoView reads it to know which lesson to
     * unlock.
     */
    private int nCurrentVideo = -1;
    boolean isVideoAvailable = false;

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Persists unlocks gained during this visit before the activity may be destroyed.
        SaveSettings();

    }

    /**
     * Re-inits and hides Pollfish so the panel does not stay open, marks no survey available and
     * unlocks the pending lesson. Example: with nCurrentSurvey 7, mapLocks gets 7 -> LOCK_NO,
     * which the LOCK_POLL click branch treats as unlocked. The list is then redrawn and the map
     * saved.
     */
    public void onPollfishSurveyCompleted(boolean playfulSurvey) {
        Log.d("Pollfish", "onPollfishSurveyCompleted");
        Log.d("Pollfish", "init(complete)");

        PollFish.init(this, getResources().getString(R.string.key_pollfish), Position.BOTTOM_LEFT, 0);

        PollFish.hide();

        isSurveyAvailable = false;
        if (adStateListener != null)
            adStateListener.onSurveyAvailableChange(isSurveyAvailable);

        // A completion with no lesson pending (-1) changes no lock.
        if (nCurrentSurvey >= 0) {
            if (mapLocks.containsKey(nCurrentSurvey))
                mapLocks.remove(nCurrentSurvey);
            mapLocks.put(nCurrentSurvey, LOCK_NO);
            nCurrentSurvey = -1;
        }
        lstMain.invalidateViews();
        SaveSettings();
    }

    @Override
    public void onPollfishClosed() {
        Log.d("Pollfish", "onPollfishClosed");

        PollFish.init(this, getResources().getString(R.string.key_pollfish), Position.BOTTOM_LEFT, 0);
        PollFish.hide();
    }

    @Override
    public void onPollfishSurveyReceived(boolean b) {
        Log.d("Pollfish", "onPollfishSurveyReceived");
        if (adStateListener != null)
            adStateListener.onSurveyAvailableChange(true);

        isSurveyAvailable = true;
        PollFish.hide();
        lstMain.invalidateViews();
    }

    @Override
    public void onPollfishOpened() {
        Log.d("Pollfish", "onPollfishOpened()");
    }

    /**
     * Singleton whose pause and resume are forwarded from this activity's lifecycle.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Pollfish", "init (resume)");
        PollFish.init(this, getResources().getString(R.string.key_pollfish), Position.BOTTOM_LEFT, 5);
        PollFish.hide();


        vunglePub.onResume();
        isVideoAvailable = vunglePub.isAdPlayable();
        if (adStateListener != null)
            adStateListener.onVideoAvailableChange(isVideoAvailable);

        // hasAd is false when onCreate could not load a banner (offline or no BaseLoadActivity),
        // so each resume retries while online.
        if (!hasAd) {
            boolean online = mtools.isOnline();
            if (BaseLoadActivity.activity != null & online) {
                LinearLayout list = findViewById(R.id.bglist);
                BaseLoadActivity.activity.loadBanner(list);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        MainListActivity.activity.showExitDialog();
                        return true;
                }
                break;
            default:
                break;
        }
        super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Given an XML URL, finds this package's "idapp" start index among the "ad" elements. It then
     * scans the "app" elements from that index for the first package not installed and keeps its
     * localized text and package name. onPostExecute runs on the UI thread and marks the result
     * ready.
     */
    public class PromoteAsyncTask extends AsyncTask<String, String, Void> {
        NodeList Nodes;
        int promoteID = 0;

        @Override
        protected Void doInBackground(String... params) {

            Document doc = mtools.parseXmlFromUrl(params[0]);

            if (doc != null) {
                doc.getDocumentElement().normalize();

                Element root = doc.getDocumentElement();

                Locale current = getResources().getConfiguration().locale;
                Log.w("Locale", current.getCountry().toLowerCase());

                // If several "ad" entries match, the last one wins. If none match, promoteID stays
                // 0 and the scan starts at the first app.
                Nodes = root.getElementsByTagName("ad");
                for (int i = 0; i < Nodes.getLength(); i++) {
                    Node ad = Nodes.item(i);
                    if (ad.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) ad;
                        String ID = eElement.getElementsByTagName("packageid").item(0).getTextContent();

                        if (ID.equals(appID)) {
                            promoteID = Integer.parseInt(eElement.getElementsByTagName("idapp").item(0).getTextContent());
                        }
                    }
                }

                Nodes = root.getElementsByTagName("app");
                // Example: idapp 2 makes the scan start at the third "app" element, so earlier
                // entries are never offered.
                for (int i = promoteID; i < Nodes.getLength(); i++) {
                    Node ad = Nodes.item(i);
                    if (ad.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) ad;
                        String ID = eElement.getElementsByTagName("packageid").item(0).getTextContent();
                        if (!mtools.isPackageInstalled(ID)) {
                            try {
                                // A missing text_<country> element makes item(0) return null, and
                                // the NullPointerException falls back to plain "text". Example:
                                // country "DE" looks for "text_de".
                                promoteText = eElement.getElementsByTagName("text_" + current.getCountry().toLowerCase()).item(0).getTextContent();
                            } catch (NullPointerException e) {
                                promoteText = eElement.getElementsByTagName("text").item(0).getTextContent();
                            }
                            promotePackage = ID;
                            break;
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Set even when the XML could not be fetched, in which case promoteText and
            // promotePackage stay null.
            promoteReady = true;
        }
    }

    int lastVersion;
    int currentVersion;


    /**
     * Set to the package name and used as the password when decrypting listdata.xml.
     */
    String pass;
    protected boolean amazonVersion = false;

    boolean promoteReady = false;
    String promotePackage;
    String promoteText;

    /**
     * When true, the list's first row is an extra item, so click positions are shifted by one
     * before indexing data.
     */
    boolean bShowMoreApps = false;

    /**
     * Counts lesson opens. Every third one that is not a poll or video lesson triggers
     * BaseLoadActivity.showContent.
     */
    int lessonShowCounter = 0;

    boolean hasAd = true;
    /**
     * The bound adapter, which receives survey and video availability. It is null until onCreate
     * binds it, hence the null checks in the callbacks.
     */
    private AvailabilityListener adStateListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        resources = new RemoteResources(this);
        mtools = new AppStoreHelper(this);

        serie = getString(R.string.serie);

        // Only the local serie is remapped. It names files such as bg_h10d.png, while later checks
        // call getString again and still see "H12D".
        if(serie.equals("H12D"))
            serie = "H10D";

        pass = getPackageName();

        // Must run before the XML merge below, so saved unlocks are present when the merge decides
        // which ones to keep.
        LoadSettings();
        appID = getPackageName();

        Bundle b = getIntent().getExtras();
        // With no extras, AppID is 0 and the activity closes. The return skips everything that
        // needs a pack.
        AppID = b == null ? 0 : b.getInt("appid");
        if (AppID == 0) { finish(); return; }

        activity = this;

        appStoreID = mtools.getAppStoreType();


        LinearLayout list = findViewById(R.id.bglist);

        boolean online = mtools.isOnline();
        // If no banner can be loaded now, hasAd is set to false so onResume tries again.
        if (BaseLoadActivity.activity != null & online) {
            BaseLoadActivity.activity.loadBanner(list);
        } else {
            hasAd = false;
        }


        // Padding is a fraction of the raw screen size. Example: a width of 1080 gives a left
        // padding of 1080/22 = 49 pixels for H9D/H4D.
        Display display = getWindowManager().getDefaultDisplay();

        int width = display.getWidth();

        int height = display.getHeight();

        lstMain = findViewById(R.id.list);
        lstMain.setBackgroundDrawable(resources.getDrawable("bg"));

        if (getString(R.string.serie).equals("H9D") | getString(R.string.serie).equals("H4D")){
            lstMain.setPadding(width / 22, height / 36, width / 25, height / 36);
            lstMain.setDivider(resources.getDrawable("separator"));
        } else if(getString(R.string.serie).equals("H11D")) {
            lstMain.setDivider(resources.getDrawable("separator"));
        } else {
            lstMain.setPadding(width / 80, height / 80, width / 80, height / 80);
            lstMain.setDivider(getResources().getDrawable(android.R.color.transparent));
            lstMain.setDividerHeight(8);
        }


        // Vungle must be initialized before isAdPlayable is asked.
        vunglePub.init(this, getResources().getString(R.string.key_vungle));
        vunglePub.setEventListeners(this);
        isVideoAvailable = vunglePub.isAdPlayable();

        // Pack folder from the two-digit app number. Example: AppID 3 gives .../assets/app03/, and
        // 123 gives app123.
        String locPath = resources.extStore.getAbsolutePath() + "/" + "assets" + "/" +
                String.format("app%02d", AppID).toLowerCase() + "/";

        Document doc;
        try {
            // The list is decrypted into a cache file, parsed, and the file deleted. An
            // IOException leaves doc null, which closes the activity below.
            tmp = AppStoreHelper.decryptToCache(locPath + "listdata.xml", pass, getCacheDir());
            InputStream is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch(IOException e) {
            doc = null;
        }
        // The app's lessons are not here (not downloaded, or the list can't be read).
        if (doc == null) { finish(); return; }

        Element root = doc.getDocumentElement();
        NodeList Nodes = root.getElementsByTagName("lesson");


        // получ.узлы child
        int cntList = Nodes.getLength();
        arID = new int[cntList];
        arTitle = new String[cntList];
        arSteps = new int[cntList];
        arLock = new int[cntList];
        arRate = new int[cntList];
        arOrder = new int[cntList];
        // getElementsByTagName returns only elements, so every index is filled. The steps, rate,
        // lock and order children are required: a missing one throws uncaught.
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                try{
                    // Uses an <id> child, or the id attribute when no child exists (item(0) is
                    // null and the exception is caught).
                    arID[i] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                }
                catch(NullPointerException e){
                    arID[i] = Integer.parseInt(eElement.getAttribute("id"));
                }

                try {
                    // Looks for name_<COUNTRY> using the country code as returned (for example
                    // name_DE) and falls back to <name>. A literal backslash-n in the text becomes
                    // a real line break.
                    arTitle[i] = eElement.getElementsByTagName("name_" + resources.locale.getCountry()).item(0).getTextContent().toString();
                } catch(NullPointerException e) {
                    arTitle[i] = eElement.getElementsByTagName("name").item(0).getTextContent().toString();
                }
                arTitle[i] = arTitle[i].replace("\\n", System.getProperty("line.separator"));
                arSteps[i] = Integer.parseInt(eElement.getElementsByTagName("steps").item(0).getTextContent());
                arRate[i] = Integer.parseInt(eElement.getElementsByTagName("rate").item(0).getTextContent());
                arLock[i] = Integer.parseInt(eElement.getElementsByTagName("lock").item(0).getTextContent());
                arOrder[i] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());

            }
        }


        lstMain = findViewById(R.id.list);

        // H10D and H12D always use the remote background. Other series use the pack's
        // bg_<serie>.png when it exists, and the same file's presence also sets whiteBack for
        // LockedItemAdapter.
        File f = new File(locPath + "bg_" + serie.toLowerCase() + ".png");
        if (f.exists()) {
            if(getString(R.string.serie).equals("H10D") | getString(R.string.serie).equals("H12D")){
                lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
            }
            else {
                lstMain.setBackgroundDrawable(new BitmapDrawable(locPath + "bg_" + serie.toLowerCase() + ".png"));
            }
        } else {
            lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
        }

        String[] arImg = new String[cntList];
        // Icon path per lesson ID. Example: ID 5 gives locPath + "lesson05/icon.png".
        for (int i = 0; i < cntList; i++) {
            arImg[i] = locPath + String.format("lesson%02d/icon.png", arID[i]);
        }


        String sSeries = resources.getString("app_series");
        String sName = resources.getString("app_category");
        // Takes the first <name> at any depth in document order, so without an earlier one it may
        // be a lesson's name.
        NodeList Nodes1 = root.getElementsByTagName("name");
        if (Nodes1.getLength() > 0)
            sName = Nodes1.item(0).getFirstChild().getNodeValue();
        setTitle(sSeries + ": " + sName);
        String[] RateDescr = resources.getStringArray("diflevels");
        String[] arRatesText = new String[cntList];
        // diflevels is indexed by rate minus one, like RateImage.
        for (int i = 0; i < cntList; i++)
            arRatesText[i] = RateDescr[arRate[i] - 1];

        String[] arRatesImg = new String[cntList];
        for (int i = 0; i < cntList; i++)
            arRatesImg[i] = RateImage[arRate[i] - 1];

        // создаем общий массив для хранения данных
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(cntList);
        Map<String, Object> m;
        // One map per lesson, carrying both display values and the lock, id and steps the click
        // handler needs.
        for (int i = 0; i < cntList; i++) {
            m = new HashMap<String, Object>();
            m.put(ATTRIBUTE_NAME_TEXT, arTitle[i]);
            m.put(ATTRIBUTE_NAME_TEXT2, arSteps[i] + " " + resources.getString("steps"));
            m.put(ATTRIBUTE_NAME_IMAGE, arImg[i]);
            m.put(ATTRIBUTE_NAME_RATE, arRatesImg[i]);
            m.put(ATTRIBUTE_NAME_RATE2, arRatesText[i]);
            m.put(ATTRIBUTE_NAME_LOCK, arLock[i]);
            m.put(ATTRIBUTE_NAME_ORDER, arOrder[i]);
            m.put(ATTRIBUTE_NAME_ID, arID[i]);
            m.put(ATTRIBUTE_NAME_STEPS, arSteps[i]);

            data.add(m);
        }

        // Ascending by order. Example: orders 3 and 1 put the order-1 lesson first.
        // Collections.sort is stable, so equal orders keep their XML order.
        Collections.sort(data, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> obj1, Map<String, Object> obj2) {
                return Integer.parseInt(obj1.get("order").toString()) - Integer.parseInt(obj2.get("order").toString());
            }
        });

        // New IDs take the XML lock. A saved LOCK_NO is reset to the XML lock unless that lock is
        // LOCK_NO or LOCK_POLL. Example: saved 4 -> 0 with XML lock 4 becomes 4 again, while XML
        // lock 3 keeps 0.
        for (int i = 0; i < data.size(); i++) {
            int LockID = Integer.parseInt(data.get(i).get("lock").toString());
            int ID = Integer.parseInt(data.get(i).get("id").toString());

            if (!mapLocks.containsKey(ID)) {
                mapLocks.put(ID, LockID);
            } else {
                if (mapLocks.get(ID) == LOCK_NO && LockID != LOCK_NO && LockID != LOCK_POLL) {
                    mapLocks.remove(ID);
                    mapLocks.put(ID, LockID);
                }
            }
        }

        // массив имен атрибутов, из которых будут читаться данные
        String[] from = {ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_TEXT2,
                ATTRIBUTE_NAME_IMAGE, ATTRIBUTE_NAME_RATE, ATTRIBUTE_NAME_RATE2, ATTRIBUTE_NAME_LOCK, ATTRIBUTE_NAME_ORDER, ATTRIBUTE_NAME_ID};
        // массив ID View-компонентов, в которые будут вставлять-
        // ся данные
        int[] to = {};

        // Both adapters get mapLocks and become adStateListener. The other series use
        // LockedItemAdapter with the whiteBack flag.
        if (getString(R.string.serie).equals("H9D") | getString(R.string.serie).equals("H4D") | getString(R.string.serie).equals("H11D")) {
            activityItemsAdapter sAdapter = new activityItemsAdapter(this, data, R.layout.li, from, to, mapLocks);
            // определяем список и присваиваем ему адаптер
            lstMain.setAdapter(sAdapter);
            adStateListener = sAdapter;
        } else {
            boolean whiteBack = false;
            if (f.exists()) {
                whiteBack = true;
            }
            LockedItemAdapter sAdapter = new LockedItemAdapter(this, data, R.layout.li, from, to, mapLocks, whiteBack);
            lstMain.setAdapter(sAdapter);
            adStateListener = sAdapter;
        }

        // Pushes the state known at creation, since the callbacks may already have fired before
        // the adapter existed.
        adStateListener.onSurveyAvailableChange(isSurveyAvailable);
        adStateListener.onVideoAvailableChange(isVideoAvailable);

        lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // the first row is the "more apps" item when it is shown
                int k = 0;
                if (bShowMoreApps) {
                    k = 1;
                }
                // The row's lock comes from the XML value in the row map. mapLocks only decides
                // whether a poll or video lesson has already been unlocked.
                int LockID = Integer.parseInt(data.get(pos - k).get("lock").toString());

                boolean cancel = false;
                boolean bShowLesson = false;
                int ID = Integer.parseInt(data.get(pos - k).get("id").toString());
                int counter = Integer.parseInt(data.get(pos - k).get("steps").toString());
                String Title = data.get(pos - k).get("text").toString();


                switch (LockID) {
                    case LOCK_NO: {
                        bShowLesson = true;
                        break;
                    }
                    // Gated by the global AppConfig.isLocked flag. Accepting clears and saves it
                    // and opens the rating page, but this click does not open the lesson.
                    case LOCK_RATE: {
                        if (AppConfig.isLocked) {
                            String dlg_title = "";
                            String dlg_msg = "";
                            dlg_title = resources.getString("dlg_unlock_title");
                            dlg_msg = resources.getString("dlg_unlock_msg");

                            cancel = mtools.showConfirmDialog(dlg_title, dlg_msg);
                            if (cancel) {
                                if (AppConfig.isLocked) {
                                    AppConfig.isLocked = false;
                                    AppConfig.SaveSettings();
                                }
                                mtools.rateApp();

                                lstMain.invalidateViews();
                            }
                        } else {
                            bShowLesson = true;
                        }
                        break;
                    }
                    // Buy-locked lessons open directly.
                    case LOCK_BUY: {
                        String dlg_title = "";
                        String dlg_msg = "";
                        dlg_title = resources.getString("dlg_buypro_title");
                        dlg_msg = resources.getString("dlg_buypro_msg");

                        bShowLesson = true;
                        break;
                    }
                    // The lesson opens if mapLocks lacks the ID or holds anything but LOCK_POLL,
                    // or if no survey is available. Otherwise accepting the dialog records
                    // nCurrentSurvey and shows the panel, and the unlock happens in
                    // onPollfishSurveyCompleted.
                    case LOCK_POLL: {

                        if (mapLocks.containsKey(ID)) {
                            if (mapLocks.get(ID) != LOCK_POLL) {
                                bShowLesson = true;
                            }
                        } else bShowLesson = true;

                        if (isSurveyAvailable && !bShowLesson) {
                            String dlg_title = "";
                            String dlg_msg = "";
                            dlg_title = resources.getString("dlg_poll_title");
                            dlg_msg = resources.getString("dlg_poll_msg");

                            bShowLesson = mtools.showConfirmDialog(dlg_title, dlg_msg);
                            if (bShowLesson) {
                                bShowLesson = false;
                                nCurrentSurvey = ID;
                                Log.d("Pollfish", "Show panel");

                                PollFish.show();

                            } else {
                                bShowLesson = false;
                            }

                        } else {
                            bShowLesson = true;
                        }
                        break;
                    }
                    // Same rule as the poll case, with mapLocks and video availability. Accepting
                    // records nCurrentVideo and plays the ad. The lesson stays closed on this
                    // click, and onVideoView unlocks it later.
                    case LOCK_VIDEO: {

                        if (mapLocks.containsKey(ID)) {
                            if (mapLocks.get(ID) != LOCK_VIDEO) {
                                bShowLesson = true;
                            }
                        } else bShowLesson = true;

                        if (isVideoAvailable && !bShowLesson) {
                            bShowLesson = false;

                            String dlg_title = "";
                            String dlg_msg = "";
                            dlg_title = resources.getString("dlg_video_title");
                            dlg_msg = resources.getString("dlg_video_msg");

                            cancel = mtools.showConfirmDialog(dlg_title, dlg_msg);
                            if (cancel) {
                                nCurrentVideo = ID;
                                Log.v("myLogs", "show vungle video: " + nCurrentVideo);
                                vunglePub.playAd();
                            } else {
                                bShowLesson = false;
                            }
                        } else {
                            bShowLesson = true;
                        }
                        break;
                    }
                    case LOCK_PROMOTE: {
                        Log.v("myLogs", "LOCK_PROMOTE CLick");
                        bShowLesson = true;
                        break;
                    }
                    default:
                        break;
                }

                if (bShowLesson) {

                    // Example: three LOCK_NO opens in a row make the third one reset the counter
                    // to 0 and call showContent before DrawingActivity starts.
                    if(LOCK_POLL != LockID & LOCK_VIDEO != LockID) {
                        lessonShowCounter++;
                    }

                    if (lessonShowCounter >= 3) {
                        lessonShowCounter = 0;
                        if (BaseLoadActivity.activity != null) BaseLoadActivity.activity.showContent();
                    }

                    Intent intent = new Intent(activityWSIQ.this, DrawingActivity.class);
                    intent.putExtra("title", Title);
                    intent.putExtra("appid", AppID);
                    intent.putExtra("lessonid", ID);
                    // Passes the lesson's step count plus one.
                    intent.putExtra("counter", counter + 1);
                    startActivity(intent);
                }
            }

        });
        // Selection is only logged. Opening lessons is handled by the click listener.
        lstMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.d("myLogs", "itemSelect: position = " + position + ", id = "
                        + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("myLogs", "itemSelect: nothing");
            }
        });

    }

    /**
     * Clears the map, then restores every preference key that starts with "map_". Example:
     * "map_12" with value "0" gives 12 -> LOCK_NO. Non-numeric keys or values throw
     * NumberFormatException.
     */
    private void LoadSettings() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        mapLocks.clear();
        for (Map.Entry entry : settings.getAll().entrySet()) {
            if (entry.getKey() != null) {
                String key = entry.getKey().toString();
                if (key.startsWith("map_")) {
                    key = key.replace("map_", "");


                    Log.v("myLogs", "LOAD key: " + Integer.parseInt(key) + " value: " + Integer.parseInt(entry.getValue().toString()));
                    mapLocks.put(Integer.parseInt(key), Integer.parseInt(entry.getValue().toString()));
                }
            }
        }
    }

    /**
     * Stores each entry as a string under "map_<id>", the form LoadSettings parses. commit writes
     * synchronously.
     */
    private void SaveSettings() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (!mapLocks.isEmpty()) {
            for (int key : mapLocks.keySet()) {
                editor.putString("map_" + key, mapLocks.get(key).toString());
            }
        }

        editor.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The rate item is added only when a market URL exists. It is recognized later by its
        // title, not by an ID.
        if (mtools.getMarketUrl().length() > 0) {
            menu.add(resources.getString("menu_rate_app"));
            menu.getItem(0).setIcon(resources.getDrawable("ico_menu_rate"));
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String itemId = (String) item.getTitle();
        // Clears the global rate lock before opening the rating page, so LOCK_RATE lessons open on
        // their next click.
        if (itemId.equals(resources.getString("menu_rate_app"))) {
            if (AppConfig.isLocked) {
                AppConfig.isLocked = false;
                AppConfig.SaveSettings();
            }
            mtools.rateApp();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Redraws lock icons after dialogs, surveys or videos that held focus may have changed
     * mapLocks.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (lstMain != null) lstMain.invalidateViews();
    }

    @Override
    public void onAdEnd(boolean b) {
        Log.i("myLogs", "onVungleAdEnd");
        isVideoAvailable = vunglePub.isAdPlayable();
        if (adStateListener != null)
            adStateListener.onVideoAvailableChange(isVideoAvailable);
    }


    @Override
    public void onAdPlayableChanged(boolean b) {
        isVideoAvailable = b;
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdUnavailable(String s) {
        isVideoAvailable = false;
    }


    @Override
    public void onVideoView(boolean videoWatched, int progresVideo, int maxLength) {
        double per = (double) progresVideo / maxLength;
        Log.i("myLogs", "onVungleView, %: " + per);

        if(per >= 0.8){
            Log.i("myLogs", "Vungle completed view, ID: " + nCurrentVideo);
            if (nCurrentVideo >= 0) {
                if (mapLocks.containsKey(nCurrentVideo)) mapLocks.remove(nCurrentVideo);
                Log.v("myLogs", "Vungle video ended: " + nCurrentVideo);
                nCurrentVideo = -1;
                isVideoAvailable = vunglePub.isAdPlayable();
                if (adStateListener != null)
                    adStateListener.onVideoAvailableChange(isVideoAvailable);
            }
            SaveSettings();
        }
    }


}
