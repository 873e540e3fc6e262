package com.quamera.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The Wi-Fi import's web server. It listens on PORT on all interfaces and, on its own thread,
 * takes one request per connection, hands it to the handler and then closes the connection.
 */
public class WifiServer {
	/** Above 1024, as apps may not bind the lower ports. */
	public static final int PORT = 8765;

	/** A client that sends nothing for this long is dropped, so it cannot hold up the others. */
	private static final int SOCKET_TIMEOUT = 10000;

	private final Context context;
	private final ServerSocket serverSocket;
	private volatile RequestHandler handler;

	public WifiServer(Context context) throws IOException {
		this.context = context;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(PORT));

		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "WifiServer");
		thread.setDaemon(true);
		thread.start();
	}

	public void setHandler(RequestHandler handler) {
		this.handler = handler;
	}

	/**
	 * The address to open in a browser, "http://<Wi-Fi address>:PORT/", or "" when the device has
	 * no Wi-Fi address.
	 */
	public String getAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		int ip = (info == null) ? 0 : info.getIpAddress();
		if (ip == 0) {
			return "";
		}
		// The address's first byte is in the lowest bits.
		return String.format(Locale.US, "http://%d.%d.%d.%d:%d/", ip & 0xff, (ip >> 8) & 0xff,
				(ip >> 16) & 0xff, (ip >>> 24), PORT);
	}

	/** Closes the listening socket, which ends the server's thread. */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				continue;
			}

			DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
			try {
				conn.bind(socket);
				conn.setSocketTimeout(SOCKET_TIMEOUT);
				HttpRequest req = conn.receiveRequestHeader();
				handler.handleRequest(conn, req);

				// Reads what the handler left of the request body, so that closing does not reset
				// the connection before the client has read the answer.
				if (req instanceof HttpEntityEnclosingRequest) {
					HttpEntityEnclosingRequest withBody = (HttpEntityEnclosingRequest) req;
					if (withBody.getEntity() == null) {
						conn.receiveRequestEntity(withBody);
					}
					EntityUtils.consume(withBody.getEntity());
				}
				conn.flush();
			} catch (Exception e) {
				// Only this connection fails; the server goes on with the next.
			} finally {
				try {
					conn.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Sends an HTML page in UTF-8 with the given status. */
	public static void sendResponse(HttpServerConnection conn, int status, String reason,
			String body) throws HttpException, IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		HttpResponse resp = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, reason);
		resp.setHeader("Content-Type", "text/html; charset=utf-8");
		resp.setHeader("Content-Length", Integer.toString(bytes.length));
		resp.setHeader("Connection", "close");
		resp.setEntity(new ByteArrayEntity(bytes));
		conn.sendResponseHeader(resp);
		conn.sendResponseEntity(resp);
	}

	/**
	 * Reads the request's multipart/form-data body and writes the bytes of the part named field to
	 * destPath. Throws, leaving no file, when the body has no such part or ends early.
	 */
	public static void saveUpload(HttpServerConnection conn, HttpRequest req, String field,
			String destPath) throws HttpException, IOException {
		HttpEntityEnclosingRequest upload = (HttpEntityEnclosingRequest) req;
		conn.receiveRequestEntity(upload);
		HttpEntity entity = upload.getEntity();

		ContentType type = ContentType.get(entity);
		String boundary = (type == null) ? null : type.getParameter("boundary");
		if (boundary == null) {
			throw new ProtocolException("Not a multipart/form-data body");
		}

		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// The first delimiter has no line break before it; one is put in front so that all of them
		// match alike.
		InputStream in = new SequenceInputStream(
				new ByteArrayInputStream(new byte[] { '\r', '\n' }),
				new BufferedInputStream(entity.getContent()));

		boolean found = copyUntil(in, delimiter, null);
		while (found) {
			// The rest of the delimiter line: "--" after the last part.
			String line = readLine(in);
			if (line == null || line.startsWith("--")) {
				break;
			}

			String name = null;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim()
						.equalsIgnoreCase("Content-Disposition")) {
					HeaderElement[] elements = BasicHeaderValueParser.parseElements(
							line.substring(colon + 1), null);
					NameValuePair param = (elements.length > 0)
							? elements[0].getParameterByName("name") : null;
					if (param != null) {
						name = param.getValue();
					}
				}
			}

			if (field.equals(name)) {
				boolean complete = false;
				OutputStream out = new BufferedOutputStream(new FileOutputStream(destPath));
				try {
					complete = copyUntil(in, delimiter, out);
				} finally {
					out.close();
					if (!complete) {
						new File(destPath).delete();
					}
				}
				if (!complete) {
					throw new ProtocolException("The upload ended early");
				}
				return;
			}
			found = copyUntil(in, delimiter, null);
		}
		throw new ProtocolException("No " + field + " part in the upload");
	}

	/**
	 * Copies in to out (when not null) up to the delimiter, which is read but not copied. Returns
	 * false if the stream ends first. The delimiter starts with CR, which a boundary cannot hold,
	 * so a partial match that fails can be written out as it is.
	 */
	private static boolean copyUntil(InputStream in, byte[] delimiter, OutputStream out)
			throws IOException {
		int matched = 0;
		int b;
		while ((b = in.read()) != -1) {
			if (b == (delimiter[matched] & 0xff)) {
				if (++matched == delimiter.length) {
					return true;
				}
				continue;
			}
			if (out != null) {
				out.write(delimiter, 0, matched);
			}
			matched = 0;
			if (b == delimiter[0]) {
				matched = 1;
			} else if (out != null) {
				out.write(b);
			}
		}
		return false;
	}

	/** One line without its CR LF, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}
}
