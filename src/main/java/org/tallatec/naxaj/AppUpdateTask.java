/*
 * Checks a server for newer versions of the app list and the category list, and brings the local
 * encrypted copies under the external cache up to date. The constructor fixes the device series
 * and helper, onPreExecute sets the log tag and local root, and doInBackground compares versions
 * and syncs each changed app folder through syncAppFiles. Changed lists are saved and
 * re-encrypted, and category images are downloaded when the server category list is newer. The
 * needRestart field is the only result passed to onPostExecute, which restarts the app when it
 * stays true.
 */
package org.tallatec.naxaj;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The single String parameter is the server base URL; work is reported only through the
 * needRestart field.
 */
public class AppUpdateTask extends AsyncTask<String, String, Void> {
    Context context;
    Activity activity;
    String localPath;
    String packageName;
    String series;
    /**
     * Shared by doInBackground and syncAppFiles to hold the decrypted cache copy, which is deleted
     * right after parsing.
     */
    File tempFile;
    AppStoreHelper helper;
    String LOG_TAG;
    /**
     * Starts true and is cleared only when nothing is newer or a server version is not positive.
     */
    Boolean needRestart = true;

    public AppUpdateTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        helper = new AppStoreHelper(context);
        packageName = context.getPackageName();
        // The series picks the category image folder and the icon file name, and H12D devices
        // reuse the H10D assets.
        series = context.getString(R.string.serie);

