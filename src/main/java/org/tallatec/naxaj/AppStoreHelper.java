/*
 * Holds static helpers for the app's stored files and XML, plus an instance side bound to a
 * Context for network, store and dialog work. Stored files are written by encryptFile and read
 * back through XORInputStream, or through decryptToCache, whose plain temporary copy then goes to
 * parseXml. parseXml also marks id attributes so that getElementById works. Every server call
 * builds its URL from getServerUrl, so AppConfig.ServerURL must be set before any of them runs.
 * showConfirmDialog blocks its caller while still dispatching messages, using the QUEUE_NEXT
 * handle that is looked up once when the class loads.
 */
package org.tallatec.naxaj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.privivik.lessons.AppConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Storage, network and store helpers shared by the screens and tasks. Every file the app keeps
 * under its external cache dir is stored XOR-ed with the package name (encryptFile); readers go
 * through XORInputStream or a plain copy made by decryptToCache.
 */
public class AppStoreHelper {
	/**
	 * Resolved once at class load. Null means the reflective pump can't be used, and
	 * showConfirmDialog then falls back to a nested Looper.loop().
	 */
	private static final Method QUEUE_NEXT = findQueueNext();
	/**
	 * Installer package names that getAppStoreType compares against the package manager's answer.
	 */
	private static final String PLAY_STORE = "com.android.vending";
	private static final String AMAZON_STORE = "com.amazon.venezia";

	/**
	 * Used for system services, package info, preferences and starting activities; restartApp also
	 * finishes it when it is an Activity.
	 */
	private final Context context;

	public AppStoreHelper(Context context) {
		this.context = context;
	}

	// Decodes a stream that was XOR-ed with a repeating key
	public static class XORInputStream extends InputStream {
		private InputStream in;
		private byte[] key;
		/**
		 * Position in key of the next data byte. It wraps to 0 once it reaches key.length.
		 */
		private int index;
	      
		/**
		 * A null or empty key makes the stream pass bytes through unchanged.
		 */
		public XORInputStream(InputStream in, byte... key) {
			super();
			this.in = in;
			this.key = key;
			double dummy = Math.cos(200.0) + 8.0;
		}

		@Override
		public int read() throws IOException {
			final int b = in.read();
			// XOR is its own inverse, so the same stream both encodes and decodes. Only data bytes
			// use up key positions, and end of stream (-1) is returned as is. With a 2-byte key,
			// byte 3 wraps index from 2 back to 0 and uses key[0] again. InputStream's default
			// bulk read calls this read() once per byte, so copy's read(buf) is decoded too.
			if (b != -1 && key != null && key.length != 0) {
				if (index == key.length) index = 0;
				return b ^ key[index++];
			} else {
				return b;
			}
		}
	}

	/** Writes the plain bytes of a stored file to a new temporary file in cacheDir. */
	public static File decryptToCache(String path, String key, File cacheDir) throws IOException {
		// The suffix is null, so the name ends in ".tmp". The caller owns the file and must delete
		// it; isAppDataComplete does.
		File tmp = File.createTempFile("dec", null, cacheDir);
		copy(new XORInputStream(new FileInputStream(path), key.getBytes()), new FileOutputStream(tmp));
		return tmp;
	}

	/** Puts a plain file into the stored form, in place. */
	public static void encryptFile(String path, String key, File cacheDir) throws IOException {
		// The data goes through a temporary file because opening a FileOutputStream on path would
		// truncate it before it could be read.
		File tmp = File.createTempFile("enc", null, cacheDir);
		copy(new XORInputStream(new FileInputStream(path), key.getBytes()), new FileOutputStream(tmp));
		// Copies the encoded bytes back over the original file.
		copy(new FileInputStream(tmp), new FileOutputStream(path));
		tmp.delete();
	}

