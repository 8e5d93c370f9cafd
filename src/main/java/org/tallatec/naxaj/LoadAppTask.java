/*
 * Downloads one app's lesson list and lesson archives in the background and shows the progress in
 * one row of a shared list. onPreExecute marks the row data[groupPosition][childPosition] as
 * loading. doInBackground runs LoadApp, which fetches and parses listdata.xml, then downloads and
 * unzips each lesson not yet on disk, passing each file to encryptFile and publishing progress.
 * onPostExecute clears the loading flag and, on success, marks the row loaded, appends it to group
 * 0 and shows a toast. The row map is shared with the list adapter, so every write to it happens
 * in the UI-thread callbacks.
 */
package org.tallatec.naxaj;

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

import org.privivik.lessons.AppConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The String arguments passed to execute are ignored; the app to load is chosen by appId.
 */
public class LoadAppTask extends AsyncTask<String, Integer, Void> {
	Context context;
	ListView lstMain;
	int appId;
	String localPath;
	String packageName;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work has finished.
	 */
	boolean loadSucceeded = false;
	final String LOG_TAG = "myLogs";
	AppStoreHelper helper;
	ArrayList<ArrayList<Map<String, Object>>> data;
	int groupPosition, childPosition;
	RemoteResources resources;

    public LoadAppTask(Context context, int appId, ArrayList<ArrayList<Map<String, Object>>> data, ListView lstMain, int groupPosition, int childPosition) {
        this.context = context;
        this.lstMain = lstMain;

        this.appId = appId;

        this.data = data;

        this.groupPosition = groupPosition;

        this.childPosition = childPosition;
        this.localPath = context.getExternalCacheDir().getAbsolutePath();
        this.helper = new AppStoreHelper(context);
        this.resources = new RemoteResources(context);
        this.packageName = context.getPackageName();
    }

    @Override
    protected void onPreExecute() {
        // The row map is changed in place; the adapter reads these keys when the list views are
        // redrawn.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);

        // Called on the UI thread before the work starts, so the row shows 5 before the list has
        // been fetched.
        this.publishProgress(5);

        lstMain.invalidateViews();
    }

	@Override
	protected Void doInBackground(String... params) {
        loadSucceeded = LoadApp(appId);
        return null;
	}

	@Override
	protected void onPostExecute(Void result) {
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);

        if (loadSucceeded) {
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");
            // The same map object is added to group 0, so later changes to the row show in both
            // groups. lstMain must be an ExpandableListView backed by a BaseExpandableListAdapter,
            // or the cast below throws.
            data.get(0).add(data.get(groupPosition).get(childPosition));
            ((BaseExpandableListAdapter) ((ExpandableListView) lstMain).getExpandableListAdapter()).notifyDataSetChanged();

            lstMain.invalidateViews();

            String text = resources.getString("load_result_ok");
            // Fills the placeholder with the row's text; a template "Loaded #APPNAME#" and a text
            // "Birds" give "Loaded Birds".
            text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            lstMain.invalidateViews();
            String text = resources.getString("load_result_fail");
            text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        // Only the first value is used, as the row's progress.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);

        lstMain.invalidateViews();
	}

