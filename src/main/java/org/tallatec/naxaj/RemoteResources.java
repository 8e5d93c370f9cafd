/*
 * Looks up app resources by name from files under the external cache directory instead of the
 * packaged ones: strings, string arrays, colors, dimensions and PNG drawables. Each value file
 * goes through AppStoreHelper.decryptToCache with the package name as key, is parsed into a DOM by
 * AppStoreHelper.parseXml, and is scanned for an element whose name attribute matches. Images are
 * read through AppStoreHelper.XORInputStream with the same key. Files under the "new" subtree are
 * tried before the base "res" subtree, and qualified folders (language or screen size) before the
 * plain "values" folder, whose names come from the locale and screen size captured once in the
 * constructor.
 */
package org.tallatec.naxaj;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteResources {
    private Context context;
    /**
     * Root of every lookup path, taken from getExternalCacheDir() at construction; all resource
     * files are expected under extStore/res or extStore/new/res.
     */
    public File extStore;
    private Configuration config;
    /**
     * Captured once from the configuration, so a language change after construction does not alter
     * which values-<language> folder is read.
     */
    public Locale locale;
    /**
     * Scratch stream shared by all lookups; each lookup overwrites it with a stream on the file it
     * just produced.
     */
    private InputStream is;
    /**
     * Holds the package name and is passed as the key to decryptToCache and, as bytes, to
     * XORInputStream for every file read.
     */
    String pass;
    /**
     * Scratch file returned by decryptToCache in the app cache directory; each lookup deletes it
     * right after parsing.
     */
    File tmp;
    /**
     * Fixed at construction; its enum constant name becomes the folder suffix in getDimens, e.g.
     * large gives values-large.
     */
    private ScreenType screenType;

    /**
     * Besides copying context-derived values into the fields, chooses the screen size class once
     * so later dimension lookups never recompute it.
     */
    public RemoteResources(Context context) {
        this.context = context;
        extStore = context.getExternalCacheDir();
        config = context.getResources().getConfiguration();
        locale = config.locale;
        pass = context.getPackageName();
        int screen = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout, so the long/round flags sharing that
        // int cannot break the switch match.
        screen &= Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screen) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL: {
                screenType = ScreenType.small;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_NORMAL: {
                screenType = ScreenType.normal;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_LARGE: {
                screenType = ScreenType.large;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_XLARGE: {
                screenType = ScreenType.xlarge;
                break;
            }
            default:
                // Reached when the size bits match none of the four cases (for example undefined),
                // so the class is derived from the physical height instead.
                screenType = getScreenType(context);
        }
    }

    /**
     * Converts the display height to dp and buckets it. For example 1920 px at density 3.0 gives
     * 640 dp, which is not under 640 but is under 960, so large.
     */
    public ScreenType getScreenType(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float pHeight = displayMetrics.heightPixels / displayMetrics.density; // screen height in dp
        if (pHeight < 470) return ScreenType.small;
        else if (pHeight < 640) return ScreenType.normal;
        else if (pHeight < 960) return ScreenType.large;
        else if (pHeight >= 960) return ScreenType.xlarge;
        else return ScreenType.normal;
    }

    /**
     * Constant names are used verbatim as resource folder qualifiers, so renaming one changes
     * which dimens.xml folder is read.
     */
    enum ScreenType {
        small, normal, large, xlarge
    }

    /**
     * Tries four sources in order: new localized, new default, base localized (or base default if
     * that file cannot be read), then base default. The first string with a matching name wins. An
     * empty string is returned when nothing matches or the base files are unreadable.
     */
    public String getString(String name) {
        Document doc;
        // Updated resources under "new" take precedence over the bundled ones.
        try {
            // An IOException here or in parsing skips silently to the next source, so a missing
            // updated file is an ordinary case and not an error.
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
            Element root = doc.getDocumentElement();
            NodeList Nodes = root.getElementsByTagName("string");
            for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
                Node node = Nodes.item(i2);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    // The text holds a backslash followed by n as two characters; both are
                    // replaced with the platform line separator, so "a\nb" becomes two lines.
                    if (strID.equals(name)) return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
                }
            }
        } catch (IOException ignored) {
        }
        // Same scan against the updated default-language file; reached when the localized updated
        // file is missing or lacks the name.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
            Element root = doc.getDocumentElement();
            NodeList Nodes = root.getElementsByTagName("string");
            for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
                Node node = Nodes.item(i2);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    if (strID.equals(name))
                        return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
                }
            }
        } catch (IOException ignored) {
        }
        // Base files are the last resort; if neither base file can be read, the catch below
        // returns "" without reaching the final fallback.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                doc = AppStoreHelper.parseXml(is);
                tmp.delete();
            } catch (IOException ignored2) {
                return "";
            }
        }
        // When the localized base file was missing, doc already holds the default file, and a miss
        // here leads to the same file being loaded and scanned once more below.
        Element root = doc.getDocumentElement();
        NodeList Nodes = root.getElementsByTagName("string");
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                if (strID.equals(name))
                    return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
            }
        }
        // Not in the localized file: fall back to the default values.
        try {
            // Any IOException at this point returns "" directly.
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch (IOException ignored) {
            return "";
        }
        Element root1 = doc.getDocumentElement();
        NodeList Nodes1 = root1.getElementsByTagName("string");
        for (int i = 0; i < Nodes1.getLength(); i++) {
            Node node = Nodes1.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                if (strID.equals(name))
                    return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
            }
        }
        // Callers cannot tell a missing name from a string whose value is empty.
        return "";
    }

    /**
     * Reads only the base "res" tree, never the "new" one. It returns null when no file can be
     * read or the name is absent from the file used. If several arrays share the name, the last
     * one overwrites arr.
     */
    public String[] getStringArray(String name) {
        String[] arr = null;
        Document doc;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
            // Not in the localized file: the default values are read instead.
            NodeList found = doc.getElementsByTagName("string-array");
            // Linear search for the array's name; k equal to the list length means not found.
            int k = 0;
            while (k < found.getLength() && !((Element) found.item(k)).getAttribute("name").equals(name)) k++;
            // The throw is how control reaches the default-file load in the catch, the same path
            // taken when the localized file cannot be read.
            if (k == found.getLength()) throw new IOException(name + " is not in " + locale.getLanguage());
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                doc = AppStoreHelper.parseXml(is);
                tmp.delete();
            } catch (IOException ignored2) {
                // arr is still null here, so unreadable files yield null and not an empty array.
                return arr;
            }
        }
        Element root = doc.getDocumentElement();
        NodeList Nodes = root.getElementsByTagName("string-array");
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                if (!eElement.getAttribute("name").equals(name)) continue;
                // getElementsByTagName searches all descendants, so item elements nested deeper
                // inside the array are collected as well.
                NodeList StringNodes = eElement.getElementsByTagName("item");
                arr = new String[StringNodes.getLength()];
                for (int j = 0; j < StringNodes.getLength(); j++) {
                    Node strItem = StringNodes.item(j);
                    // Unlike getString, item text is returned raw, with no line-separator
                    // replacement.
                    arr[j] = strItem.getTextContent();
                }
            }
        }
        return arr;
    }

    /**
     * Prefers the updated colors file, then falls back to the base one. Returns 0 when files
     * cannot be read or the name is missing, which is the same int as a fully transparent black
     * color. Text that Color.parseColor rejects throws IllegalArgumentException out of this
     * method, since only IOException is caught.
     */
    public int getColor(String name) {
        Document doc;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/colors.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/colors.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                doc = AppStoreHelper.parseXml(is);
                tmp.delete();
            } catch (IOException ignored2) {
                return 0;
            }
        }
        Element root = doc.getDocumentElement();
        NodeList Nodes = root.getElementsByTagName("color");
        for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
            Node node = Nodes.item(i2);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                if (strID.equals(name)) return Color.parseColor(eElement.getTextContent());
            }
        }
        // Reached when the file loaded above lacks the name; the base file is searched again, so
        // an updated file that covers only some colors still resolves the rest.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/colors.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch (IOException ignored) {
            return 0;
        }
        Element root1 = doc.getDocumentElement();
        NodeList Nodes1 = root1.getElementsByTagName("color");
        for (int i2 = 0; i2 < Nodes1.getLength(); i2++) {
            Node node = Nodes1.item(i2);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                if (strID.equals(name)) return Color.parseColor(eElement.getTextContent());
            }
        }
        return 0;
    }

    /**
     * Search order: new screen-size folder, new default, base screen-size (or base default if
     * unreadable), base default. Values are plain integers with a dp or sp suffix. "16dp" becomes
     * "16", then 16.
     */
    public int getDimens(String name) {
        Document doc;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values-" + screenType.toString() + "/dimens.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
            Element root = doc.getDocumentElement();
            NodeList Nodes = root.getElementsByTagName("dimen");
            for (int i4 = 0; i4 < Nodes.getLength(); i4++) {
                Node node = Nodes.item(i4);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    if (strID.equals(name)) {
                        String dimen = eElement.getTextContent();
                        // Only the unit suffixes are stripped, so "12.5dp" or a "px" value makes
                        // Integer.parseInt throw NumberFormatException, which the IOException
                        // handlers do not catch.
                        dimen = dimen.replace("dp", "");
                        dimen = dimen.replace("sp", "");
                        return Integer.parseInt(dimen);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // Reached when the updated size-specific file is missing or lacks the name.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/dimens.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
            Element root = doc.getDocumentElement();
            NodeList Nodes = root.getElementsByTagName("dimen");
            for (int i1 = 0; i1 < Nodes.getLength(); i1++) {
                Node node = Nodes.item(i1);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    if (strID.equals(name)) {
                        String dimen = eElement.getTextContent();
                        dimen = dimen.replace("dp", "");
                        dimen = dimen.replace("sp", "");
                        return Integer.parseInt(dimen);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // Unlike getString, a miss in the file loaded here returns 0 without a second pass over
        // the base default file.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + screenType.toString() + "/dimens.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            doc = AppStoreHelper.parseXml(is);
            tmp.delete();
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/dimens.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                doc = AppStoreHelper.parseXml(is);
                tmp.delete();
            } catch (IOException ignored2) {
                return 0;
            }
        }
        Element root = doc.getDocumentElement();
        NodeList Nodes = root.getElementsByTagName("dimen");
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                if (strID.equals(name)) {
                    String dimen = eElement.getTextContent();
                    dimen = dimen.replace("dp", "");
                    dimen = dimen.replace("sp", "");
                    return Integer.parseInt(dimen);
                }
            }
        }

        return 0;
    }

    /**
     * Treats the result of getDimens as dp and converts with the current display density. 16 dp at
     * density 2.0 gives 32.0, and the cast truncates any fraction toward zero.
     */
    public int getDimensPx(String name) {
        int dp = getDimens(name);
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * The choice between trees depends only on whether the updated PNG exists. If it exists but
     * cannot be opened, there is no fallback to the base image. Returns null when nothing is read
     * or BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        File f = new File(extStore.getAbsolutePath() + "/new/res/drawable/" + name + ".png");
        if (f.exists())
            try (FileInputStream in = new FileInputStream(f)) {
                // The raw bytes pass through XORInputStream keyed with the package name before
                // BitmapFactory sees them; the buffered wrapper sits outside it.
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));
            } catch (IOException ignored) {
            }
        else {
            try (FileInputStream in = new FileInputStream(new File(extStore.getAbsolutePath() + "/res/drawable/" + name + ".png"))) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));
            } catch (IOException e) {
                // A missing base image is only logged; bitmap stays null.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public Drawable getDrawable(String name) {
        // Built on whatever getBitmap returns, including null when no image could be decoded.
        return new BitmapDrawable(context.getResources(), getBitmap(name));
    }
}