        if (series.equals("H12D"))
            series = "H10D";
    }

    @Override
    protected void onPreExecute()
    {
        LOG_TAG = "myLogs";
        // Every asset path is built from this root, and it is set here so it is ready before
        // doInBackground runs.
        localPath = context.getExternalCacheDir().getAbsolutePath();
        Log.v(LOG_TAG, "Checking for update...");
    }
    @Override
	protected Void doInBackground(String... sUrl) {

        // A base URL without a trailing slash is expected, since file names are appended with a
        // leading slash.
        String serverPath = sUrl[0];
        int verServer = helper.getServerVersion(serverPath + "/maindatalist.xml");
        // Stays 0 when the local list is missing or unreadable, so any positive server version
        // counts as newer.
        int verClient = 0;
        try
        {
            // Local lists are stored encrypted, so a decrypted cache copy is read to get the
            // version.
            InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(localPath + "/assets/maindatalist.xml", packageName, context.getCacheDir()).getAbsolutePath());
            verClient = AppStoreHelper.readVersion(stream);
        }
        catch (IOException e) {}

        int verServerCat = helper.getServerVersion(serverPath + "/categorylist.xml");
        int verClientCat = 0;
        try
        {
            InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(localPath + "/assets/categorylist.xml", packageName, context.getCacheDir()).getAbsolutePath());
            verClientCat = AppStoreHelper.readVersion(stream);
        }
        catch (IOException e) {}

        // Example: local 5/3 against server 5/4 fails the second test, so the update branch runs
        // if both server versions are positive.
        if ((verClient >= verServer) & (verClientCat >= verServerCat))
            needRestart = false;
        else if (verServer > 0 && verServerCat > 0){
            // Maps app id to installed version; SparseIntArray.get returns 0 for an id that is not
            // present.
            SparseIntArray appVerCur = new SparseIntArray();
            try {
                tempFile = AppStoreHelper.decryptToCache(context.getExternalCacheDir().getAbsolutePath() + "/assets/maindatalist.xml", packageName, context.getCacheDir());
                InputStream stream = new FileInputStream(tempFile);
                Document doc = AppStoreHelper.parseXml(stream);
                tempFile.delete();
                doc.getDocumentElement().normalize();
                Element root = doc.getDocumentElement();
                NodeList Nodes = root.getElementsByTagName("app");

                for (int i = 0; i < Nodes.getLength(); i++)
                {
                    Node app = Nodes.item(i);
                    if (app.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element eElement = (Element) app;
                        // The id attribute and the first version child must both parse as
                        // integers.
                        appVerCur.put(Integer.parseInt(eElement.getAttribute("id")), Integer.parseInt(eElement.getElementsByTagName("version")
                                .item(0).getTextContent()));
                    }
                }
            }
            catch (IOException e) {}

            if (!isCancelled())
            {
                // This server DOM becomes the new local list once statuses are set and it is saved
                // below.
                Document doc = helper.parseXmlFromUrl(serverPath + "/maindatalist.xml");
                doc.getDocumentElement().normalize();
                Element root = doc.getDocumentElement();
                NodeList Nodes = root.getElementsByTagName("app");
                SparseIntArray appVerServ = new SparseIntArray();
                // The arrays are indexed by node position, so slots for non-element nodes keep id
                // 0 and version 0.
                int[] arAppNum = new int[Nodes.getLength()];
                int[] arAppVer = new int[Nodes.getLength()];
                for (int i = 0; i < Nodes.getLength(); i++)
                {
                    Node app = Nodes.item(i);
                    if (app.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element eElement = (Element) app;
                        arAppNum[i] = Integer.parseInt(eElement.getAttribute("id"));
                        arAppVer[i] = Integer.parseInt(eElement.getElementsByTagName("version").item(0).getTextContent());
                        appVerServ.put(arAppNum[i], arAppVer[i]);
                    }
                }

                for (int i = 0; i < Nodes.getLength() && !isCancelled(); i++)
                {
                    // Example: a local id 3 at version 2 with server version 4 is synced, and an
                    // id absent locally reads 0 and is synced too.
                    if (appVerCur.get(arAppNum[i]) == 0 || appVerCur.get(arAppNum[i]) < appVerServ.get(arAppNum[i]))
                    {
                        String retStatus = syncAppFiles(arAppNum[i], serverPath);
                        // Status is written only when a local list existed before, so a first
                        // install leaves entries without status.
                        if (verClient > 0)
                        {
                            // DOM getElementById matches only attributes typed as ID, for example
                            // by a DTD.
                            Element el = doc.getElementById(String.valueOf(arAppNum[i]));

                            // The status is "new", "upd", "hide", or an empty string when the app
                            // was already current.
                            el.setAttribute("status",retStatus);
                        }
                    }
                }

                // The list is written in plaintext first and then passed to encryptFile under the
                // same path.
                AppStoreHelper.saveXml(doc, localPath + "/assets/maindatalist.xml");

                try {
                    AppStoreHelper.encryptFile(localPath + "/assets/maindatalist.xml", packageName, context.getCacheDir());
                }
                catch (IOException e) {
                }

                Log.v(LOG_TAG, "Sync completed");
                // One image is fetched per app element in the server category list.
                if (verServerCat > verClientCat) {
                    Document docCat = helper.parseXmlFromUrl(serverPath + "/categorylist.xml");
                    docCat.getDocumentElement().normalize();
                    root = docCat.getDocumentElement();
                    Nodes = root.getElementsByTagName("app");
                    for (int i = 0; i < Nodes.getLength(); i++) {
                        // Example: i=0 gives cat_00.png and i=12 gives cat_12.png.
                        String fname = String.format("cat_%02d.png", i);
                        helper.downloadFile(serverPath+"/category/"+series+"/"+fname, localPath + "/assets/category/"+ series +"/", fname);
                        try {
                            AppStoreHelper.encryptFile(localPath+"/assets/category/"+ series +"/"+fname, packageName, context.getCacheDir());
                        }
                        catch (IOException e)
                        {
                        }
                        // Returning here skips saving the category list, so the old list stays on
                        // disk.
                        if (isCancelled())
                            return null;
                    }
                    // The category list is saved only after every image has been handled.
                    AppStoreHelper.saveXml(docCat, localPath + "/assets/categorylist.xml");
                    try {
                        AppStoreHelper.encryptFile(localPath + "/assets/categorylist.xml", packageName, context.getCacheDir());
                    }
                    catch (IOException e)
                    {
                    }
                }


            }
        }
        else
            needRestart = false;

		return null;
	}
    @Override
	protected void onPostExecute(Void v)
	{
        // Reaches here only when some list was older than the server and both server versions were
        // positive.
        if (needRestart) {
            helper.restartApp();
            Log.v(LOG_TAG, "Update downloaded SUCSESSFULLY");
        }
        else {
            Log.v(LOG_TAG, "UPDATE not found");
        }
   }
    /**
     * Brings one app folder up to date and returns the status that doInBackground writes into the
     * list.
     */
    private String syncAppFiles(int appID, String serverPath) {
        // Example: appID 7 gives the folder name app07.
        String appFolder = String.format("app%02d", appID);
        String fname;
        File f = new File(localPath + "/assets/" + appFolder.toLowerCase());
        String retVal = "upd";
        String furl = "";
        // A missing folder means a fresh install, so the version check below is skipped.
        if (!f.isDirectory()) {
            Log.v(LOG_TAG, appFolder + " not found. Syncing..");
            f.mkdir();
            retVal = "new";
        }

        furl = serverPath + "/" + appFolder.toLowerCase() + "/";
        String s = "file:" + localPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml";

        // True only when the folder already existed, since retVal still holds the initial "upd"
        // value.
        if (retVal == "upd") {
            int verServer = helper.getServerVersion(furl + "listdata.xml");

            // -1 marks a local listdata that is missing or unreadable.
            int verClient = -1;
            try
            {
                String path = s.replace("file:", "");
                InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(path, packageName, context.getCacheDir()).getAbsolutePath());
                verClient = AppStoreHelper.readVersion(stream);
            }
            catch (Exception e) {}
            Log.v(LOG_TAG, "app: " + appID + " verServer : " + verServer + " verClient: " + verClient);
            //Сравнение версий, если нет файла с версией, принудительное обновление
            if (verClient == -1)
                retVal = "new";

            // Example: server 3 and client 3 returns an empty string without downloading, while a
            // client of -1 goes on as "new".
            if (verClient >= verServer)
                return "";
        }
        fname = "listdata.xml";
        helper.downloadFile(furl+fname, localPath+"/assets/"+appFolder, fname);
        try {
            AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
        }
        catch (IOException e)
        {
        }
        s = "file:" + localPath+"/assets/"+appFolder.toLowerCase()+"/listdata.xml";
        try {
            tempFile = AppStoreHelper.decryptToCache(localPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml", packageName, context.getCacheDir());
            InputStream stream = new FileInputStream(tempFile);
            Document doc = AppStoreHelper.parseXml(stream);
            tempFile.delete();
            // A list that cannot be parsed makes the app hidden instead of aborting the sync.
            if (doc == null)
                return "hide";

            doc.getDocumentElement().normalize();
            Element root = doc.getDocumentElement();
            boolean isDelAll = false;
            NodeList Nodes = root.getElementsByTagName("version");
            if (Nodes.getLength() > 0) {
                Element elm = (Element) Nodes.item(0);
                try {
                    // Boolean.valueOf gives true only for "true" in any letter case, and any other
                    // value leaves the folder intact.
                    isDelAll = Boolean.valueOf(elm.getAttribute("delete"));
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e(LOG_TAG, "App: " + appID + " xml error");

                    return "hide";
                }
            }
            if (isDelAll) {
                helper.deleteRecursively(f);
                f.mkdir();
                // The list just fetched is written back: only the lessons are wiped.
                AppStoreHelper.saveXml(doc, localPath+"/assets/"+appFolder+"/"+fname);
                AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
            }

            // Example: series H10D gives icon_h10d.png.
            fname = "icon_" + series.toLowerCase() + ".png";

            helper.downloadFile(furl+fname, localPath+"/assets/"+appFolder, fname);
            AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
        } catch (Exception e) {
        }
        return retVal;
    }
}