	private boolean LoadApp(int appId) {
		// Pads the id to two digits: appId 7 gives "app07", while appId 123 gives "app123".
		String appFolderName = String.format("app%02d", appId);
		// The "file:" prefix makes the local path a URI for parseXmlFromUri.
		String fname = "file:" + localPath + "/assets/" + appFolderName.toLowerCase() + "/listdata.xml";
		// The download result is not checked; a missing or unreadable list shows up as a null
		// document below.
		helper.downloadFile("/draw/" + appFolderName + "/" + "listdata.xml", localPath + "/assets/" + appFolderName.toLowerCase(), "listdata.xml");
		Document rootDoc = AppStoreHelper.parseXmlFromUri(fname);
		if (rootDoc != null) {
			try {
				// The list is encrypted after it has been parsed. rootDoc is already in memory, so
				// the steps below read no file. A list left plain fails the load.
				AppStoreHelper.encryptFile(localPath + "/assets/" + appFolderName.toLowerCase() + "/listdata.xml", packageName, context.getCacheDir());
            } catch (IOException e) {
                return false;
			}
			rootDoc.getDocumentElement().normalize();
			Element xmlDataRoot = rootDoc.getDocumentElement();

            publishProgress(10);
            // Progress is 10 once the list has been parsed, before any lesson is fetched.
            NodeList lessons = xmlDataRoot.getElementsByTagName("lesson");
			for (int i = 0; i < lessons.getLength(); i++) {
				// Checked once per lesson, so a cancel takes effect only between lessons.
				if (isCancelled())
                    break;
                // Going offline ends the whole load with false; lessons finished earlier stay on
                // disk.
                if (!helper.isOnline())
                    return false;
                Node lesson = lessons.item(i);
				if (lesson.getNodeType() == Node.ELEMENT_NODE) {
					Element lessonEl = (Element) lesson;
					int lessonId = Integer.parseInt(lessonEl.getAttribute("id"));

                    boolean isDelete = false;

                    try {
                        // Any value other than "true" (in any case) leaves isDelete false.
                        isDelete = Boolean.valueOf(lessonEl.getAttribute("delete"));
                    }
					catch (Exception e) {
						e.getStackTrace();
					}

                    // lessonId 3 gives "lesson03".
                    fname = String.format("lesson%02d", lessonId).toLowerCase();
					String fzip = localPath + "/assets/" + appFolderName + "/" + fname + ".zip";

                    String lessonFolder = localPath + "/assets/" + appFolderName + "/" + fname;
                    File lFile = new File(lessonFolder);
                    // The presence of icon_ inside the lesson folder marks the lesson as
                    // installed.
                    File iconFile = new File(lessonFolder + "/" + "icon_");

                    // Deleting the folder also removes icon_, so the lesson is downloaded again
                    // below.
                    if (isDelete) {
						Log.v(LOG_TAG, "app: " + appId + " lesson " + lessonId + " tag delete=ON, deleting " + lFile.getAbsolutePath() + "...");
						helper.deleteRecursively(lFile);
                        lFile.delete();
                    }

                    boolean lessonExists = iconFile.exists();
					
					if (!lessonExists) {
						// a result of 1 means the download failed; try up to two more times
						int result = helper.downloadFile("/draw/" + appFolderName + "/" + fname	+ ".zip",
														 localPath + "/assets/" + appFolderName,
														 fname + ".zip");
						if (result == 1) {
							result = helper.downloadFile("/draw/" + appFolderName + "/" + fname	+ ".zip", 
														 localPath + "/assets/" + appFolderName,
														 fname + ".zip");
						}
                        if (result == 1) {
                            result = helper.downloadFile("/draw/" + appFolderName + "/" + fname	+ ".zip",
                                    localPath + "/assets/" + appFolderName,
                                    fname + ".zip");
                        }
                        if (result == 1)
                            return false;
                        // The folder is created before unzipping into it.
                        lFile.mkdir();

                        Log.v(LOG_TAG, "Unzipping..." + fzip);
                        AppStoreHelper.unzip(fzip, lessonFolder + "/");
                        File zFile = new File(fzip);
                        // The archive is removed once it has been unpacked.
                        zFile.delete();

                        // Lists only the direct entries of the lesson folder.
                        File[] lFiles = new File(localPath + "/assets/" + appFolderName + "/" + fname).listFiles();
                        // process every unpacked lesson file with the package name as key
                        for (int j = 0; j < lFiles.length; j++) {
                            try {
                                AppStoreHelper.encryptFile(lFiles[j].getAbsolutePath(), packageName, context.getCacheDir());
                            } catch (IOException e) {
                                return false;
                            }
                        }
                    }
					// With 4 lessons, i=1 gives 10+25=35 and the last lesson gives 85, so the
					// values run from 10 up to, but never reaching, 110.
					publishProgress((int) (10.0 + 100.0 * (float) i / lessons.getLength()));
				}
			}
            // Also reached when the loop stops on a cancel.
            return true;
        }
		// Reached when the list could not be parsed.
		return false;
	}
}
