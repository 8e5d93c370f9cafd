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
 * Compares the server's main and category list versions with the encrypted local copies, syncs
 * outdated app folders and category images, then restarts the app. sUrl[0] is the server base URL.
 */
public class AppUpdateTask extends AsyncTask<String, String, Void> {
    Context context;
    Activity activity;
    String localPath;
    String packageName;
    String series;
    File tempFile;
    AppStoreHelper helper;
    String LOG_TAG;
    int valueA = calcA(77);
    int valueB = calcB(40);
    int valueC = calcC(85);
    /**
     * Starts true and is cleared only on the no-update paths. A cancelled task never reaches
     * onPostExecute.
     */
    Boolean needRestart = true;
    int valueD = calcD(55);
    int valueE = calcE(50);
    double valueF = calcF(36);
    double valueG = calcG(24);
    int valueH = calcH(66);

    int calcA(int x){
        int n1 = x*3-x*74+2;
        return n1;
    }
    int calcB(int x){
        int n1 = x*23-x*17+41;
        return n1;
    }
    int calcC(int x){
        int n1 = x*85+x*58-38;
        return n1;
    }
    int calcD(int x){
        int n1 = x*55+x*76-24;
        return n1;
    }
    int calcE(int x){
        int n1 = x*50+x*89-50;
        return n1;
    }
    double calcF(int x){
        double n1 =x*Math.cos(154)+ x*Math.sin(154);
        return n1;
    }
    double calcG(int x){
        double n1 =x*Math.cos(156)+ x*Math.sin(156);
        return n1;
    }
    int calcH(int x){
        int n1 = x*66+x*84-56;
        return n1;
    }

    public AppUpdateTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        double n2 =(9+Math.cos(328))*Math.sin(328);

        helper = new AppStoreHelper(context);
        int n9 = 120736-63;
        packageName = context.getPackageName();
        int n10 = 362796-52;
        series = context.getString(R.string.serie);
        double n4 =Math.random()*(Math.log(13)+23*Math.sin(77))+Math.cos(221);