	/** Copies in to out and closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			// The loop ends when read returns -1 at end of stream.
			int len;
			while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}

	/** Parses a plain XML stream; null when it is not XML. */
	public static Document parseXml(InputStream is) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			// getElementById finds <app id="N"> without a DTD
			NodeList all = doc.getElementsByTagName("*");
			// Walks every element in document order and makes each id attribute an ID, so
			// getElementById(N) finds <app id="N">.
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				if (e.hasAttribute("id")) e.setIdAttribute("id", true);
			}
			return doc;
		} catch (Exception e) {
			return null;
		} finally {
			// The stream is closed in every case, so callers can't reuse it.
			try { is.close(); } catch (IOException ignored) { }
		}
	}

	/** Parses a plain XML file named by a "file:" URI; null on failure. */
	public static Document parseXmlFromUri(String uri) {
		try {
			return parseXml(new FileInputStream(Uri.parse(uri).getPath()));
		} catch (IOException e) {
			return null;
		}
	}

	/** The number in the document's first version element; 0 when there is none. */
	public static int readVersion(InputStream is) {
		Document doc = parseXml(is);
		// parseXml returns null for a stream that isn't XML.
		if (doc == null) return 0;
		NodeList nodes = doc.getElementsByTagName("version");
		try {
			// "<version> 12 </version>" gives 12. With no version element, item(0) is null and the
			// resulting exception gives 0; so does text that isn't a number.
			return Integer.parseInt(nodes.item(0).getTextContent().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Writes the document as plain XML to path. */
	public static void saveXml(Document doc, String path) {
		try {
			// Writes plain XML; encryptFile turns the file into the stored form. Failures are only
			// printed, so the caller is not told.
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Unpacks a plain zip file into destDir; entries keep their paths. */
	public static void unzip(String zipPath, String destDir) {
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Each entry keeps its own path below destDir.
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created first because entries can arrive without their
				// directory entries.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				byte[] buf = new byte[8192];
				int len;
				while ((len = zis.read(buf)) > 0) fos.write(buf, 0, len);
				fos.close();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The device's own address on its network; "" when it has none. */
	public static String fetchPublicIp() {
		try {
			// Returns the first non-loopback 4-byte (IPv4) address, in interface enumeration
			// order; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getServerUrl() {
		return AppConfig.ServerURL.replace("#", "");
	}

	/** Downloads url to dir/name; 0 on success, 1 on failure (nothing is written then). */
	public int downloadToFile(String url, String dir, String name) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// On any status other than 200, returns 1 before any directory or file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return 1;
			}
			new File(dir).mkdirs();
			// The body goes to name + ".part" and is renamed when complete, so a partly downloaded
			// file never appears under name. If the rename fails, the result is 1.
			File part = new File(dir, name + ".part");
			copy(conn.getInputStream(), new FileOutputStream(part));
			return part.renameTo(new File(dir, name)) ? 0 : 1;
		} catch (IOException e) {
			return 1;
		}
	}

	/** Downloads a file from the server (serverPath starts with "/"); 0 on success, 1 on failure. */
	public int downloadFile(String serverPath, String dir, String name) {
		// For example, "/draw/app03/lesson02.zip" is appended to the server URL.
		return downloadToFile(getServerUrl() + serverPath, dir, name);
	}

	/** The version of an XML file on the server; 0 or less when it can't be had. */
	public int getServerVersion(String serverPath) {
		try {
			return readVersion(new URL(getServerUrl() + serverPath).openStream());
		} catch (IOException e) {
			// -1 means the stream could not be opened; 0 comes from readVersion when the XML or
			// its version can't be read.
			return -1;
		}
	}

	/** An XML file from the server, or null. */
	public Document parseXmlFromUrl(String serverPath) {
		try {
			return parseXml(new URL(getServerUrl() + serverPath).openStream());
		} catch (IOException e) {
			return null;
		}
	}

	public void deleteRecursively(File f) {
		// Children go first because File.delete can't remove a non-empty directory. listFiles is
		// null for a plain file, which ends the recursion. Failed deletes are ignored.
		File[] children = f.listFiles();
		if (children != null) for (File child : children) deleteRecursively(child);
		f.delete();
	}

	/** Starts the app again from its launcher, with the news dialog due after an update. */
	public void restartApp() {
		// commit writes the flag synchronously, so it is stored before the new task starts and the
		// next launch sees it.
		SharedPreferences.Editor editor = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isUpdated", true);
		editor.commit();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK together with CLEAR_TASK drops the activities already running, so the launcher
		// starts fresh.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) ((Activity) context).finish();
	}

	/** True when the app's listdata.xml and every lesson's icon_ marker are in place. */
	public boolean isAppDataComplete(int appId) {
		// appId 3 gives ".../assets/app03"; 12 gives "app12".
		String appDir = context.getExternalCacheDir().getAbsolutePath() + "/assets/" + String.format("app%02d", appId);
		Document doc;
		try {
			// The list file is decoded with the package name as its key into a temporary copy in
			// the internal cache. The copy is parsed and deleted right away.
			File tmp = decryptToCache(appDir + "/" + AppConfig.xmlListFile, context.getPackageName(), context.getCacheDir());
			doc = parseXml(new FileInputStream(tmp));
			tmp.delete();
		} catch (IOException e) {
			return false;
		}
		if (doc == null) return false;
		NodeList lessons = doc.getElementsByTagName("lesson");
		for (int i = 0; i < lessons.getLength(); i++) {
			// A lesson id that isn't a number throws out of this method. An app with no lesson
			// elements counts as complete.
			int id = Integer.parseInt(((Element) lessons.item(i)).getAttribute("id"));
			if (!new File(appDir + String.format("/lesson%02d/", id) + AppConfig.imgIconFile).exists()) return false;
		}
		return true;
	}

	public boolean isPackageInstalled(String ID) {
		PackageManager pm = context.getPackageManager();
		boolean installed;

		try {
			// Throws NameNotFoundException when the package is not installed.
			pm.getPackageInfo(ID, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/** Opens the app's page in the store that installed it. */
	public void rateApp() {
		String url = getMarketUrl();
		// With no known installer, falls back to the Play web page for this package.
		if (url.isEmpty()) url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 2 for Google Play (where the rate lock applies), 1 for Amazon, 0 for anything else. */
	public int getAppStoreType() {
		// Null when the installer is unknown. The equals calls on the constants then fail, which
		// gives 0.
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if (PLAY_STORE.equals(installer)) return 2;
		if (AMAZON_STORE.equals(installer)) return 1;
		return 0;
	}

	/** The store page of this app for the store that installed it; "" when no store is known. */
	public String getMarketUrl() {
		switch (getAppStoreType()) {
			// These schemes are handled by the store apps themselves, not by a browser.
			case 2: return "market://details?id=" + context.getPackageName();
			case 1: return "amzn://apps/android?p=" + context.getPackageName();
			default: return "";
		}
	}

	/** A web link to this app's store page, tagged with referrer, for sharing. */
	public String getMarketUrl(String referrer) {
		// The Amazon link carries no referrer; only the Play link is tagged.
		if (getAppStoreType() == 1) return "https://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=" + referrer;
	}

	/** Number of files in dir whose names start with prefix and end with ext. */
	public int countFiles(String dir, String ext, String prefix) {
		// listFiles is null for a missing directory, which gives 0. Subdirectories are neither
		// counted nor searched.
		File[] files = new File(dir).listFiles();
		int count = 0;
		if (files != null) for (File f : files) {
			if (f.isFile() && f.getName().startsWith(prefix) && f.getName().endsWith(ext)) count++;
		}
		return count;
	}

	/**
	 * Shows a Yes/No dialog and returns the answer once one is tapped. It pumps the main queue
	 * itself (MessageQueue.next() by reflection) until then; where that is refused, it runs a
	 * nested Looper.loop() that the tap leaves by throwing.
	 */
	public boolean showConfirmDialog(String title, String message) {
		// An array, so the anonymous listener can write the result that the loop below reads.
		final boolean[] state = new boolean[2]; // [0] answered, [1] answer
		// Used only in the fallback mode. The exception it throws unwinds the nested Looper.loop()
		// into the catch below.
		final Handler exitHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				throw new ExitModalLoop();
			}
		};
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any button other than positive counts as No. The dialog is not cancelable, so
				// only a button press ends the wait.
				state[1] = which == DialogInterface.BUTTON_POSITIVE;
				state[0] = true;
				// In reflective mode the pump checks state[0] after each dispatch itself, so no
				// exit message is needed.
				if (QUEUE_NEXT == null) exitHandler.sendMessage(exitHandler.obtainMessage());
			}
		};
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, listener)
				.setNegativeButton(android.R.string.no, listener)
				.setCancelable(false)
				.show();
		// The calling thread needs a Looper. Each turn blocks in next() for the following message
		// and dispatches it as Looper.loop would, until the listener sets state[0].
		if (QUEUE_NEXT != null) {
			MessageQueue queue = Looper.myQueue();
			while (!state[0]) {
				Message msg;
				try {
					msg = (Message) QUEUE_NEXT.invoke(queue);
				} catch (IllegalAccessException e) {
					// Reflection failures are rethrown unchecked, with the underlying cause where
					// there is one.
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(e.getCause());
				}
				// next() returns null when the queue is quitting. The loop then stops, and an
				// unanswered dialog reads as No.
				if (msg == null) break;
				msg.getTarget().dispatchMessage(msg);
			}
		} else {
			try {
				// The exit message is posted to the main looper, so this path ends only when it is
				// called on the main thread.
				Looper.loop();
			} catch (ExitModalLoop answered) {
			}
		}
		// Still false when the loop ended without an answer.
		return state[1];
	}

	private static Method findQueueNext() {
		try {
			// The lookup or setAccessible can be refused at runtime; any such exception makes the
			// result null.
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			return next;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unchecked, so it can be thrown from handleMessage and pass out through Looper.loop() without
	 * being declared.
	 */
	static final class ExitModalLoop extends RuntimeException {
	}
}
