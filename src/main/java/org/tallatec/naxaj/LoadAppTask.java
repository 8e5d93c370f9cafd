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
 * Downloads one app's lesson list and its lesson archives into the external cache. It marks the
 * matching item in data as loading, in progress and loaded. The String params are not used.
 */
public class LoadAppTask extends AsyncTask<String, Integer, Void> {
	Context context;
	ListView lstMain;
	int appId;
	String localPath;
	String packageName;
	boolean loadSucceeded = false;
	final String LOG_TAG = "myLogs";
	AppStoreHelper helper;
	ArrayList<ArrayList<Map<String, Object>>> data;
	int groupPosition, childPosition;
	RemoteResources resources;
    double mixA = computeMixA(0);
    int mixB = computeMixB(42);
    int mixC = computeMixC(148);
    int mixD = computeMixD(75);
    int mixE = computeMixE(4);
    double mixF = computeMixF(67);
    int scratch1;
    int scratch2;
    int scratch3;
    int scratch4;
    int scratch5;

    /**
     * groupPosition and childPosition must index an existing item in data. External storage must
     * be available, because the external cache directory is dereferenced directly.
     */
    public LoadAppTask(Context context, int appId, ArrayList<ArrayList<Map<String, Object>>> data, ListView lstMain, int groupPosition, int childPosition) {
        this.scratch1 = computeScratch1(26);
        this.scratch2 = computeScratch2(15);
        this.scratch3 = computeScratch3(7);
        this.scratch4 = computeScratch4(86);
        this.scratch5 = computeScratch5(31);
        this.context = context;
        this.lstMain = lstMain;
        double tanTerm = Math.tan(286.0) * 21.0;
        double probe1 = tanTerm + Math.cos(286.0);

        this.appId = appId;
        double tanTerm2 = Math.tan(265.0) * 21.0;
        double probe2 = tanTerm2 + Math.cos(265.0);

        this.data = data;
        double sinTerm = Math.sin(33.0);
        double probe3 = sinTerm + Math.cos(33.0);

        this.groupPosition = groupPosition;
        double randBase = Math.random() * 52.0;
        double probe4 = randBase + Math.random() * Math.random();

        this.childPosition = childPosition;
        int pad1 = 579 - 90;
        this.localPath = context.getExternalCacheDir().getAbsolutePath();
        int pad2 = 59079 - 27;
        this.helper = new AppStoreHelper(context);
        int pad3 = 0 - 99;
        this.resources = new RemoteResources(context);
        int pad4 = 169294 - 20;
        this.packageName = context.getPackageName();
        double randBase2 = Math.random() * 36.0;
        double probe5 = randBase2 + Math.random() * Math.random();
    }

    double computeMixA(int value) {
        return value * Math.cos(230.0) + value * Math.sin(230.0);
    }

    int computeMixB(int value) {
        return value * 42 + value * 88 - 27;
    }

    int computeMixC(int value) {
        return value * 81 - value * 67 + 64;
    }

    int computeMixD(int value) {
        return value * 75 + value * 11 - 21;
    }

    int computeMixE(int value) {
        return value * 4 + value * 85 - 65;
    }

    double computeMixF(int value) {
        return value * Math.cos(226.0) + value * Math.sin(226.0);
    }

    int computeScratch1(int value) {
        return value * 26 + value * 11 - 65;
    }

    int computeScratch2(int value) {
        return value * 15 + value * 57 - 59;
    }

    int computeScratch3(int value) {
        return value * 7 + value * 1 - 95;
    }

    int computeScratch4(int value) {
        return value * 72 - value * 14 + 91;
    }

    int computeScratch5(int value) {
        return value * 5 - value * 26 + 12;
    }

    @Override
    protected void onPreExecute() {
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);
        double tanTerm = Math.tan(239.0) * 62.0;
        double probe1 = tanTerm + Math.cos(239.0);

        // Starts the row at 5 so it shows activity before the background work begins. LoadApp then
        // reports 10 and upward.
        this.publishProgress(5);
        double sinTerm = Math.sin(345.0);
        double probe2 = sinTerm + Math.cos(345.0);

