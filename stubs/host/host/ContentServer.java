/*
 * Stand-in for the app's content server, which can't be had here: a plain static file server on
 * 127.0.0.1 that serves the files under a root folder (stubs/content by default) at the paths the
 * app asks for, ignoring query strings, and answers 404 for anything it doesn't hold.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class ContentServer {
	public static final File DEFAULT_ROOT = new File("stubs/content");
	/** Paths (with their queries) asked for so far, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** While set, a request for a .zip waits until it is counted down (or the server stops). */
	public volatile CountDownLatch hold;
	private final HttpServer server;

	/** Starts serving root on a free port of 127.0.0.1. */
	public ContentServer(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String top = root.getCanonicalPath() + File.separator;
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI().toString());
			CountDownLatch held = hold;
			if (held != null && path.endsWith(".zip")) try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			File file = new File(root, path).getCanonicalFile();
			if (!file.getPath().startsWith(top) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				if (body.length > 0) try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The address to put in AppConfig.ServerURL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (hold != null) hold.countDown();
		server.stop(0);
	}
}
