/*
 * Tests the Wi-Fi import page by driving the app's WifiServer with HttpURLConnection, as a browser
 * would. Each test sets a Wi-Fi address on the shadow WifiManager, then opens the page from the
 * main screen's source dialog through openImport. Every test uses the fixed WifiServer.PORT and
 * ends the activity's lifecycle in finally.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.quamera.server.WifiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiImportTest {
	private static final String HOST = "http://127.0.0.1:" + WifiServer.PORT;

	/** The phone's Wi-Fi address: this machine (null: no Wi-Fi). */
	private static void setWifiAddress(String ip) throws Exception {
		// With null, the WifiInfo keeps no address, and the last test expects the page to treat
		// that as no Wi-Fi.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ip != null) shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/** Home, Single photo, the source dialog's Wi-Fi item: request 1007 and the import page it opens. */
	private static ActivityController<WifiImportActivity> openImport(MainActivity main) {
		// Item 3 is the dialog's Wi-Fi item. The request must use code 1007 and allow 4 photos.
		// The page is built from that intent because Robolectric only records started activities.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(1007, started.requestCode);
		assertEquals(4, started.intent.getIntExtra("max_count", 0));
		return Robolectric.buildActivity(WifiImportActivity.class, started.intent).setup();
	}

	private static HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL(HOST + path).openConnection();
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		// Any status other than 200 fails here, before the body is read.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** Posts the file as the page's uploader does: multipart/form-data, field Filedata, to /upload. */
	private static int upload(String path) throws Exception {
		String boundary = "----FormBoundary7MA4YWxkTrZu0gW";
		HttpURLConnection conn = open("/upload");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			// Writes the part headers, the file bytes, then the closing boundary with its trailing
			// "--", using CRLF line ends as multipart requires.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
					+ new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(Paths.get(path)));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		int code = conn.getResponseCode();
		// The app names each upload by its millisecond; a browser's uploads come far apart, so the next waits for a new one.
		for (long sent = System.currentTimeMillis(); System.currentTimeMillis() == sent; ) Thread.sleep(1);
		return code;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void browserUploadsTwoPhotosAndImportAddsThemToThePickPage() throws Exception {
		setWifiAddress("127.0.0.1");
		MainActivity main = AppRun.openMain(R.id.single_photo);
		ActivityController<WifiImportActivity> controller = openImport(main);
		WifiImportActivity wifi = controller.get();
		try {
			assertEquals(HOST + "/", text(wifi, R.id.ip_addr));
			// The uploader must target /upload, and every /WebResource/ file the page links by src
			// or href must be served with a body; the count of 8 fixes the page's asset list.
			String page = new String(read(open("/")), StandardCharsets.UTF_8);
			assertTrue(page.contains("'script' : '/upload'"));
			Matcher asset = Pattern.compile("(?:src|href)=\"(/WebResource/[^\"]+)\"").matcher(page);
			int assets = 0;
			for (; asset.find(); assets++) assertTrue(read(open(asset.group(1))).length > 0);
			assertEquals(8, assets);

			String[] photos = AppRun.makePhotos(2);
			assertEquals(200, upload(photos[0]));
			assertEquals(200, upload(photos[1]));
			// The counter on the page may lag behind the responses, so the test waits for it to
			// read 2.
			AppRun.until(() -> text(wifi, R.id.num_photo_uploaded).equals("2"));
			wifi.findViewById(R.id.import_btn).performClick();
			assertTrue(wifi.isFinishing());
			// Robolectric does not deliver results by itself, so the recorded request and the
			// page's result code and intent are passed to main by hand.
			IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
			shadowOf(main).receiveResult(request.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
			AppRun.until(() -> main.getProject().getPhotos().size() == 2);
			for (int i = 0; i < 2; i++) {
				String saved = main.getProject().getPhotos().get(i).getImagePath();
				// Imported photos keep the upload order and their exact bytes.
				assertArrayEquals(Files.readAllBytes(Paths.get(photos[i])), Files.readAllBytes(Paths.get(saved)));
			}
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void uploadsPastTheLimitAreRefusedAndUnknownPathsAreNotFound() throws Exception {
		setWifiAddress("127.0.0.1");
		ActivityController<WifiImportActivity> controller = openImport(AppRun.openMain(R.id.single_photo));
		WifiImportActivity wifi = controller.get();
		try {
			String photo = AppRun.makePhotos(1)[0];
			// Four uploads reach the limit of 4 that max_count set; the fifth gets 403, and the
			// counter stays at 4.
			for (int i = 0; i < 4; i++) assertEquals(200, upload(photo));
			assertEquals(403, upload(photo));
			AppRun.until(() -> text(wifi, R.id.num_photo_uploaded).equals("4"));
			// The same file was sent four times, yet uploadedFiles must hold four distinct
			// entries; upload's wait for a new millisecond keeps their names apart.
			assertEquals(4, new java.util.HashSet<Object>(wifi.uploadedFiles).size());
			// A missing file under /WebResource/ and any unknown path both answer 404.
			assertEquals(404, open("/WebResource/scripts/missing.js").getResponseCode());
			assertEquals(404, open("/other").getResponseCode());
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void withNoWifiAddressOrWithItsPortTakenImportIsDisabled() throws Exception {
		// Runs the same checks twice: first with no Wi-Fi address, then with an address while this
		// test already holds WifiServer.PORT.
		for (boolean portTaken : new boolean[] { false, true }) {
			setWifiAddress(portTaken ? "127.0.0.1" : null);
			// Another program may hold the port: then the server can't start, and the page says so.
			try (ServerSocket taken = portTaken ? new ServerSocket(WifiServer.PORT) : null) {
				ActivityController<WifiImportActivity> controller = openImport(AppRun.openMain(R.id.single_photo));
				WifiImportActivity wifi = controller.get();
				try {
					// In both cases the page shows no address, shows the error status, and leaves
					// the import button disabled.
					assertEquals("", text(wifi, R.id.ip_addr));
					assertEquals(wifi.getString(R.string.error_wifi_sharing), text(wifi, R.id.wifi_sharing_status));
					assertFalse(wifi.findViewById(R.id.import_btn).isEnabled());
				} finally {
					controller.pause().stop().destroy();
				}
			}
		}
	}
}
