/*
 * Downloads one app's lesson list and lesson archives in the background, updating that item's
 * loading and progress values in the shared list data. onPreExecute marks the item as loading.
 * doInBackground fetches and parses the list, starts one LoadLesson per lesson element on the
 * thread pool, and blocks on a CountDownLatch until each LoadLesson's onPostExecute has counted
 * down. The lesson tasks share an AtomicBoolean error flag and an AtomicInteger counter with the
 * outer task, and onPostExecute turns the overall result into a success or failure toast.
 */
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

public class LoadAppTask extends AsyncTask<String, Integer, Void> {

    AppStoreHelper mtools;
    Context context;
    final String LOG_TAG = "myLogs";
    ListView lstMain;
    /**
     * Incremented on the UI thread by each finished LoadLesson; it drives the 10 to 100 percent
     * range of the progress value.
     */
    AtomicInteger lessonsLoaded = new AtomicInteger(0);
    /**
     * Created in loadAppList with one count per lesson; the outer background thread waits on it,
     * and each LoadLesson counts it down in onPostExecute.
     */
    CountDownLatch doneSignal;
    /**
     * Set by any lesson task whose download still returns 1 after three tries or whose encryptFile
     * call throws; one such lesson is enough to make the whole load report failure.
     */
    AtomicBoolean error = new AtomicBoolean(false);
	/**
	 * The package name, passed as the pass argument to every encryptFile call.
	 */
	String pass;

    int AppID;
    ArrayList<ArrayList<Map<String, Object>>> data;
    int groupPosition;
    int childPosition;
    /**
     * Written by doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    boolean retVal = false;
    String appFolder;
    String locPath;
    RemoteResources resources;

    // Constructor
    public LoadAppTask(Context th, int app, ArrayList<ArrayList<Map<String, Object>>> dt, ListView lv, int grp, int child) {
        context = th;
        lstMain = lv;

        AppID = app;

        data = dt;

        groupPosition = grp;

        childPosition = child;

        // Every downloaded path is built under this external cache directory.
        locPath = context.getExternalCacheDir().getAbsolutePath();

        mtools = new AppStoreHelper(th);

        resources = new RemoteResources(th);
        pass = context.getPackageName();
    }

    @Override
    protected void onPreExecute() {
        // groupPosition and childPosition select the item's map, and that same map is updated
        // through the whole run, so both positions must stay valid until onPostExecute.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);

        publishProgress(5);
        lstMain.invalidateViews();
    }

    @Override
    protected Void doInBackground(String... params) {

        retVal = loadAppList(AppID);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
        if (retVal) {
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");

            // On success the same map object is also appended to group 0, so that group shares the
            // item with its original group. lstMain must be an ExpandableListView whose adapter is
            // a BaseExpandableListAdapter, or the casts below throw.
            data.get(0).add(data.get(groupPosition).get(childPosition));
            ((BaseExpandableListAdapter) ((ExpandableListView) lstMain).getExpandableListAdapter()).notifyDataSetChanged();

            lstMain.invalidateViews();

            String tmp = resources.getString("load_result_ok");

            // The #APPNAME# placeholder in the resource string is replaced by the item's TEXT
            // value.
            tmp = tmp.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

            Toast.makeText(context.getApplicationContext(), tmp, Toast.LENGTH_SHORT).show();

        } else {
            lstMain.invalidateViews();
            String tmp = resources.getString("load_result_fail");

            tmp = tmp.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

            Toast.makeText(context.getApplicationContext(), tmp, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress is stored in the item's map under PROGRESS and made visible by redrawing the
        // list.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);
        lstMain.invalidateViews();
    }

    /** List and download of data */
    @SuppressLint("NewApi")
    private boolean loadAppList(int app) {

        // The app number is zero-padded to two digits: 7 gives app07, 12 gives app12 and 123 gives
        // app123.
        appFolder = String.format("app%02d", app);

        String fname = "file:" + locPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml";
        // First download the list file

        mtools.downloadFile("/draw/" + appFolder + "/listdata.xml", locPath + "/assets/" + appFolder.toLowerCase(), "listdata.xml");
        // A null document, whether from a failed download or a failed parse, ends the load with
        // false before any lesson starts.
        Document doc = AppStoreHelper.parseXmlFromUri(fname);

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

            // The first 10 percent covers the list; the LoadLesson tasks fill the remaining 90.
            publishProgress(10);

            NodeList Nodes = root.getElementsByTagName("lesson");
            lessons = Nodes.getLength();
            // With no lesson elements the latch starts at zero, await returns at once, and the
            // result depends only on the error flag.
            doneSignal = new CountDownLatch(lessons);

            for (int i = 0; i < lessons; i++) {
                if (isCancelled()) {
                    // Lessons not started never count down, so they are counted off here.
                    for (int j = i; j < lessons; j++) doneSignal.countDown();
                    break;
                }

                // Going offline mid-loop returns false at once, while lessons already started keep
                // running.
                if (!mtools.isOnline()) {
                    return (false);
                }
                LoadLesson lessonloader = new LoadLesson(Nodes, i, app);

                // THREAD_POOL_EXECUTOR lets the lessons download in parallel instead of queueing
                // on the default serial executor.
                lessonloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            try {
                // Blocks this background thread until each started lesson has finished; an
                // interrupt ends the wait early and falls through to the error check.
                doneSignal.await();
            } catch (InterruptedException e) {
            }

            return (!error.get());
        } else {
            return false;
        }

    }

