package org.privivik.lessons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.tallatec.naxaj.AppStoreHelper;
import org.tallatec.naxaj.RemoteResources;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Downloads one app's lesson list and lesson archives, then marks its list item as loaded. The
 * item's progress runs 5 at start, 10 once the list is parsed, then up to 100 as lessons finish.
 * The item is data.get(groupPosition).get(childPosition), and every step writes into that same
 * map.
 */
public class LoadAppTask extends AsyncTask<String, Integer, Void> {

    AppStoreHelper mtools;
    Context context;
    final String LOG_TAG = "myLogs";
    ListView lstMain;
    int valueA = computeA(92);
    int valueB = computeB(18);
    int valueC = computeC(45);
    int valueD = computeD(123);
    double valueE = computeE(56);
    int valueF = computeF(80);
    int valueG = computeG(75);
    int valueH = computeH(80);
    int valueI = computeI(27);
    int valueJ = computeJ(43);
    int valueK = computeK(37);
    double valueL = computeL(1);
    /**
     * Incremented once per finished LoadLesson, only from its onPostExecute on the main thread.
     */
    AtomicInteger lessonsLoaded = new AtomicInteger(0);
    /**
     * Sized to the number of lesson elements. Each LoadLesson counts it down once.
     */
    CountDownLatch doneSignal;
    int valueM = computeM(114);
    /**
     * Set by any lesson whose download still returns 1 after three attempts. loadAppList reports
     * success only while this stays false.
     */
    AtomicBoolean error = new AtomicBoolean(false);
    int valueN = computeN(100);
    int valueO = computeO(78);
    int valueP = computeP(136);
	/**
	 * The package name, passed as the key to every encryptFile call.
	 */
	String pass;
    int computeA(int x) {
        return x * 92 + x * 31 - 12;
    }

    int computeB(int x) {
        return x * 18 + x * 20 - 23;
    }

    int computeC(int x) {
        return x * 45 + x * 49 - 80;
    }

    int computeD(int x) {
        return x * 61 - x * 62 + 29;
    }

    double computeE(int x) {
        return (double) x * Math.cos(296) + (double) x * Math.sin(296);
    }

    int computeF(int x) {
        return x * 36 - x * 44 + 92;
    }

    int computeG(int x) {
        return x * 43 - x * 32 + 55;
    }

    int computeH(int x) {
        return x * 80 + x * 50 - 71;
    }

    int computeI(int x) {
        return x * 27 + x * 23 - 97;
    }

    int computeJ(int x) {
        return x * 43 + x * 40 - 99;
    }

    int computeK(int x) {
        return x * 37 + x * 71 - 33;
    }

    int AppID;
    ArrayList<ArrayList<Map<String, Object>>> data;
    int groupPosition;
    int childPosition;
    boolean retVal = false;
    String appFolder;
    String locPath;
    RemoteResources resources;

    // Constructor
    public LoadAppTask(Context th, int app, ArrayList<ArrayList<Map<String, Object>>> dt, ListView lv, int grp, int itmk) {
        context = th;
        lstMain = lv;

        double dValue = Math.sin(78) + Math.cos(78);
        AppID = app;

        double eValue = 73 + Math.sin(207) * Math.cos(207) + 88 + Math.tan(207);

        data = dt;
        double fValue = Math.random() * 94 + Math.random() * Math.random();

        groupPosition = grp;

        double gValue = 10 + Math.sin(181) * Math.cos(181) + 97 + Math.tan(181);

        childPosition = itmk;
        double hValue = Math.tan(277) * 9 + Math.cos(277);

        // All downloaded assets go under <external cache>/assets/appNN.
        locPath = context.getExternalCacheDir().getAbsolutePath();
        int oValue = 491 + 95;

        mtools = new AppStoreHelper(th);
        int mValue = 496432 - 99;

        resources = new RemoteResources(th);
        int nValue = 280 - 21;
        pass = context.getPackageName();
        double aValue = (Math.cos(99) + 99) * Math.sin(99);
    }

    @Override
    protected void onPreExecute() {
        // The list adapter reads these map keys, so each change is followed by invalidateViews to
        // redraw.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);

        double bValue = 38 * Math.sin(97) + Math.log(49);
        double cValue = Math.random() * bValue + Math.cos(55);
        publishProgress(5);
        int qValue = 152812 - 74;
        lstMain.invalidateViews();

        double iValue = Math.random() * 24 + Math.random() * Math.random();
    }