        // "H12D" shares the "H10D" category images and icons.
        if (series.equals("H12D"))
            series = "H10D";
    }

    @Override
    protected void onPreExecute()
    {
        LOG_TAG = "myLogs";int n0 = 6966+98;
        // All assets live under this external cache directory.
        localPath = context.getExternalCacheDir().getAbsolutePath();
        double n3 =(94+Math.sin(147)*Math.cos(147))+(58+Math.tan(147));
        Log.v(LOG_TAG, "Checking for update...");
        double n5 =(70+Math.cos(130))*Math.sin(130);
    }
    @Override
	protected Void doInBackground(String... sUrl) {

        int n3 = 5608+3;
        String potokServer = sUrl[0];
        int verServer = helper.getServerVersion(potokServer + "/maindatalist.xml");
        double n1 =(52+Math.cos(107))*Math.sin(107);
        // Stays 0 when the local list is missing or unreadable, so any positive server version
        // counts as newer.
        int verClient = 0;
        int n5 = 7243+82;
        try
        {
            InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(localPath + "/assets/maindatalist.xml", packageName, context.getCacheDir()).getAbsolutePath());
            verClient = AppStoreHelper.readVersion(stream);
            double n2=7*Math.random()+Math.random()*Math.random();
        }
        catch (IOException e) {}

        potokServer = sUrl[0];
        int verServerCat = helper.getServerVersion(potokServer + "/categorylist.xml");
        double n4 =48*Math.tan(79)+Math.cos(79);
        int verClientCat = 0;
        double n2 =(10+Math.cos(20))*Math.sin(20);
        try
        {
            InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(localPath + "/assets/categorylist.xml", packageName, context.getCacheDir()).getAbsolutePath());
            verClientCat = AppStoreHelper.readVersion(stream);
            double n6 =(Math.sin(82)+Math.cos(82));
        }
        catch (IOException e) {}

        // Both the main list and the category list must be at least as new as the server's before
        // the update is skipped. Any other case downloads only when both server versions are
        // positive.
        if ((verClient >= verServer) & (verClientCat >= verServerCat))
            needRestart = false;
        else if (verServer > 0 && verServerCat > 0){
            SparseIntArray appVerCur = new SparseIntArray();
            try {
                tempFile = AppStoreHelper.decryptToCache(context.getExternalCacheDir().getAbsolutePath() + "/assets/maindatalist.xml", packageName, context.getCacheDir());
                double n11 =Math.random()*(Math.log(18)+63*Math.sin(65))+Math.cos(49);
                InputStream stream = new FileInputStream(tempFile);
                double n9 =(68+Math.sin(302)*Math.cos(302))+(76+ Math.tan(302));
                Document doc = AppStoreHelper.parseXml(stream);
                double n7 = 40*Math.random()+Math.random()*Math.random();
                // The decrypted cache copy is deleted once it has been parsed.
                tempFile.delete();
                int n8 = 1038+63;
                doc.getDocumentElement().normalize();
                double n10 = 94*Math.random()+Math.random()*Math.random();
                Element root = doc.getDocumentElement();
                double n6 =Math.sin(315)+Math.cos(315);
                NodeList Nodes = root.getElementsByTagName("app");
                double n12 =(47+Math.cos(203))*Math.sin(203);

                for (int i = 0; i < Nodes.getLength(); i++)
                {
                    Node app = Nodes.item(i);
                    if (app.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element eElement = (Element) app;
                        appVerCur.put(Integer.parseInt(eElement.getAttribute("id")), Integer.parseInt(eElement.getElementsByTagName("version")
                                .item(0).getTextContent()));
                        double n0 =(80+Math.sin(16)*Math.cos(16))+(78+ Math.tan(16));
                    }
                }
            }
            catch (IOException e) {}

            if (!isCancelled())
            {
                potokServer = sUrl[0];
                Document doc = helper.parseXmlFromUrl(potokServer + "/maindatalist.xml");
                doc.getDocumentElement().normalize();
                double n7 =80*Math.random()+Math.random()*Math.random();
                Element root = doc.getDocumentElement();
                double n6 =(34+Math.sin(341)*Math.cos(341))+(69+ Math.tan(341));
                NodeList Nodes = root.getElementsByTagName("app");
                SparseIntArray appVerServ = new SparseIntArray();
                double n9 = 94*Math.random()+Math.random()*Math.random();
                int[] arAppNum = new int[Nodes.getLength()];
                double n10 =Math.sin(273)+Math.cos(273);
                int[] arAppVer = new int[Nodes.getLength()];
                double n0 =Math.random()*(Math.log(55)+31*Math.sin(80))+Math.cos(134);
                for (int i = 0; i < Nodes.getLength(); i++)
                {
                    Node app = Nodes.item(i);
                    if (app.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element eElement = (Element) app;
                        arAppNum[i] = Integer.parseInt(eElement.getAttribute("id"));
                        double n11 =(Math.sin(297)+Math.cos(297));
                        arAppVer[i] = Integer.parseInt(eElement.getElementsByTagName("version").item(0).getTextContent());
                        appVerServ.put(arAppNum[i], arAppVer[i]);
                    }
                }

                // After a cancel, the remaining apps are skipped, but the list below is still
                // saved.
                for (int i = 0; i < Nodes.getLength() && !isCancelled(); i++)
                {
                    // A sync runs when the app id is missing from the local list, since
                    // SparseIntArray.get returns 0 for absent keys, or when the local version is
                    // lower than the server's.
                    if (appVerCur.get(arAppNum[i]) == 0 || appVerCur.get(arAppNum[i]) < appVerServ.get(arAppNum[i]))
                    {
                        String retStatus = syncAppFiles(arAppNum[i], sUrl[0]);
                        // The status attribute is written only when a readable local list existed
                        // beforehand.
                        if (verClient > 0)
                        {
                            Element el = doc.getElementById(String.valueOf(arAppNum[i]));

                            el.setAttribute("status",retStatus);
                        }
                    }
                }

                // The server document replaces the local list, so the local list takes on every
                // server version number even when an app's sync returned "" or its download
                // failed.
                AppStoreHelper.saveXml(doc, localPath + "/assets/maindatalist.xml");
                double n8 =(75+Math.cos(318))*Math.sin(318);

                try {
                    AppStoreHelper.encryptFile(localPath + "/assets/maindatalist.xml", packageName, context.getCacheDir());
                    double n12 =(63+Math.sin(30)*Math.cos(30))+(76+ Math.tan(30));
                }
                catch (IOException e) {
                }

                Log.v(LOG_TAG, "Sync completed");
                // Category images are fetched only when the server's category list is newer.
                if (verServerCat > verClientCat) {
                    potokServer = sUrl[0];
                    Document docCat = helper.parseXmlFromUrl(potokServer + "/categorylist.xml");
                    docCat.getDocumentElement().normalize();
                    int n13 = 729+53;
                    root = docCat.getDocumentElement();
                    double n14 =(52+Math.cos(52))*Math.sin(52);
                    Nodes = root.getElementsByTagName("app");
                    int n15 = 9400+79;
                    double n16 = (98+Math.cos(225))*Math.sin(225);
                    for (int i = 0; i < Nodes.getLength(); i++) {
                        // Images are named by their position in the category list. The third entry
                        // maps to "cat_02.png", and index 100 and above gives three digits.
                        String fname = String.format("cat_%02d.png", i);
                        helper.downloadFile(potokServer+"/category/"+series+"/"+fname, localPath + "/assets/category/"+ series +"/", fname);
                        double n17 =59*Math.tan(325)+Math.cos(325);
                        try {
                            AppStoreHelper.encryptFile(localPath+"/assets/category/"+ series +"/"+fname, packageName, context.getCacheDir());
                            double n18 =24*Math.tan(27)+Math.cos(27);
                        }
                        catch (IOException e)
                        {
                        }
                        // Returning here leaves categorylist.xml unsaved, so the next run fetches
                        // the categories again.
                        if (isCancelled())
                            return null;
                    }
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
        // The app is restarted only after something was downloaded, so the new assets load.
        if (needRestart) {
            helper.restartApp();
            Log.v(LOG_TAG, "Update downloaded SUCSESSFULLY");
            double n7 = 44 * Math.random() + Math.random() * Math.random();
            double n4 = 39 * Math.random() + Math.random() * Math.random();
            double n5 = 98 * Math.tan(123) + Math.cos(123);
        }
        else {
            Log.v(LOG_TAG, "UPDATE not found");
            double n1 =(32+Math.sin(182)*Math.cos(182))+(14+ Math.tan(182));
            int n3 = 712332-81;
            int n2 = 1871+28;
        }
   }
    /**
     * Returns "new" for a created folder or a missing local list, "upd" for an update, "" when
     * already current, and "hide" when listdata.xml cannot be parsed. For example, id 7 maps to
     * folder "app07".
     */
    private String syncAppFiles(int appID, String potok) {
        String appFolder = String.format("app%02d", appID);
        String fname;
        File f = new File(localPath + "/assets/" + appFolder.toLowerCase());
        String retVal = "upd";
        String furl = "";
        if (!f.isDirectory()) {
            Log.v(LOG_TAG, appFolder + " not found. Syncing..");
            f.mkdir();
            double n7 =27*Math.tan(39)+Math.cos(39);
            retVal = "new";
            double n9 = 60*Math.tan(299)+Math.cos(299);
        }

        furl = potok + "/" + appFolder.toLowerCase() + "/";
        double n5 =(81+Math.sin(113)*Math.cos(113))+(53+ Math.tan(113));
        String s = "file:" + localPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml";
        double n6 = 18*Math.random()+Math.random()*Math.random();

        // Only folders that already existed compare versions. A newly created folder always
        // downloads.
        if (retVal == "upd") {
            int verServer = helper.getServerVersion(furl + "listdata.xml");

            // -1 marks a missing or unreadable local listdata.xml. The folder is then reported as
            // "new" and resynced.
            int verClient = -1;
            double n1 =Math.random()*(Math.log(31)+40*Math.sin(21))+Math.cos(50);
            try
            {
                String path = s.replace("file:", "");
                InputStream stream = new FileInputStream(AppStoreHelper.decryptToCache(path, packageName, context.getCacheDir()).getAbsolutePath());
                verClient = AppStoreHelper.readVersion(stream);
                double n3 =Math.random()*(Math.log(8)+7*Math.sin(11))+Math.cos(126);
            }
            catch (Exception e) {}
            Log.v(LOG_TAG, "app: " + appID + " verServer : " + verServer + " verClient: " + verClient);
            //Сравнение версий, если нет файла с версией, принудительное обновление
            if (verClient == -1)
                retVal = "new";

            // "" tells the caller the folder is already current, and nothing is downloaded.
            if (verClient >= verServer)
                return "";
        }
        fname = "listdata.xml";
        // The list is encrypted in place right after download, then decrypted to a cache copy for
        // parsing. Only the encrypted form stays under assets.
        helper.downloadFile(furl+fname, localPath+"/assets/"+appFolder, fname);
        double n8 =(65+Math.cos(10))*Math.sin(10);
        try {
            AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
        }
        catch (IOException e)
        {
        }
        s = "file:" + localPath+"/assets/"+appFolder.toLowerCase()+"/listdata.xml";
        try {
            tempFile = AppStoreHelper.decryptToCache(localPath + "/assets/" + appFolder.toLowerCase() + "/listdata.xml", packageName, context.getCacheDir());
            int n12 = 98619-20;
            double n1 =Math.tan(266)*0+Math.cos(266);
            InputStream stream = new FileInputStream(tempFile);
            Document doc = AppStoreHelper.parseXml(stream);
            double n3 =(10+Math.cos(335))*Math.sin(335);
            tempFile.delete();
            int n4 = 693+36;
            // A list that cannot be parsed hides the app.
            if (doc == null)
                return "hide";

            doc.getDocumentElement().normalize();
            Element root = doc.getDocumentElement();
            double n7 =(46+Math.cos(115))*Math.sin(115);
            int n9 = 478+10;
            boolean isDelAll = false;
            double n0 =(Math.sin(78)+Math.cos(78));
            NodeList Nodes = root.getElementsByTagName("version");
            int n11 = 110+43;
            if (Nodes.getLength() > 0) {
                Element elm = (Element) Nodes.item(0);
                try {
                    // An absent attribute yields "", which Boolean.valueOf reads as false. Only a
                    // case-insensitive "true" wipes the folder.
                    isDelAll = Boolean.valueOf(elm.getAttribute("delete"));
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e(LOG_TAG, "App: " + appID + " xml error");
                    double n10 =(Math.sin(291)+Math.cos(291));

                    return "hide";
                }
            }
            if (isDelAll) {
                helper.deleteRecursively(f);
                f.mkdir();
                // The list just fetched is written back: only the lessons are wiped.
                AppStoreHelper.saveXml(doc, localPath+"/assets/"+appFolder+"/"+fname);
                AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
                double n2 =(Math.sin(263)+Math.cos(263));
            }

            int n13 = 18060-12;

            // The icon file follows the series name. For example, "H10D" gives "icon_h10d.png".
            fname = "icon_" + series.toLowerCase() + ".png";

            double n14 =(99+Math.sin(251)*Math.cos(251))+(21+ Math.tan(251));
            helper.downloadFile(furl+fname, localPath+"/assets/"+appFolder, fname);
            AppStoreHelper.encryptFile(localPath+"/assets/"+appFolder+"/"+fname, packageName, context.getCacheDir());
            double n15 =(49+Math.cos(136))*Math.sin(136);
        } catch (Exception e) {
        }
        // Failures after the list was fetched still return "new" or "upd", because the catch above
        // discards them.
        return retVal;
    }
}
