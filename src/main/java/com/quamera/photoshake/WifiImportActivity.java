/*
 * Lets a browser on the same network upload images to the device: onCreate starts a WifiServer
 * with this activity as its request handler and shows the device address and the upload limit, and
 * handleRequest answers each request. The root page carries the upload form, "/upload" stores a
 * file under a new import path until maxCount files are in, and "/WebResource/" paths are served
 * from the app's assets. Saved paths gather in uploadedFiles, and the count shown is refreshed on
 * the UI thread after each upload. onDestroy stops the server.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamera.photoshake.layout.Preferences;
import com.quamera.server.RequestHandler;
import com.quamera.server.WifiServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

public class WifiImportActivity extends Activity 
	implements RequestHandler {
	private AssetManager assets;
	TextView uploadedCountView;
	/**
	 * Absolute paths of the files saved so far, in arrival order; its size is checked against
	 * maxCount before each save.
	 */
	Vector uploadedFiles;
	private WifiServer server;
	/**
	 * Upload limit from the "max_count" extra, 30 when absent; it appears both in the web page and
	 * on screen.
	 */
	private int maxCount;
	
	public WifiImportActivity() {
		uploadedFiles = new Vector();
	}
	
	private OnClickListener importClickListener =
		new WifiImportDoneListener(this);
					
	@Override
	public final void handleRequest(HttpServerConnection conn,
			HttpRequest req) throws HttpException, IOException {
		// Requests are dispatched on the URI exactly as sent, so a query string such as "/?x"
		// matches no branch and gets 404.
		String uri = req.getRequestLine().getUri();

		if (uri.equals("/")) {
			// The page puts maxCount into its note, and its upload script posts files one at a
			// time to "/upload", where this method saves them from the "Filedata" field.
			String html = "<html><head>" +
			" <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
			" <title>PhotoShake Wi-Fi Uploader</title>\r" + 
			" <link href=\"/WebResource/css/default.css\" rel=\"stylesheet\" type=\"text/css\" />\r" +
			" <link href=\"/WebResource/css/uploadify.css\" rel=\"stylesheet\" type=\"text/css\" />\r" + 

			" <script type=\"text/javascript\" src=\"/WebResource/scripts/jquery-1.4.2.min.js\"></script>\r" +
			" <script type=\"text/javascript\" src=\"/WebResource/scripts/swfobject.js\"></script>\r" +
			" <script type=\"text/javascript\" src=\"/WebResource/scripts/jquery.uploadify.v2.1.4.min.js\"></script>\r" + 
			"</head>\r" +

			"<body>\r" +
			" <div style=\"width:100%;height:100%;\">\r" +
			" <div class=\"center\">\r" +

			" <div style=\"position:absolute;left:-195px;top:-280px;background:url(/WebResource/images/bg-wifi-symbol.png) no-repeat;\"> \r"	+
			" <div id=\"fileQueue\"></div>\r" +
			" <p class=\"note\">Note: You can upload maximum " + maxCount +
			" image files.(PNG/JPG)</p>\r" +
			" <input type=\"file\" name=\"uploadify\" id=\"uploadify\" />\r" + 

			" <p><a href=\"javascript:$('#uploadify').uploadifyUpload();\"><img src=\"/WebResource/images/bt_start.jpg\" align=\"absmiddle\" /></a></p>\r" +
			" <p><a href=\"javascript:jQuery('#uploadify').uploadifyClearQueue()\"><img src=\"/WebResource/images/bt_cancel.jpg\" align=\"absmiddle\" /></a></p> \r" + 

			" <p class=\"support\"><a href=\"http://support.example/\" target=\"_blank\">★★★ PhotoShake support site ★★★</a></p> \r"  + 

			" <img src=\"/WebResource/images/logo.png\" /> </div> </div> </div>" + 
			"<script type=\"text/javascript\">\r" + 
			"$(document).ready(function() { \r" + 
			" $(\"#uploadify\").uploadify({ \r"  + 
			" 'uploader' : '/WebResource/scripts/uploadify.swf', \r" + 
			" 'cancelImg' : '/WebResource/images/cancel.png', \r" + 
			" 'script' : '/upload',\r"  +
			" 'simUploadLimit' : 1,\r" +
			" 'queueSizeLimit' : 10,\r" +
			" 'queueID' : 'fileQueue',\r" +
			" 'fileDesc' : 'Image Files',\r"  + 
			" 'fileExt' : '*.jpg', " +
			"'auto' : false, 'multi' : true });";

			// Closes the ready handler and script that the string above opened.
			html += "});</script></body></html>";

			WifiServer.sendResponse(conn, HttpStatus.SC_OK, "OK", html);
		} else if (uri.equals("/upload")) {
			// Example with maxCount 30: uploads 1 to 30 are saved, and from the 31st on each
			// request gets 403 Forbidden without the file being read.
			if (uploadedFiles.size() < maxCount) {
				PhotoshakeApp app =
					(PhotoshakeApp)getApplication();
				Preferences prefs = app.getSettings();

				// Each upload is written to a path taken from Preferences.newImportFile.
				String path = prefs.newImportFile()
						.getAbsolutePath();

				WifiServer.saveUpload(conn, req, "Filedata", path);

				uploadedFiles.add(path);

				// runOnUiThread makes the count view change on the UI thread whichever thread the
				// server calls this from.
				runOnUiThread(new CountUpdater(this));

				WifiServer.sendResponse(conn, HttpStatus.SC_OK, "OK", "<html/>");
			} else {
				WifiServer.sendResponse(conn, HttpStatus.SC_FORBIDDEN, "Forbidden", "<html/>");
			}
		} else if (uri.startsWith("/WebResource/")) {
			// Dropping the leading slash gives the asset path; for example,
			// "/WebResource/css/default.css" becomes "WebResource/css/default.css".
			String assetPath = uri.substring(1);

			InputStream in;

			try {
				in = assets.open(assetPath);
			} catch (Exception ex) {
				// A missing asset, or any other failure to open it, gets 404 and ends the request.
				WifiServer.sendResponse(conn, HttpStatus.SC_NOT_FOUND, "Not Found", "<html/>");
				return;
			}

			HttpResponse resp = new BasicHttpResponse(
					HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
			// A length of -1 marks the body length as unknown, so the stream is sent as it is
			// read.
			InputStreamEntity body = new InputStreamEntity(in, -1);
			resp.setEntity(body);

			conn.sendResponseHeader(resp);
			conn.sendResponseEntity(resp);
		} else {
			WifiServer.sendResponse(conn, HttpStatus.SC_NOT_FOUND, "Not Found", "<html/>");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set before the server receives this handler, since handleRequest reads it.
		assets = getResources().getAssets();

		setContentView(R.layout.wifi_import);

		// If construction fails, server stays null, and the address check below turns the screen
		// into its error state.
		try {
			server = new WifiServer(this);
			server.setHandler(this);
		} catch (IOException ex) {
			
		}
		
		boolean ready = true;
		TextView addrView = (TextView)findViewById(R.id.ip_addr);
		
		// A server that could not start, its port taken for one, has no address either.
		String addr = (server != null) ? server.getAddress() : "";
		
		if (addr.length() == 0) ready = false;
		
		addrView.setText(addr);
		
		TextView maxCountView = (TextView)findViewById(
				R.id.max_photo_count);
		
		Intent intent = getIntent();
		maxCount = intent.getIntExtra("max_count", 30);
		
		String maxCountLabel = getResources().getString(
				R.string.max_photo_count);
		// The label resource is a format pattern filled with maxCount, for example 30.
		maxCountLabel = String.format(maxCountLabel, maxCount);
		maxCountView.setText(maxCountLabel);
		
		View importBtn = findViewById(R.id.import_btn);
		importBtn.setOnClickListener(importClickListener);
		
		uploadedCountView = (TextView)findViewById(R.id.num_photo_uploaded);
		
		// WiFi error handling
		if (! ready) {
			// Without an address, the status shows the Wi-Fi error in red and the import button is
			// disabled, so nothing can be imported.
			TextView status = (TextView)findViewById(R.id.wifi_sharing_status);
			String wifiErrMessage = getResources().getString(R.string.error_wifi_sharing);

			status.setText(wifiErrMessage);
			status.setTextColor(Color.RED);

			importBtn.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// server is null here when it never started.
		if (server != null) server.stop();
	}
}
