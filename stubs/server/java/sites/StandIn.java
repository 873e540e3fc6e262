/*
 * Stand-in for the web sites that the app shares to, for test runs: api.twitter.com (xAuth,
 * verify_credentials, statuses/update), api.twitpic.com, www.facebook.com (login dialog) and
 * graph.facebook.com, www.flickr.com (OAuth 1.0a), api.flickr.com and up.flickr.com,
 * www.google.com (ClientLogin), picasaweb.google.com, www.blogger.com, www.tumblr.com (API v1),
 * oauth.nate.com and openapi.nate.com (Cyworld). It is the HTTP proxy of the run: it answers
 * requests in absolute form and, for https, CONNECT with TLS from the keystore the build makes.
 *
 * Sign-in is plain: the one account given to the constructor signs in, any other is refused.
 * Tokens it hands out are checked, signatures are not. The web sign-in pages (Facebook's dialog,
 * Flickr's and Nate's authorize pages) show a form with the fields login and password; posted,
 * they redirect to the app's callback URL with the token or verifier, or with error=login_failed.
 * Uploads are stored and served back at the URL they are given; the statuses, photo posts, blog
 * posts and Cyworld registrations that arrive are kept in posts.
 */
package sites;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Runs a loopback HTTP proxy that plays the sites above, one thread per connection. The accept
 * thread hands each socket to serve, which reads one request. For CONNECT it wraps the same socket
 * in server-side TLS and calls itself again to read the tunnelled request. handle picks a reply
 * from the host and path alone and returns it as an Object array, which serve writes out. Token
 * checks rest on the shared sets tokens, requestTokens and verifiers, which handler threads fill
 * and read at the same time; posts and images are the results a test reads.
 */
public final class StandIn implements AutoCloseable {
	/** A status, photo post, blog post or registration that arrived, with the image it shows. */
	public static final class Post {
		/**
		 * site is a fixed label per branch, such as "twitter" or "picasa"; text and imageUrl may
		 * be null, for example a tweet that names no stored image.
		 */
		public final String site, text, imageUrl;

		Post(String site, String text, String imageUrl) {
			this.site = site;
			this.text = text;
			this.imageUrl = imageUrl;
		}
	}

	/**
	 * Connection threads add to it while a test thread reads; iteration sees a snapshot.
	 */
	public final List<Post> posts = new CopyOnWriteArrayList<>();
	/** Uploaded images by the URL they are served at. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<>();
	/** Milliseconds each answer waits: a slow site. */
	public volatile long delay;

	/**
	 * One constant appears in both the blog list reply and the post case label, so the blog the
	 * app finds is always the one it can post to; a switch label needs this compile-time constant.
	 */
	private static final String BLOG_ID = "4711";
	private final String user, password;
	private final ServerSocket server;
	private final SSLSocketFactory tls;
	/**
	 * Holds every value issue() hands out: access tokens, request tokens, secrets, Facebook and
	 * Google tokens. valid() checks only membership, so any issued value passes wherever a token
	 * is checked.
	 */
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, String> requestTokens = new ConcurrentHashMap<>(); // token -> callback
	/**
	 * Each entry is removed on use, so a verifier works once.
	 */
	private final Map<String, String> verifiers = new ConcurrentHashMap<>(); // verifier -> token

