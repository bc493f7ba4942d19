/*
 * Stand-in for the sports-timing portal's HTTPS server (not the real server): answers the app's
 * POSTs to /zapisy/portal/mobile/*.php and its GETs of pictures, files and pages, on every host
 * name in stubs/hosts, from the plain-text data in stubs/data (see /work/shared/PROTOCOL.md).
 *
 * System properties:
 *   stubs.keystore  JKS key store with the TLS key pair (required)
 *   stubs.storepass its password (default "changeit")
 *   stubs.address   bind address (default 127.0.0.1); the port is always 443
 *   stubs.data      data folder (default stubs/data), copied at start to a new temporary folder,
 *                   the working copy that the server reads and writes
 *   stubs.log       "true" prints one line per request to stderr
 *
 * GET files, served from files/ in the working folder (any host):
 *   /zapisy/portal/zdjzaw/users/zdj_<id>   files/users/zdj_<id>.jpg         user photo
 *   /zdjecianews/<id> and /<id>.jpg        files/news/<id>.jpg              news picture
 *   /flags/<code>.png                      files/flags/<code>.png
 *   /logos/<file>                          files/logos/<file>
 *   /results<nrres>/thumbs/<file>          files/results/<nrres>/thumbs/<file>
 *   /results<nrres>/kamera1/<file>         files/results/<nrres>/kamera1/<file>
 *   /results<nrres>/wyniki/<file>          files/results/<nrres>/wyniki/<file>
 *   /zapisy/portal/zdjzaw/<file>           files/zdjzaw/<file>              competitor photo
 * Other GET paths go to the pages in Strony; anything else is 404.
 * POSTs are decoded as forms; the photo upload's multipart body too (its file part is saved under
 * uploads/ in the working folder, see decodeMultipart).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {

	private static final Pattern MOBILE = Pattern.compile("/zapisy/portal/mobile/([^/]+\\.php)");

	/** GET path patterns and the file under files/ each maps to ($1 = the captured name). */
	private static final String[][] FILES = {
			{ "/zapisy/portal/zdjzaw/users/zdj_([^/]+)", "users/zdj_$1.jpg" },
			{ "/zdjecianews/([^/]+?)(?:\\.jpg)?", "news/$1.jpg" },
			{ "/flags/([^/]+\\.png)", "flags/$1" },
			{ "/logos/([^/]+)", "logos/$1" },
			{ "/results(\\d+)/(thumbs|kamera1|wyniki)/([^/]+)", "results/$1/$2/$3" },
			{ "/zapisy/portal/zdjzaw/([^/]+)", "zdjzaw/$1" },
	};

	private static HttpsServer server;
	private static boolean log;

	private PortalServer() {
	}

	/** Starts the server once per JVM; returns quietly if port 443 is already taken. */
	public static synchronized void start() {
		if (wJvm("start")) {
			return;
		}
		if (server != null) {
			return;
		}
		log = Boolean.getBoolean("stubs.log");
		String address = System.getProperty("stubs.address", "127.0.0.1");
		HttpsServer s;
		try {
			s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		} catch (BindException e) {
			// Another instance (another JVM, e.g. a running main()) already answers on 443.
			System.err.println("stubs: " + address + ":443 is in use, not starting another server");
			return;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			if (Data.dir() == null) { // a restart after stop() keeps the working copy
				Data.init(Paths.get(System.getProperty("stubs.data", "stubs/data")));
			}
		} catch (IOException | GeneralSecurityException e) {
			s.stop(0);
			throw new IllegalStateException(e);
		}
		s.createContext("/", PortalServer::handle);
		s.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubs-portal");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	/** Stops listening, as if the device had lost its connection; start() listens again. */
	public static synchronized void stop() {
		if (wJvm("stop")) {
			return;
		}
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Each Robolectric sandbox loads its own copy of this class; the one server of the JVM (and the
	 * Data it works on) lives in the copy of the application class loader. From a sandbox's copy,
	 * runs {@code method} there and returns true.
	 */
	private static boolean wJvm(String method) {
		ClassLoader app = ClassLoader.getSystemClassLoader();
		if (PortalServer.class.getClassLoader() == app) {
			return false;
		}
		try {
			app.loadClass(PortalServer.class.getName()).getMethod(method).invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Runs the server as its own process until killed. */
	public static void main(String[] a) throws InterruptedException {
		start();
		if (server == null) {
			System.exit(1);
		}
		System.err.println("stubs: portal listening on 443, data in " + Data.dir());
		new CountDownLatch(1).await();
	}

	private static SSLContext sslContext() throws IOException, GeneralSecurityException {
		String file = System.getProperty("stubs.keystore");
		if (file == null) {
			throw new IllegalStateException("set -Dstubs.keystore (JKS) and -Dstubs.storepass");
		}
		char[] pass = System.getProperty("stubs.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST")) {
				post(ex, path);
			} else if (ex.getRequestMethod().equals("GET")) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain; charset=UTF-8", new byte[0]);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=UTF-8", new byte[0]);
			} catch (IOException | RuntimeException alreadySent) {
				// headers went out before the failure; closing is all that is left
			}
		} finally {
			ex.close();
		}
	}

	private static void post(HttpExchange ex, String path) throws IOException {
		Matcher m = MOBILE.matcher(path);
		if (!m.matches()) {
			send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
			return;
		}
		String endpoint = m.group(1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> form;
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			form = decodeMultipart(body, type);
		} else {
			form = decodeForm(new String(body, charset(type)), charset(type));
		}
		Akcja a = Akcje.znajdz(endpoint, form);
		String reply = a == null ? "" : a.odpowiedz(form);
		if (log) {
			System.err.println("stubs: POST " + endpoint + " " + form + " -> " + reply.length() + " chars");
		}
		send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void get(HttpExchange ex, String path) throws IOException {
		Path file = file(path);
		if (file != null) {
			if (log) {
				System.err.println("stubs: GET " + path + " -> " + file);
			}
			send(ex, 200, contentType(file), Files.readAllBytes(file));
			return;
		}
		Strona page = Strony.znajdz(path);
		if (log) {
			System.err.println("stubs: GET " + path + (page == null ? " -> 404" : " -> page"));
		}
		if (page == null) {
			send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
			return;
		}
		String query = ex.getRequestURI().getRawQuery();
		String html = page.html(path, decodeForm(query == null ? "" : query, StandardCharsets.UTF_8));
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The existing file under files/ that a GET path maps to, or null. */
	private static Path file(String path) {
		for (String[] f : FILES) {
			Matcher m = Pattern.compile("^" + f[0] + "$").matcher(path); // anchored for replaceFirst
			if (m.matches()) {
				Path p = Data.dir().resolve("files").resolve(m.replaceFirst(f[1]));
				return Files.isRegularFile(p) ? p : null;
			}
		}
		return null;
	}

	private static String contentType(Path file) {
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".pdf")) {
			return "application/pdf";
		}
		return "application/octet-stream";
	}

	/** The charset named in a Content-Type, or ISO-8859-1 (what HttpClient means by none). */
	private static Charset charset(String contentType) {
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(contentType);
		try {
			return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.ISO_8859_1;
		} catch (IllegalArgumentException e) {
			return StandardCharsets.ISO_8859_1;
		}
	}

	/** Decodes name=value&... ; a bare name (no '=') means an empty value. */
	private static Map<String, String> decodeForm(String text, Charset cs) {
		Map<String, String> form = new HashMap<>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(decode(name, cs), decode(value, cs));
		}
		return form;
	}

	/**
	 * Decodes multipart/form-data (the photo upload): a text part goes into the form; a file part
	 * is saved under uploads/ in the working folder, and the form gets its file name under the
	 * part's name and the saved file's path under "<name>.plik".
	 */
	private static Map<String, String> decodeMultipart(byte[] body, String type) throws IOException {
		Map<String, String> form = new HashMap<>();
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return form;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) {
				continue; // the preamble and the closing "--"
			}
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)); // the CRLF before the next boundary
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (file.find()) {
				Path saved = Files.createTempFile(Files.createDirectories(Data.dir().resolve("uploads")), "part", "");
				Files.write(saved, value.getBytes(StandardCharsets.ISO_8859_1));
				form.put(name.group(1), file.group(1));
				form.put(name.group(1) + ".plik", saved.toString());
			} else {
				form.put(name.group(1), value);
			}
		}
		return form;
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s; // a stray '%': keep the text as sent
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
