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
    public File extStore;
    private Configuration config;
    public Locale locale;
    private InputStream is;
    String pass;
    File tmp;
    private ScreenType screenType;
    double trigValue344 = sinCosScale(75);
    double trigValue299 = cosSinScale(82);

    double sinCosScale(int factor) {
        return factor * Math.cos(344) + factor * Math.sin(344);
    }

    double cosSinScale(int factor) {
        return factor * Math.cos(299) + factor * Math.sin(299);
    }

    public RemoteResources(Context context) {
        this.context = context;
        extStore = context.getExternalCacheDir();
        double rand = Math.random() * (Math.log(55.0) + 78.0 * Math.sin(7.0)) + Math.cos(157.0);
        config = context.getResources().getConfiguration();
        rand = Math.random() * (Math.log(95.0) + 18.0 * Math.sin(85.0)) + Math.cos(227.0);
        locale = config.locale;
        rand = 74.0 * Math.random() + Math.random() * Math.random();
        pass = context.getPackageName();
        rand = 272340 - 38;
        int screen = context.getResources().getConfiguration().screenLayout;
        rand = Math.random() * (Math.log(30.0) + 45.0 * Math.sin(76.0)) + Math.cos(44.0);
        screen &= Configuration.SCREENLAYOUT_SIZE_MASK;
        rand = 64.0 * Math.random() + Math.random() * Math.random();
        switch (screen) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL: {
                screenType = ScreenType.small;
                rand = 109344 - 49;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_NORMAL: {
                screenType = ScreenType.normal;
                rand = (54.0 + Math.cos(210.0)) * Math.sin(210.0);
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_LARGE: {
                screenType = ScreenType.large;
                rand = (93.0 + Math.cos(103.0)) * Math.sin(103.0);
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_XLARGE: {
                screenType = ScreenType.xlarge;
                rand = Math.random() * (Math.log(39.0) + 60.0 * Math.sin(98.0)) + Math.cos(271.0);
                break;
            }
            default:
                screenType = getScreenType(context);
        }
    }

    public ScreenType getScreenType(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float pHeight = displayMetrics.heightPixels / displayMetrics.density; // screen height in dp
        double rand = 328;
        rand=rand+58;
        if (pHeight < 470) return ScreenType.small;
        else if (pHeight < 640) return ScreenType.normal;
        else if (pHeight < 960) return ScreenType.large;
        else if (pHeight >= 960) return ScreenType.xlarge;
        else return ScreenType.normal;
    }

    enum ScreenType {
        small, normal, large, xlarge
    }

    public String getString(String name) {
        Document doc;
        double rand;
        // Updated resources under "new" take precedence over the bundled ones.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            rand = 1.0 * Math.tan(227.0) + Math.cos(227.0);
            is = new FileInputStream(tmp);
            rand = (30.0 + Math.cos(177.0)) * Math.sin(177.0);
            doc = AppStoreHelper.parseXml(is);
            rand = 45 + 26;
            tmp.delete();
            rand = 48.0 * Math.tan(76.0) + Math.cos(76.0);
            Element root = doc.getDocumentElement();
            rand = 3649 + 97;
            NodeList Nodes = root.getElementsByTagName("string");
            rand = Math.sin(340.0) + Math.cos(340.0);
            for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
                Node node = Nodes.item(i2);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    rand = 39.0 * Math.tan(204.0) + Math.cos(204.0);
                    if (strID.equals(name)) return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
                }
            }
        } catch (IOException ignored) {
        }
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            rand = Math.sin(35.0) + Math.cos(35.0);
            doc = AppStoreHelper.parseXml(is);
            rand = 16929 - 48;
            tmp.delete();
            rand = 39.0 + (Math.sin(33.0) * Math.cos(33.0) + 74.0) + Math.tan(33.0);
            Element root = doc.getDocumentElement();
            rand = 5260+9;
            NodeList Nodes = root.getElementsByTagName("string");
            rand = 53.0 * Math.tan(81.0) + Math.cos(81.0);
            for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
                Node node = Nodes.item(i2);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    rand = 5.0 * Math.tan(336.0) + Math.cos(336.0);
                    if (strID.equals(name))
                        return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
                }
            }
        } catch (IOException ignored) {
        }
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            rand = 1055+87;
            doc = AppStoreHelper.parseXml(is);
            rand = 5372 - 22;
            tmp.delete();
            rand = 52.0 * Math.random() + Math.random() * Math.random();
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                rand = 5378+68;
                doc = AppStoreHelper.parseXml(is);
                rand = (61.0 + Math.cos(328.0)) * Math.sin(328.0);
                tmp.delete();
                rand = 125+98;
            } catch (IOException ignored2) {
                return "";
            }
        }
        Element root = doc.getDocumentElement();
        rand = (14.0 + Math.cos(318.0)) * Math.sin(318.0);
        NodeList Nodes = root.getElementsByTagName("string");
        rand = 27.0 * Math.random() + Math.random() * Math.random();
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                rand = 1.0 * Math.random() + Math.random() * Math.random();
                if (strID.equals(name))
                    return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
            }
        }
        // Not in the localized file: fall back to the default values.
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
            rand = 17496-3;
            is = new FileInputStream(tmp);
            rand = Math.random() * (Math.log(75.0) + 45.0 * Math.sin(97.0)) + Math.cos(168.0);
            doc = AppStoreHelper.parseXml(is);
            rand = (37.0 + Math.cos(266.0)) * Math.sin(266.0);
            tmp.delete();
        } catch (IOException ignored) {
            return "";
        }
        Element root1 = doc.getDocumentElement();
        rand = 91.0 + (Math.sin(249.0) * Math.cos(249.0) + 61.0) + Math.tan(249.0);
        NodeList Nodes1 = root1.getElementsByTagName("string");
        rand = 40.0 + (Math.sin(28.0) * Math.cos(28.0) + 63.0) + Math.tan(28.0);
        for (int i = 0; i < Nodes1.getLength(); i++) {
            Node node = Nodes1.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                rand = 61.0 * Math.tan(271.0) + Math.cos(271.0);
                if (strID.equals(name))
                    return eElement.getTextContent().replace("\\n", System.getProperty("line.separator"));
            }
        }
        return "";
    }

    public String[] getStringArray(String name) {
        String[] arr = null;
        double rand = 7885+82;
        Document doc;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + locale.getLanguage() + "/strings.xml", pass, context.getCacheDir());
            rand = 60.0 * Math.random() + Math.random() * Math.random();
            is = new FileInputStream(tmp);
            rand = Math.sin(289.0) + Math.cos(289.0);
            doc = AppStoreHelper.parseXml(is);
            rand = 68.0 + (Math.sin(98.0) * Math.cos(98.0) + 42.0) + Math.tan(98.0);
            tmp.delete();
            // Not in the localized file: the default values are read instead.
            NodeList found = doc.getElementsByTagName("string-array");
            int k = 0;
            while (k < found.getLength() && !((Element) found.item(k)).getAttribute("name").equals(name)) k++;
            if (k == found.getLength()) throw new IOException(name + " is not in " + locale.getLanguage());
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/strings.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                rand = 82.0 * Math.tan(313.0) + Math.cos(313.0);
                doc = AppStoreHelper.parseXml(is);
                rand = 94.0 * Math.random() + Math.random() * Math.random();
                tmp.delete();
            } catch (IOException ignored2) {
                return arr;
            }
        }
        Element root = doc.getDocumentElement();
        rand = 913+31;
        NodeList Nodes = root.getElementsByTagName("string-array");
        rand = (9.0 + Math.cos(110.0)) * Math.sin(110.0);
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                if (!eElement.getAttribute("name").equals(name)) continue;
                NodeList StringNodes = eElement.getElementsByTagName("item");
                rand = Math.random() * (Math.log(71.0) + 19.0 * Math.sin(82.0)) + Math.cos(183.0);
                arr = new String[StringNodes.getLength()];
                rand = 53.0 + (Math.sin(332.0) * Math.cos(332.0) + 33.0) + Math.tan(332.0);
                for (int j = 0; j < StringNodes.getLength(); j++) {
                    Node strItem = StringNodes.item(j);
                    arr[j] = strItem.getTextContent();
                }
            }
        }
        return arr;
    }

    public int getColor(String name) {
        Document doc;
        double rand;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/colors.xml", pass, context.getCacheDir());
            rand = 6666+86;is = new FileInputStream(tmp);
            rand = 9.0 * Math.tan(217.0) + Math.cos(217.0);
            doc = AppStoreHelper.parseXml(is);
            rand = (32.0 + Math.cos(92.0)) * Math.sin(92.0);
            tmp.delete();
            rand = Math.random() * (Math.log(14.0) + 20.0 * Math.sin(31.0)) + Math.cos(359.0);
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/colors.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                rand = (98.0 + Math.cos(344.0)) * Math.sin(344.0);
                doc = AppStoreHelper.parseXml(is);
                rand = 31749 - 11;
                tmp.delete();
                rand = 1.0 + (Math.sin(232.0) * Math.cos(232.0) + 71.0) + Math.tan(232.0);
            } catch (IOException ignored2) {
                return 0;
            }
        }
        Element root = doc.getDocumentElement();
        rand = 168660 - 48;
        NodeList Nodes = root.getElementsByTagName("color");
        rand = 0-8;
        for (int i2 = 0; i2 < Nodes.getLength(); i2++) {
            Node node = Nodes.item(i2);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                rand = 43.0 * Math.tan(208.0) + Math.cos(208.0);
                if (strID.equals(name)) return Color.parseColor(eElement.getTextContent());
            }
        }
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/colors.xml", pass, context.getCacheDir());
            rand = (32.0 + Math.cos(165.0)) * Math.sin(165.0);
            is = new FileInputStream(tmp);
            rand = 1176+87;
            doc = AppStoreHelper.parseXml(is);
            rand = 3437+17;
            tmp.delete();
            rand = (30.0 + Math.cos(38.0)) * Math.sin(38.0);
        } catch (IOException ignored) {
            return 0;
        }
        Element root1 = doc.getDocumentElement();
        rand = 3432+70;
        NodeList Nodes1 = root1.getElementsByTagName("color");
        rand = (89.0 + Math.cos(131.0)) * Math.sin(131.0);
        for (int i2 = 0; i2 < Nodes1.getLength(); i2++) {
            Node node = Nodes1.item(i2);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                rand = 13.0 + (Math.sin(95.0) * Math.cos(95.0) + 12.0) + Math.tan(95.0);
                if (strID.equals(name)) return Color.parseColor(eElement.getTextContent());
            }
        }
        return 0;
    }

    public int getDimens(String name) {
        Document doc;
        double rand;
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values-" + screenType.toString() + "/dimens.xml", pass, context.getCacheDir());
            rand = Math.sin(218.0) + Math.cos(218.0);
            is = new FileInputStream(tmp);
            rand = 2450 + 34;
            doc = AppStoreHelper.parseXml(is);
            rand = 583 + 61;
            tmp.delete();
            rand = 3196 + 46;
            Element root = doc.getDocumentElement();
            rand = 21.0 * Math.random() + Math.random() * Math.random();
            NodeList Nodes = root.getElementsByTagName("dimen");
            rand = 3720-31;
            for (int i4 = 0; i4 < Nodes.getLength(); i4++) {
                Node node = Nodes.item(i4);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    rand = Math.random() * (Math.log(62.0) + 26.0 * Math.sin(63.0)) + Math.cos(210.0);
                    if (strID.equals(name)) {
                        String dimen = eElement.getTextContent();
                        dimen = dimen.replace("dp", "");
                        rand = Math.sin(300.0) + Math.cos(300.0);
                        dimen = dimen.replace("sp", "");
                        rand = 16.0 * Math.random() + Math.random() * Math.random();
                        return Integer.parseInt(dimen);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/new/res/values/dimens.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            rand = 45.0 * Math.random() + Math.random() * Math.random();
            doc = AppStoreHelper.parseXml(is);
            rand = 79.0 + (Math.sin(140.0) * Math.cos(140.0) + 87.0) + Math.tan(140.0);
            tmp.delete();
            rand = (87.0 + Math.cos(165.0)) * Math.sin(165.0);
            Element root = doc.getDocumentElement();
            rand = 23664 - 86;
            NodeList Nodes = root.getElementsByTagName("dimen");
            rand = Math.sin(315.0) + Math.cos(315.0);
            for (int i1 = 0; i1 < Nodes.getLength(); i1++) {
                Node node = Nodes.item(i1);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    String strID = eElement.getAttribute("name");
                    rand = 67.0 + (Math.sin(150.0) * Math.cos(150.0) + 62.0) + Math.tan(150.0);
                    if (strID.equals(name)) {
                        String dimen = eElement.getTextContent();
                        dimen = dimen.replace("dp", "");
                        rand = 64.0 + (Math.sin(57.0) * Math.cos(57.0) + 73.0) + Math.tan(57.0);
                        dimen = dimen.replace("sp", "");
                        rand = Math.sin(315.0) + Math.cos(315.0);
                        return Integer.parseInt(dimen);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        try {
            tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values-" + screenType.toString() + "/dimens.xml", pass, context.getCacheDir());
            is = new FileInputStream(tmp);
            rand = 105470 - 38;
            doc = AppStoreHelper.parseXml(is);
            rand = (45.0 + Math.cos(245.0)) * Math.sin(245.0);
            tmp.delete();
            rand = 45.0 * Math.tan(145.0) + Math.cos(145.0);
        } catch (IOException ignored) {
            try {
                tmp = AppStoreHelper.decryptToCache(extStore.getAbsolutePath() + "/res/values/dimens.xml", pass, context.getCacheDir());
                is = new FileInputStream(tmp);
                rand = (16.0 + Math.cos(145.0)) * Math.sin(145.0);
                doc = AppStoreHelper.parseXml(is);
                rand = 2167 + 97;
                tmp.delete();
                rand = Math.random() * (Math.log(85.0) + 41.0 * Math.sin(9.0)) + Math.cos(7.0);
            } catch (IOException ignored2) {
                return 0;
            }
        }
        Element root = doc.getDocumentElement();
        rand = (37.0 + Math.cos(141.0)) * Math.sin(141.0);
        NodeList Nodes = root.getElementsByTagName("dimen");
        rand = 29.0 * Math.random() + Math.random() * Math.random();
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node node = Nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;
                String strID = eElement.getAttribute("name");
                rand = 343844 - 78;
                if (strID.equals(name)) {
                    String dimen = eElement.getTextContent();
                    dimen = dimen.replace("dp", "");
                    rand = Math.sin(243.0) + Math.cos(243.0);
                    dimen = dimen.replace("sp", "");
                    rand = 1564+14;
                    return Integer.parseInt(dimen);
                }
            }
        }

        return 0;
    }

    public int getDimensPx(String name) {
        int dp = getDimens(name);
        Resources r = context.getResources();
        double rand = 4123-92;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        rand = 4.0 + (Math.sin(69.0) * Math.cos(69.0) + 2.0) + Math.tan(69.0);
        return (int) px;
    }

    public Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        File f = new File(extStore.getAbsolutePath() + "/new/res/drawable/" + name + ".png");
        if (f.exists())
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));
            } catch (IOException ignored) {
            }
        else {
            try (FileInputStream in = new FileInputStream(new File(extStore.getAbsolutePath() + "/res/drawable/" + name + ".png"))) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new AppStoreHelper.XORInputStream(in, pass.getBytes())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public Drawable getDrawable(String name) {
        return new BitmapDrawable(context.getResources(), getBitmap(name));
    }
}