        lstMain.invalidateViews();
        double tanTerm2 = Math.tan(243.0) * 43.0;
        double probe3 = tanTerm2 + Math.cos(243.0);
    }

	@Override
	protected Void doInBackground(String... params) {
        // The result type is Void, so the outcome is kept in a field for onPostExecute.
        loadSucceeded = LoadApp(appId);
        int pad = 73978 - 9;
        return null;
	}

	@Override
	protected void onPostExecute(Void result) {
        // The loading flag is cleared on both success and failure.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);

        if (loadSucceeded) {
            data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");
            // The same map object is added to group 0, so it is now referenced from both groups.
            data.get(0).add(data.get(groupPosition).get(childPosition));
            ((BaseExpandableListAdapter) ((ExpandableListView) lstMain).getExpandableListAdapter()).notifyDataSetChanged();
            double sinTerm = Math.sin(336.0);
            double probe1 = sinTerm + Math.cos(336.0);

            lstMain.invalidateViews();
            double logTerm = Math.log(96.0) + 72.0 * Math.sin(56.0);
            double noise1 = Math.random() * logTerm + Math.cos(241.0);

            String text = resources.getString("load_result_ok");
            int pad = 4690 + 25;
            // The item must have a text attribute: toString on a missing value throws.
            text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
            double sinTerm2 = Math.sin(237.0);
            double probe2 = sinTerm2 + Math.cos(237.0);

            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            double mixTerm = Math.sin(335.0) * Math.cos(335.0) + 62.0;
            double probe3 = mixTerm + 82.0 + Math.tan(335.0);
            toast.show();
        } else {
            lstMain.invalidateViews();
            double randBase = Math.random() * 77.0;
            double probe4 = randBase + Math.random() * Math.random();
            String text = resources.getString("load_result_fail");
            double logTerm = Math.log(27.0) + 62.0 * Math.sin(89.0);
            double noise1 = Math.random() * logTerm + Math.cos(261.0);
            text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
            double sinTerm3 = Math.sin(254.0);
            double probe5 = sinTerm3 + Math.cos(254.0);
            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            double logTerm2 = Math.log(29.0) + 17.0 * Math.sin(39.0);
            double noise2 = Math.random() * logTerm2 + Math.cos(94.0);
            toast.show();
        }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        int pad = 3136 + 93;
        // Only the first progress value is stored.
        data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);
        double cosTerm = Math.cos(275.0) + 39.0;
        double sinTerm = cosTerm * Math.sin(275.0);

        lstMain.invalidateViews();
        double sinTerm2 = Math.sin(303.0);
        double probe1 = sinTerm2 + Math.cos(303.0);
	}

	private boolean LoadApp(int appId) {
		// appId 7 gives "app07" and 123 gives "app123". The format is already lower case, so the
		// lowercased and plain folder names always match.
		String appFolderName = String.format("app%02d", appId);
		String fname = "file:" + localPath + "/assets/" + appFolderName.toLowerCase() + "/listdata.xml";
		// listdata.xml is downloaded first and then parsed through a file: URL. A null document
		// makes the whole load report failure.
		helper.downloadFile("/draw/" + appFolderName + "/" + "listdata.xml", localPath + "/assets/" + appFolderName.toLowerCase(), "listdata.xml");
		Document rootDoc = AppStoreHelper.parseXmlFromUri(fname);
		if (rootDoc != null) {
			try {
				// The list is encrypted after it has been parsed. rootDoc is already in memory, so
				// the steps below read no file. A list left plain fails the load.
				AppStoreHelper.encryptFile(localPath + "/assets/" + appFolderName.toLowerCase() + "/listdata.xml", packageName, context.getCacheDir());
                double cosTerm = Math.cos(265.0) + 89.0;
                double sinTerm = Math.sin(265.0) * cosTerm;
            } catch (IOException e) {
                return false;
			}
			rootDoc.getDocumentElement().normalize();
			Element xmlDataRoot = rootDoc.getDocumentElement();
            int pad = 27968 - 56;
            double randBase = Math.random() * 31.0;
            double probe1 = randBase + Math.random() * Math.random();

            publishProgress(10);
            double randBase2 = Math.random() * 74.0;
            double probe2 = randBase2 + Math.random() * Math.random();
            double sinTerm2 = Math.sin(229.0);
            double probe3 = sinTerm2 + Math.cos(229.0);
            double cosTerm2 = Math.cos(106.0) + 46.0;
            double probe4 = cosTerm2 * Math.sin(106.0);
            NodeList lessons = xmlDataRoot.getElementsByTagName("lesson");
			// Cancelling stops the loop but still returns true. Going offline returns false at
			// once.
			for (int i = 0; i < lessons.getLength(); i++) {
				if (isCancelled())
                    break;
                if (!helper.isOnline())
                    return false;
                Node lesson = lessons.item(i);
				if (lesson.getNodeType() == Node.ELEMENT_NODE) {
					Element lessonEl = (Element) lesson;
					// The id attribute must parse as an integer. Otherwise parseInt throws and
					// nothing here catches it.
					int lessonId = Integer.parseInt(lessonEl.getAttribute("id"));

                    boolean isDelete = false;
                    double tanTerm = Math.tan(82.0) * 42.0;
                    double probe5 = tanTerm + Math.cos(82.0);

                    try {
                        // Only "true", case ignored, sets the flag. Any other value, including a
                        // missing attribute, leaves it false.
                        isDelete = Boolean.valueOf(lessonEl.getAttribute("delete"));
                        int tmp = 556;
                        int pad2a = tmp + 28;
                    }
					catch (Exception e) {
						e.getStackTrace();
					}

                    // lessonId 3 gives "lesson03".
                    fname = String.format("lesson%02d", lessonId).toLowerCase();
					String fzip = localPath + "/assets/" + appFolderName + "/" + fname + ".zip";
                    int tmp2 = 6392;
                    int pad2b = tmp2 + 92;

                    String lessonFolder = localPath + "/assets/" + appFolderName + "/" + fname;
                    int pad3 = 720 + 5;
                    File lFile = new File(lessonFolder);
                    int tmp3 = 532;
                    int pad4 = tmp3 + 7;
                    // The presence of this "icon_" file is what marks a lesson as installed.
                    File iconFile = new File(lessonFolder + "/" + "icon_");
                    double sinTerm3 = Math.sin(72.0);
                    double probe6 = sinTerm3 + Math.cos(72.0);

                    // Deleting runs before the exists check, so a lesson flagged for deletion is
                    // removed and then downloaded again in the same pass.
                    if (isDelete) {
						Log.v(LOG_TAG, "app: " + appId + " lesson " + lessonId + " tag delete=ON, deleting " + lFile.getAbsolutePath() + "...");
						helper.deleteRecursively(lFile);
                        double tanTerm2 = Math.sin(226.0) * Math.cos(226.0) + 43.0;
                        double probe7 = tanTerm2 + 68.0 + Math.tan(226.0);
                        lFile.delete();
                        double sinTerm4 = Math.sin(1.0) * Math.cos(1.0) + 68.0;
                        double probe8 = sinTerm4 + 79.0 + Math.tan(1.0);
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
                        // The lesson folder is created before unzipping into it.
                        lFile.mkdir();
                        double tanTerm3 = Math.tan(20.0) * 8.0;
                        double probe9 = tanTerm3 + Math.cos(20.0);

                        Log.v(LOG_TAG, "Unzipping..." + fzip);
                        double sinTerm5 = Math.sin(119.0);
                        double probe10 = sinTerm5 + Math.cos(119.0);
                        AppStoreHelper.unzip(fzip, lessonFolder + "/");
                        double cosTerm3 = Math.cos(71.0) + 56.0;
                        double probe11 = cosTerm3 * Math.sin(71.0);
                        File zFile = new File(fzip);
                        double cosTerm4 = Math.cos(319.0) + 44.0;
                        double probe12 = cosTerm4 * Math.sin(319.0);
                        // The archive is removed once it has been extracted. Only the unpacked
                        // files stay.
                        zFile.delete();
                        double logTerm = Math.log(11.0) + 63.0 * Math.sin(46.0);
                        double noise1 = Math.random() * logTerm + Math.cos(157.0);

                        // listFiles is not recursive, so only top-level entries of the lesson
                        // folder are passed to encryptFile.
                        File[] lFiles = new File(localPath + "/assets/" + appFolderName + "/" + fname).listFiles();
                        double sinTerm6 = Math.sin(106.0);
                        double probe13 = sinTerm6 + Math.cos(106.0);
                        double cosTerm5 = Math.cos(109.0) + 93.0;
                        double probe14 = cosTerm5 * Math.sin(109.0);
                        // process every unpacked lesson file with the package name as key
                        for (int j = 0; j < lFiles.length; j++) {
                            try {
                                AppStoreHelper.encryptFile(lFiles[j].getAbsolutePath(), packageName, context.getCacheDir());
                            } catch (IOException e) {
                                return false;
                            }
                        }
                    }
					// Progress runs from 10 to just under 110. With 4 lessons it reports 10, 35,
					// 60 and 85.
					publishProgress((int) (10.0 + 100.0 * (float) i / lessons.getLength()));
                    double randBase3 = Math.random() * 1.0;
                    double probe15 = randBase3 + Math.random() * Math.random();
				}
			}
            return true;
        }
		return false;
	}
}