    /**
     * Lesson count from the list, read by LoadLesson to scale the progress value.
     */
    int lessons;

    /***
     * Operation to download lessons assets.
     * Downloads, unpacks and encrypts one lesson's assets. Runs in parallel with the other
     * lessons on the thread pool.
     */
    public class LoadLesson extends AsyncTask<Void, Integer, Void> {
        NodeList Nodes;
        int lessonIndex;
        int appID;

        /*** Constructor ***/
        public LoadLesson(NodeList nl, int idx, int appid) {
            Nodes = nl;
            appID = appid;
            lessonIndex = idx;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The index picks this task's element from the NodeList shared by all lesson tasks.
            Node nNode = Nodes.item(lessonIndex);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // The id attribute must parse as an integer; it also names the folder, so id 3
                // maps to lesson03 and lesson03.zip.
                int ID = Integer.parseInt(eElement.getAttribute("id"));
                boolean isDel = false;
                try {
                    // Boolean.valueOf gives true only for the text true, in any letter case, so a
                    // missing attribute gives false.
                    isDel = Boolean.valueOf(eElement.getAttribute("delete"));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                String lessonfolder = String.format("lesson%02d", ID).toLowerCase();
                String lessonfolderZIP = locPath + "/assets/" + appFolder + "/" + lessonfolder + ".zip";
                String lessonfolderFull = locPath + "/assets/" + appFolder + "/" + lessonfolder;
                File f = new File(lessonfolderFull);
                // The presence of icon_ inside the lesson folder marks the lesson as already
                // fetched; when it exists, the download and unpack are skipped.
                File ff = new File(lessonfolderFull + "/" + "icon_");

                // Deleting the folder first also removes the marker, so a lesson tagged
                // delete=true is downloaded again below.
                if (isDel) {
                    Log.v("myLogs", "app: " + appID + " lesson " + ID + " tag delete=ON, deleting " + f.getAbsolutePath() + "...");
                    mtools.deleteRecursively(f);
                    f.delete();
                }

                if (!ff.exists()) {
                    int ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");

                    // A return of 1 is treated as failure, so the download is tried up to three
                    // times in total before the error flag is set.
                    if (ret == 1) {
                        ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");
                    }
                    if (ret == 1) {
                        ret = mtools.downloadFile("/draw/" + appFolder + "/" + lessonfolder + ".zip", locPath + "/assets/" + appFolder, lessonfolder + ".zip");
                    }
                    switch (ret) {
                        case 1:
                            error.getAndSet(true);
                            break;
                        default:
                            break;
                    }

                    f.mkdir();

                    Log.v("myLogs", "Unzipping..." + lessonfolderZIP);
                    AppStoreHelper.unzip(lessonfolderZIP, lessonfolderFull + "/");
                    // The archive is removed once unpacked, leaving only the lesson folder.
                    new File(lessonfolderZIP).delete();
                    File lessonDir = new File(locPath + "/assets/" + appFolder + "/" + lessonfolder);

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
            // Progress runs from 10 to 100 across the lessons: with 4 lessons, after the first one
            // it is 10 + 90 * 1/4 = 32.5, stored as 32.
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, (int) (10.0 + 90.0 * (float) loaded / lessons));
            lstMain.invalidateViews();
            // Counting down last, after the progress update, means the outer wait ends only after
            // each lesson's UI work is done.
            doneSignal.countDown();
        }
    }

}