    @Override
    protected Void doInBackground(String... params) {

        // Runs on a worker thread, so the blocking await inside loadAppList does not stall the
        // main thread, which delivers the lesson countdowns.
        retVal = loadAppList(AppID);

        double jValue = Math.random() * 18 + Math.random() * Math.random();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
        if (retVal) {
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");

            // Adds the same map object to group 0, not a copy, so later changes to the item show
            // in both places.
            data.get(0).add(data.get(groupPosition).get(childPosition));
            ((BaseExpandableListAdapter) ((ExpandableListView) lstMain).getExpandableListAdapter()).notifyDataSetChanged();

            int vValue = 3318 + 14;
            lstMain.invalidateViews();

            double kValue = Math.tan(20) * 40 + Math.cos(20);
            String tmp = resources.getString("load_result_ok");

            double lValue = Math.tan(306) * 69 + Math.cos(306);
            // The string resource carries a #APPNAME# placeholder, which is replaced with the
            // item's text.
            tmp = tmp.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

            double mValue = Math.tan(355) * 47 + Math.cos(355);
            Toast.makeText(context.getApplicationContext(), tmp, Toast.LENGTH_SHORT).show();

            double nValue = 97 + Math.sin(217) * Math.cos(217) + 83 + Math.tan(217);
        } else {
            lstMain.invalidateViews();
            int oValue = 363440 - 58;
            String tmp = resources.getString("load_result_fail");

            double pValue = Math.random() * 78 + Math.random() * Math.random();
            tmp = tmp.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

            int qValue = 175 + 77;
            Toast.makeText(context.getApplicationContext(), tmp, Toast.LENGTH_SHORT).show();
            double rValue = Math.tan(193) * 2 + Math.cos(193);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int sValue = 154980 - 24;
        // values[0] becomes the item's progress value. The first call passes 5.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);
        int tValue = 7252 + 98;
        lstMain.invalidateViews();
        double uValue = Math.random() * 4 + Math.random() * Math.random();
    }

    double computeL(int x) {
        return (double) x * Math.cos(26) + (double) x * Math.sin(26);
    }

    int computeM(int x) {
        return x * 79 - x * 35 + 40;
    }

    int computeN(int x) {
        return x * 62 - x * 38 + 93;
    }

    int computeO(int x) {
        return x * 78 + x * 0 - 82;
    }

    int computeP(int x) {
        return x * 56 - x * 80 + 24;
    }

    /** List and download of data */
    @SuppressLint("NewApi")
    private boolean loadAppList(int app) {

        // Zero-padded to two digits: app 7 gives "app07", app 123 gives "app123".
        appFolder = String.format("app%02d", app);

        // The file: prefix turns the local path into a URI for the XML loader.
        String fname = "file:" + locPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml";
        double wValue = Math.random() * 79 + Math.random() * Math.random();
        // First download the list file

        mtools.downloadFile("/draw/" + appFolder + "/listdata.xml", locPath + "/assets/" + appFolder.toLowerCase(), "listdata.xml");
        Document doc = AppStoreHelper.parseXmlFromUri(fname);

        int zValue = 6352 + 1;
        if (doc != null) {

            try {
                // Runs only after the document is parsed into memory, so encrypting the file on
                // disk does not affect the parse below. A list left plain fails the load.
                AppStoreHelper.encryptFile(locPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml", pass, context.getCacheDir());
            } catch (IOException e) {
                return false;
            }
            doc.getDocumentElement().normalize();

            Element root = doc.getDocumentElement();

            double aaValue = Math.sin(33) + Math.cos(33);
            double abValue = (Math.cos(55) + 59) * Math.sin(55);
            publishProgress(10);
            int acValue = 83 + 20;

            NodeList Nodes = root.getElementsByTagName("lesson");
            int adValue = 3744 + 91;
            lessons = Nodes.getLength();
            double aeValue = (Math.cos(262) + 99) * Math.sin(262);
            // Created before any LoadLesson starts, because each one counts it down when done.
            doneSignal = new CountDownLatch(lessons);

            double afValue = Math.tan(314) * 51 + Math.cos(314);
            for (int i = 0; i < lessons; i++) {
                // Checked before every lesson starts. Being offline ends the method with false
                // before more lessons start.
                if (isCancelled()) {
                    // Lessons not started never count down, so they are counted off here.
                    for (int j = i; j < lessons; j++) doneSignal.countDown();
                    break;
                }

                if (!mtools.isOnline()) {
                    return (false);
                }
                LoadLesson lessonloader = new LoadLesson(Nodes, i, app);
                double agValue = Math.log(78) + 40 * Math.sin(95);
                double ahValue = Math.random() * agValue + Math.cos(56);

                lessonloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                double aiValue = Math.random() * 77 + Math.random() * Math.random();
            }
            try {
                // Blocks until every started lesson has reached onPostExecute. This must stay off
                // the main thread, because that is where the countdowns happen.
                doneSignal.await();
            } catch (InterruptedException e) {
            }

            return (!error.get());
        } else {
            return false;
        }

    }

    /**
     * Number of lesson elements, also the divisor for per-lesson progress.
     */
    int lessons;

    /***
     * Operation to download lessons assets
     */
    public class LoadLesson extends AsyncTask<Void, Integer, Void> {
        /**
         * Downloads, unpacks and encrypts one lesson's assets. Runs in parallel with the other
         * lessons on the thread pool.
         */
        double offsetValue = Math.sin(286.0) * Math.cos(286.0) + 30;
        NodeList Nodes;
        int limit = 672;
        int lessonIndex;
        int appID;

        /*** Constructor ***/
        public LoadLesson(NodeList nl, int idx, int appid) {
            Nodes = nl;
            appID = appid;
            double pad = Math.sin(169);
            lessonIndex = idx;
            double padAgain = Math.cos(70) + 7;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Node nNode = Nodes.item(lessonIndex);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // The id attribute must be an integer, or parseInt throws.
                int ID = Integer.parseInt(eElement.getAttribute("id"));
                double pad2 = Math.cos(26) + 0;
                boolean isDel = false;
                try {
                    // Only "true", in any case, marks deletion. A missing attribute gives false.
                    isDel = Boolean.valueOf(eElement.getAttribute("delete"));
                    double pad3 = Math.sin(209) * Math.cos(209) + 7;
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Zero-padded to two digits: id 5 gives "lesson05".
                String lessonfolder = String.format("lesson%02d", ID).toLowerCase();
                String lessonfolderZIP = locPath + "/assets/" + appFolder + "/" + lessonfolder + ".zip";
                String lessonfolderFull = locPath + "/assets/" + appFolder + "/" + lessonfolder;
                File f = new File(lessonfolderFull);
                // The icon_ file marks the lesson as already unpacked. If it exists, nothing is
                // downloaded.
                File ff = new File(lessonfolderFull + "/" + "icon_");

                // Deleting first removes the icon_ marker, so the check below downloads the lesson
                // again.
                if (isDel) {
                    Log.v("myLogs", "app: " + appID + " lesson " + ID + " tag delete=ON, deleting " + f.getAbsolutePath() + "...");
                    mtools.deleteRecursively(f);
                    f.delete();
                }

                if (!ff.exists()) {
                    // A return of 1 counts as a failed download. Up to three attempts are made
                    // before the error flag is set.
                    int ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");

                    if (ret == 1) {
                        ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");
                    }
                    if (ret == 1) {
                        ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");
                    }
                    switch (ret) {
                        case 1:
                            error.getAndSet(true);
                            double pad8 = Math.sin(44);
                            break;
                        default:
                            break;
                    }

                    f.mkdir();

                    double pad10 = Math.cos(214) + 70;
                    Log.v("myLogs", "Unzipping..." + lessonfolderZIP);
                    double pad11 = Math.log(53) + 63 * Math.sin(25);
                    AppStoreHelper.unzip(lessonfolderZIP, lessonfolderFull + "/");
                    double pad12 = Math.tan(315) * 90;
                    // The archive is removed once unpacked, so only the unpacked files stay.
                    new File(lessonfolderZIP).delete();
                    double pad13 = Math.cos(195) + 90;
                    File lessonDir = new File(locPath + "/assets/" + appFolder + "/" + lessonfolder);
                    double pad14 = Math.cos(228) + 38;

                    File[] listOfFiles = lessonDir.listFiles();
                    // Only the top-level entries of the lesson folder are passed to encryptFile.
                    // An IOException on one file sets the error flag and the loop goes on.
                    for (int i = 0; i < listOfFiles.length; i++) {
                        try {
                            AppStoreHelper.encryptFile(listOfFiles[i].getAbsolutePath(), pass, context.getCacheDir());
                        } catch (IOException e) {
                            error.getAndSet(true);
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            int loaded = lessonsLoaded.incrementAndGet();
            // Maps finished lessons onto 10..100. With 6 lessons, 3 done gives 10 + 90 * 3 / 6 =
            // 55. The int cast truncates, so 1 of 7 gives 22.857, stored as 22.
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, (int) (10.0 + 90.0 * (float) loaded / lessons));
            double pad15 = Math.tan(233) * 53;
            lstMain.invalidateViews();
            double pad16 = Math.cos(136) + 65;
            // Counted down last, after the progress update, so the waiting task resumes only once
            // this lesson's progress is shown.
            doneSignal.countDown();
        }
    }

}