	/**
	 * The keystore supplies the server certificate for tunnels. No trust managers are given
	 * because this side never checks a peer.
	 */
	public StandIn(String user, String password, String keystore, String storePassword) throws Exception {
		this.user = user;
		this.password = password;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, storePassword.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePassword.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		// Port 0 takes a free port, read back through port(); only loopback clients can connect.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					// Origin null means the request line carries an absolute URI, as a proxy
					// receives it.
					new Thread(() -> serve(s, null)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		// A daemon thread lets the JVM exit even if close() is never called.
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		// accept() then throws, and the loop ends on isClosed; requests already running finish on
		// their own threads.
		server.close();
	}

	/** One request a connection; origin is "https://host" inside a CONNECT tunnel. */
	private void serve(Socket socket, String origin) {
		// One request per connection, and the reply says Connection: close, so the socket is
		// closed right after it.
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<>();
			// Names are lowercased, so all lookups use lowercase keys; with a repeated header the
			// last one wins. A line without a colon throws, and the connection is dropped.
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			// The target is "host:port". After the 200 the client starts TLS on the same socket;
			// autoClose true means closing the TLS socket also closes s.
			if (line[0].equals("CONNECT")) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				String host = line[1].substring(0, line[1].indexOf(':'));
				SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, s.getPort(), true);
				ssl.setUseClientMode(false);
				serve(ssl, "https://" + host);
				return;
			}
			// Only Content-Length framing is read; without that header the body is empty.
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			try {
				// delay is read on every request, so a test can change it between requests;
				// volatile makes the change visible to handler threads.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// answers at once
			}
			Object[] reply = handle(line[0], URI.create(origin == null ? line[1] : origin + line[1]), headers, body);
			// Content-Length counts bytes, not characters: "é" encodes to 2 bytes in UTF-8.
			byte[] content = reply[2] instanceof byte[] ? (byte[]) reply[2] : ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
			// Only signIn returns a fourth element, which becomes the Location header of its 302.
			String head = "HTTP/1.1 " + reply[0] + " Stand-in\r\nContent-Type: " + reply[1] + "\r\nContent-Length: "
					+ content.length + "\r\nConnection: close\r\n" + (reply.length > 3 ? "Location: " + reply[3] + "\r\n" : "") + "\r\n";
			OutputStream out = s.getOutputStream();
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(content);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away
		}
	}

	/** { status, content type, body (String or byte[]) [, Location] } */
	private Object[] handle(String method, URI uri, Map<String, String> h, byte[] body) {
		String at = uri.getHost() + uri.getPath(), auth = h.getOrDefault("authorization", "");
		Map<String, String> form = form(uri.getRawQuery());
		String type = h.getOrDefault("content-type", "");
		// Body fields are read after the query and replace query fields of the same name.
		if (type.startsWith("application/x-www-form-urlencoded")) form.putAll(form(new String(body, StandardCharsets.UTF_8)));
		// Map.of() is empty and returns null for every name, just as a missing part does.
		Map<String, byte[]> parts = type.startsWith("multipart/") ? parts(type, body) : Map.of();
		boolean signed = valid(oauth(auth, "oauth_token"));
		// Eight hex digits from a fresh UUID, used as the ids and in the URLs of this reply.
		String id = UUID.randomUUID().toString().substring(0, 8);
		switch (at) {
		case "api.twitter.com/oauth/access_token":
			return account(form.get("x_auth_username"), form.get("x_auth_password"))
					? text(200, "text/plain", accessToken("&user_id=1&screen_name=" + user))
					: text(401, "text/plain", "Invalid user name or password");
		case "api.twitter.com/1/account/verify_credentials.xml":
			return signed ? xml(200, "<user><id>1</id><screen_name>" + user + "</screen_name></user>") : twitterRefusal();
		case "api.twitpic.com/2/upload.xml":
			// TwitPic checks the token in X-Verify-Credentials-Authorization, not Authorization.
			// The media part must be present, because ConcurrentHashMap refuses a null value and
			// the exception drops the connection.
			if (!valid(oauth(h.getOrDefault("x-verify-credentials-authorization", ""), "oauth_token"))) return twitterRefusal();
			String url = store("http://twitpic.com/" + id, parts.get("media"));
			return xml(200, "<image><id>" + id + "</id><text>" + escape(text(parts.get("message"))) + "</text><url>" + url + "</url></image>");
		case "api.twitter.com/statuses/update.xml":
			if (!signed) return twitterRefusal();
			String status = form.get("status");
			posts.add(new Post("twitter", status, images.keySet().stream().filter(status::contains).findFirst().orElse(null)));
			return xml(200, "<status><id>" + id + "</id><text>" + escape(status) + "</text></status>");
		case "www.facebook.com/dialog/oauth":
			// issue() runs before signIn, so a token is registered on every visit, even for the
			// form or a refused login, but only the accepted redirect reveals it.
			return signIn(method, form, form.get("redirect_uri") + "#access_token=" + issue() + "&expires_in=5183999",
					form.get("redirect_uri") + "?error=login_failed");
		case "graph.facebook.com/me/photos":
			// The Graph upload sends its token as a multipart part, not as a header.
			if (!valid(text(parts.get("access_token"))))
				return text(400, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
			post("facebook", parts.get("message"), "https://graph.facebook.com/" + id + "/picture", parts.get("source"));
			return text(200, "application/json", "{\"id\":\"" + id + "\",\"post_id\":\"1_" + id + "\"}");
		case "www.flickr.com/services/oauth/request_token":
		case "oauth.nate.com/OAuth/GetRequestToken/V1a":
			String request = issue();
			// OAuth header values are percent-encoded, so the callback is decoded before it is
			// kept; Flickr and Nate share one map.
			requestTokens.put(request, decode(oauth(auth, "oauth_callback")));
			return text(200, "text/plain", "oauth_callback_confirmed=true&oauth_token=" + request + "&oauth_token_secret=" + issue());
		case "www.flickr.com/services/oauth/authorize":
		case "oauth.nate.com/OAuth/Authorize/V1a":
			// The verifier is 16 hex digits, which is the 8-digit id twice. An unknown request
			// token gives 404 before any form is shown.
			String callback = requestTokens.get(form.getOrDefault("oauth_token", "")), verifier = id + id;
			if (callback == null) return text(404, "text/plain", "Unknown request token");
			verifiers.put(verifier, form.get("oauth_token"));
			// An accepted login redirects to, for example,
			// callback?oauth_token=T&oauth_verifier=V.
			return signIn(method, form, callback + "?oauth_token=" + form.get("oauth_token") + "&oauth_verifier=" + verifier,
					callback + "?error=login_failed");
		case "www.flickr.com/services/oauth/access_token":
		case "oauth.nate.com/OAuth/GetAccessToken/V1a":
			// A missing verifier becomes the key "null", which cannot match the hex verifiers.
			// This also keeps a null key out of ConcurrentHashMap.remove, which throws on null.
			// The token in the header must be the request token the verifier was made for.
			String verified = verifiers.remove(oauth(auth, "oauth_verifier") + "");
			if (verified == null || !verified.equals(oauth(auth, "oauth_token"))) return text(401, "text/plain", "oauth_problem=token_rejected");
			return text(200, "text/plain", accessToken(uri.getHost().endsWith("nate.com") ? "&SSO=NC" : "&username=" + user));
		case "api.flickr.com/services/rest/":
			// Like Flickr, failure still answers 200, with stat="fail" in the body; any REST
			// method gets the user record.
			return xml(200, signed ? "<rsp stat=\"ok\"><user id=\"1\"><username>" + user + "</username></user></rsp>" : flickrRefusal());
		case "up.flickr.com/services/upload/":
			if (!signed) return xml(200, flickrRefusal());
			post("flickr", parts.get("description"), "http://farm1.staticflickr.com/1/" + id + "_0.jpg", parts.get("photo"));
			return xml(200, "<rsp stat=\"ok\"><photoid>" + id + "</photoid></rsp>");
		case "www.google.com/accounts/ClientLogin":
			// Only Auth is registered; SID and LSID are the short id and never pass google().
			return account(form.get("Email"), form.get("Passwd"))
					? text(200, "text/plain", "SID=" + id + "\nLSID=" + id + "\nAuth=" + issue() + "\n")
					: text(403, "text/plain", "Error=BadAuthentication\n");
		case "picasaweb.google.com/data/feed/api/user/default/albumid/default":
			if (!google(auth)) return text(403, "text/plain", "Token invalid");
			// A multipart/related upload has unnamed parts: part0 is the Atom entry, whose summary
			// becomes the post text, and part1 is the image.
			Document entry = parse(parts.get("part0"));
			String src = "http://lh3.ggpht.com/" + id + "/photo.jpg";
			post("picasa", entry.getElementsByTagName("summary").item(0).getTextContent(), src, parts.get("part1"));
			return xml(201, "<entry xmlns='http://www.w3.org/2005/Atom'><id>" + id + "</id><content type='image/jpeg' src='" + src
					+ "'/><link rel='alternate' type='text/html' href='https://picasaweb.google.com/lh/photo/" + id + "'/></entry>");
		case "www.blogger.com/feeds/default/blogs":
			if (!google(auth)) return text(401, "text/plain", "Token invalid");
			return xml(200, "<feed xmlns='http://www.w3.org/2005/Atom'><entry><id>tag:blogger.com,1999:blog-" + BLOG_ID + "</id>"
					+ "<link rel='self' type='application/atom+xml' href='http://www.blogger.com/feeds/1/blogs/" + BLOG_ID + "'/>"
					+ "<link rel='alternate' type='text/html' href='http://standin-blog.blogspot.com/'/></entry></feed>");
		case "www.blogger.com/feeds/" + BLOG_ID + "/posts/default":
			if (!google(auth)) return text(401, "text/plain", "Token invalid");
			// The post is Atom XML; its title and the src of the first img are kept, and no image
			// is stored here.
			Document post = parse(body);
			posts.add(new Post("blogger", post.getElementsByTagName("title").item(0).getTextContent(),
					((org.w3c.dom.Element) post.getElementsByTagName("img").item(0)).getAttribute("src")));
			return xml(201, "<entry xmlns='http://www.w3.org/2005/Atom'><id>" + id + "</id></entry>");
		case "www.tumblr.com/api/authenticate":
			// Tumblr's v1 API sends the email and password again with every write; no token is
			// involved.
			return account(form.get("email"), form.get("password"))
					? xml(200, "<tumblr version=\"1.0\"><user/><tumblelog name=\"" + user + "\"/></tumblr>")
					: text(403, "text/plain", "Invalid credentials.");
		case "www.tumblr.com/api/write":
			if (!account(text(parts.get("email")), text(parts.get("password")))) return text(403, "text/plain", "Invalid credentials.");
			post("tumblr", parts.get("caption"), "http://media.tumblr.com/tumblr_" + id + "_500.jpg", parts.get("data"));
			return text(201, "text/plain", id);
		case "openapi.nate.com/OApi/RestApi/CY/200110/xml_RetrieveFolderList/v1":
			if (!signed) return text(401, "text/plain", "Unauthorized");
			// Only folder 12 exists, and the registration case refuses any other folder number.
			return xml(200, "<ArrayOfFolder><Folder><folderNo>12</folderNo><folderName>Photos</folderName></Folder></ArrayOfFolder>");
		case "openapi.nate.com/OApi/CyPhotoRestApi/V1":
			if (!signed) return text(401, "text/plain", "Unauthorized");
			// The returned AttachNm URL is what the app later passes as photoUrls.
			return xml(200, "<Data><Attach><AttachNm>" + store("http://c2down.cyworld.co.kr/photo/" + id + ".jpg", parts.get("file"))
					+ "</AttachNm></Attach></Data>");
		case "openapi.nate.com/OApi/RestApiSSL/CY/200110/xml_RegisterPhotoItem/v1":
			if (!signed || !"12".equals(form.get("folderNo"))) return text(401, "text/plain", "Unauthorized");
			posts.add(new Post("cyworld", form.get("content"), form.get("photoUrls")));
			return xml(200, "<Result><ResultCode>000</ResultCode></Result>");
		default:
			byte[] image = images.get(uri.toString());
			return image != null ? new Object[] { 200, "image/jpeg", image } : text(404, "text/plain", "Not found");
		}
	}

	private boolean account(String login, String pass) {
		return user.equals(login) && password.equals(pass);
	}

	private boolean valid(String token) {
		return token != null && tokens.contains(token);
	}

	private boolean google(String auth) {
		// "GoogleLogin auth=" is 17 characters long, so the remainder is the token.
		return auth.startsWith("GoogleLogin auth=") && valid(auth.substring(17));
	}

	private String issue() {
		// Gives 32 hex digits, with the dashes removed.
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		return token;
	}

	private String accessToken(String more) {
		return "oauth_token=" + issue() + "&oauth_token_secret=" + issue() + more;
	}

	/**
	 * The form has no action, so the browser posts back to the same URL with its query. That keeps
	 * redirect_uri and oauth_token available in form on the POST. Any method other than GET is
	 * treated as the posted form.
	 */
	private Object[] signIn(String method, Map<String, String> form, String accepted, String refused) {
		if (method.equals("GET")) {
			return text(200, "text/html", "<html><head><title>Sign in</title></head><body><form method='post'>"
					+ "<input name='login'/><input name='password' type='password'/><input type='submit'/></form></body></html>");
		}
		return new Object[] { 302, "text/plain", "", account(form.get("login"), form.get("password")) ? accepted : refused };
	}

	private void post(String site, Object text, String url, byte[] image) {
		// Multipart text arrives as bytes and is decoded as UTF-8; store returns the URL it keeps
		// the image under.
		posts.add(new Post(site, text instanceof byte[] ? text((byte[]) text) : (String) text, store(url, image)));
	}

	private String store(String url, byte[] image) {
		images.put(url, image);
		return url;
	}

	private static Object[] twitterRefusal() {
		return xml(401, "<errors><error code=\"32\">Could not authenticate you.</error></errors>");
	}

	private static String flickrRefusal() {
		return "<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\"/></rsp>";
	}

	private static Object[] text(int status, String type, String body) {
		return new Object[] { status, type, body };
	}

	private static Object[] xml(int status, String body) {
		return text(status, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String decode(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A value of an "OAuth k=\"v\", ..." header, as sent. */
	private static String oauth(String header, String key) {
		// The leading space or comma keeps a key from matching the end of a longer key name.
		// Values are returned still percent-encoded.
		Matcher m = Pattern.compile("[ ,]" + key + "=\"([^\"]*)\"").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without "=" or with an empty name are skipped; URLDecoder turns "+" into a
				// space.
				if (eq > 0) map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	/** The parts by form-data name; parts without one (multipart/related) as part0, part1... */
	private static Map<String, byte[]> parts(String type, byte[] body) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		// ISO-8859-1 maps each byte to one char and back, so binary image data survives the string
		// split unchanged. pieces[0] is the preamble before the first delimiter.
		String[] pieces = new String(body, StandardCharsets.ISO_8859_1)
				.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)));
		// The piece after the closing delimiter starts with "--", which ends the loop.
		for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
			int split = pieces[i].indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(pieces[i].substring(0, split));
			// The length minus 2 drops the CRLF that comes before the next delimiter; an unnamed
			// first part is stored as part0.
			parts.put(name.find() ? name.group(1) : "part" + (i - 1),
					pieces[i].substring(split + 4, pieces[i].length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static Document parse(byte[] xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			// The exception is caught by serve, which drops the connection without a reply.
			throw new IllegalArgumentException(e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Bytes are read one at a time so no body bytes are consumed; CR is dropped, and end of
		// stream before LF throws.
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) throw new IOException("closed");
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}
}
