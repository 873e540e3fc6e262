/*
 * Drives the share flow end to end against StandIn, which the app reaches because the JVM's HTTP
 * and HTTPS proxy properties point at its port. Each site test calls sharesEachWay, which calls
 * share once per attempt. share builds WebShareActivity from the intent the main screen started,
 * fills in the form, and uses logIn to answer either a password dialog or a WebView sign-in, then
 * waits for a new toast. Each share overwrites the fields main, web and image, so checks always
 * see the latest screens and the last shared file. The OAuth test checks OAuthHelper's signing and
 * method on its own.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.quamera.photoshake.util.OAuthHelper;
import com.quamera.photoshake.util.OAuthParams;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sites.StandIn;

/**
 * Shares to each site from the app's start, with the sites' stand-in (stubs/server) as the proxy:
 * a wrong password, the first login, a share on the saved login, and a login again after
 * "remove login info" in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
	/**
	 * PASSWORD and CAPTION contain spaces, '&' and a non-ASCII letter, which must survive form and
	 * URL encoding for the equality checks to pass.
	 */
	static final String USER = "sam@example.com", PASSWORD = "p&ss w0rd", CAPTION = "Café & friends";
	StandIn sites;
	MainActivity main;
	WebShareActivity web;
	byte[] image;

	@Before
	public void startSites() throws Exception {
		// StandIn gets the one account the login checks rely on, plus the trust store named by the
		// JVM's system properties.
		sites = new StandIn(USER, PASSWORD, System.getProperty("javax.net.ssl.trustStore"),
				System.getProperty("javax.net.ssl.trustStorePassword"));
		// Proxy settings are JVM-wide system properties, so the app's connections are routed to
		// StandIn until stopSites clears them.
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", Integer.toString(sites.port()));
		}
	}

	@After
	public void stopSites() throws Exception {
		// The server is closed first and then the properties are cleared, so no proxy setting is
		// left pointing at a closed port for the next test.
		sites.close();
		for (String property : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) {
			System.clearProperty(property);
		}
	}

	@Test
	public void facebook() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_facebook, "facebook").text);
		// In the default locale the share page hides this button; the ko-qualified test below
		// relies on it being shown there.
		assertEquals(View.GONE, main.findViewById(R.id.share_cyworld).getVisibility());
	}

	@Test
	public void twitterPostsTheCaptionWithTheTwitPicLink() throws Exception {
		StandIn.Post post = sharesEachWay(R.id.share_twitter, "twitter");
		assertEquals(CAPTION + " " + post.imageUrl, post.text);
	}

	@Test
	public void flickr() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_flickr, "flickr").text);
	}

	@Test
	public void picasa() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_picasa, "picasa").text);
	}

	@Test
	public void tumblr() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_tumblr, "tumblr").text);
	}

	@Test
	public void bloggerPostsThePictureUploadedToPicasa() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_blogger, "blogger").text);
	}

	@Test
	@Config(qualifiers = "ko")
	public void cyworldRegistersTheUploadedPhotoInTheFirstFolder() throws Exception {
		assertEquals(CAPTION, sharesEachWay(R.id.share_cyworld, "cyworld").text);
	}

	@Test
	public void closingTheSignInPageIsUserCanceledAndCancelClosesTheForm() throws Exception {
		openSharePage();
		// An empty password makes logIn cancel the web sign-in. That must produce the
		// user_canceled toast and leave the form open, so Cancel can then finish it with
		// RESULT_CANCELED.
		assertEquals(main.getString(R.string.user_canceled), share(R.id.share_facebook, CAPTION, ""));
		web.findViewById(R.id.cancel).performClick();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
	}

	@Test
	public void unreachableSitesShowCannotConnect() throws Exception {
		openSharePage();
		// With StandIn closed but the proxy properties still set, every request fails to connect.
		sites.close();
		for (int button : new int[] { R.id.share_twitter, R.id.share_picasa, R.id.share_tumblr }) {
			assertEquals(main.getString(R.string.cannot_connect), share(button, CAPTION, PASSWORD));
		}
		// For this site the failure must come before any login prompt, so the password is null and
		// logIn asserts that no prompt appears.
		assertEquals(main.getString(R.string.cannot_connect), share(R.id.share_flickr, CAPTION, null));
	}

	@Test
	public void oauthSignsTheUrlWithoutItsQueryAndSendsTheMethodItSigns() throws Exception {
		// Signs a GET whose URL has a query and no token. The expected signature is rebuilt by
		// hand: the method, the URL without its query, and the sorted encoded parameters, signed
		// with HMAC-SHA1 under the key "secret&" (the consumer secret plus an empty token secret).
		OAuthParams signed = OAuthHelper.buildSignedParams(OAuthParams.parse("a=1"), "http://example.com/r?a=1", "GET", null,
				"key", "secret", null, null, null, null);
		// The test cannot predict the nonce and timestamp, so it reads them back from the result;
		// only their place in the sorted parameter list is checked.
		String params = "a=1&oauth_consumer_key=key&oauth_nonce=" + signed.get("oauth_nonce")
				+ "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + signed.get("oauth_timestamp") + "&oauth_version=1.0";
		String base = "GET&" + URLEncoder.encode("http://example.com/r", "UTF-8") + "&" + URLEncoder.encode(params, "UTF-8");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("secret&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		// The test expects get to return the signature already URL-encoded.
		assertEquals(URLEncoder.encode(signature, "UTF-8"), signed.get("oauth_signature"));

		// Port 0 lets the system pick a free port. The handler records the request method, so the
		// test can check that execute sends the method it was given.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] method = new String[1];
		server.createContext("/", exchange -> {
			method[0] = exchange.getRequestMethod();
			// A length of -1 tells the JDK server that the response has no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			assertEquals(204, OAuthHelper.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/r", "DELETE",
					new OAuthParams(), "key", "secret", "token", "token secret", null, null, new StringBuilder()));
			assertEquals("DELETE", method[0]);
		} finally {
			server.stop(0);
		}
	}

	void openSharePage() {
		// Builds a project, opens the share page and idles, so the site buttons are in place
		// before share checks whether they are visible.
		main = AppRun.shaken(R.id.grid_photo, 2);
		main.findViewById(R.id.to_share).performClick();
		AppRun.idle();
	}

	/** The four shares of a site; returns what the first login's share put on the site. */
	StandIn.Post sharesEachWay(int button, String site) throws Exception {
		openSharePage();
		// A wrong password must fail the login and must put nothing on the site.
		assertEquals(main.getString(R.string.login_failed), share(button, CAPTION, "wrong"));
		assertEquals(0, sites.posts.size());
		assertEquals(main.getString(R.string.uploading_success), share(button, CAPTION, PASSWORD));
		// The test does not assume one share makes one post. Whatever the first login's share
		// adds, the saved-login share must add the same number again, giving 2 * posts. The last
		// post recorded is the one returned.
		int posts = sites.posts.size();
		StandIn.Post post = sites.posts.get(posts - 1);
		assertEquals(site, post.site);
		// The image on the site must match, byte for byte, the file that the share intent named.
		assertArrayEquals(image, fetch(post.imageUrl));
		// A null password means the saved login must be reused with no prompt.
		assertEquals(main.getString(R.string.uploading_success), share(button, "again", null));
		assertEquals(2 * posts, sites.posts.size());
		// After the logins are removed, the site must ask again, and the correct password must
		// succeed.
		removeLogins();
		assertEquals(main.getString(R.string.uploading_success), share(button, CAPTION, PASSWORD));
		return post;
	}

	/**
	 * The site's button on the share page, the caption and OK on the form, and the login when the
	 * app asks (password null: it must not ask; empty: the user closes the sign-in page). Returns
	 * the message shown at the end.
	 */
	String share(int button, String caption, String password) throws Exception {
		assertEquals(View.VISIBLE, main.findViewById(button).getVisibility());
		main.findViewById(button).performClick();
		// The intent the main screen started carries image_path. The test builds WebShareActivity
		// from it directly, because Robolectric only records started activities and does not
		// launch them.
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		image = Files.readAllBytes(Paths.get(intent.getStringExtra("image_path")));
		web = Robolectric.buildActivity(WebShareActivity.class, intent).setup().get();
		// The toast count taken now is the baseline; any later toast, whatever its text, marks the
		// end of a step.
		int toasts = ShadowToast.shownToastCount();
		// When blogView is visible, the login comes before the form. A tag on blogView, or any new
		// toast such as a failed login, ends that step. The password is then set to null so the
		// form step expects no second prompt.
		if (web.blogView.getVisibility() == View.VISIBLE) {
			// Blogger and Cyworld log in first, to list the blogs or folders.
			BooleanSupplier listed = () -> web.blogView.getTag() != null || ShadowToast.shownToastCount() > toasts;
			logIn(password, listed);
			AppRun.until(listed);
			password = null;
		}
		// If a toast has already appeared, for example a failed login while listing, the form is
		// skipped.
		if (ShadowToast.shownToastCount() == toasts) {
			((EditText) web.findViewById(R.id.caption)).setText(caption);
			web.findViewById(R.id.ok).performClick();
			logIn(password, () -> ShadowToast.shownToastCount() > toasts);
			AppRun.until(() -> ShadowToast.shownToastCount() > toasts);
		}
		String shown = ShadowToast.getTextOfLatestToast();
		// Only a success toast may finish the form; any other outcome must leave it open.
		assertEquals(shown.equals(main.getString(R.string.uploading_success)), web.isFinishing());
		return shown;
	}

	/** Waits for the login prompt (LoginDialog or a web sign-in), or for the step's end without one. */
	void logIn(String password, BooleanSupplier done) throws Exception {
		// Waits until a prompt is showing or the step has ended without one, so the asserts below
		// can tell which happened.
		AppRun.until(() -> prompt() != null || done.getAsBoolean());
		Dialog dialog = prompt();
		if (password == null) {
			assertNull("asked to log in again", dialog);
			return;
		}
		assertNotNull("did not ask to log in", dialog);
		WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
		// No WebView in the dialog means a form with id and password fields and an OK button.
		if (webView == null) {
			((EditText) dialog.findViewById(R.id.id)).setText(USER);
			((EditText) dialog.findViewById(R.id.password)).setText(password);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else if (password.isEmpty()) {
			dialog.cancel(); // the user closes the sign-in page
		} else {
			// The user's part of the web sign-in: the site's page, the account, the callback URL.
			String page = shadowOf(webView).getLastLoadedUrl();
			assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
			HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
			post.setInstanceFollowRedirects(false);
			post.setDoOutput(true);
			try (OutputStream out = post.getOutputStream()) {
				out.write(("login=" + URLEncoder.encode(USER, "UTF-8") + "&password="
						+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(302, post.getResponseCode());
			// The sign-in's end goes to a slow site, and the UI thread must not wait for it.
			sites.delay = 3000;
			long start = System.nanoTime();
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, post.getHeaderField("Location"));
			AppRun.idle();
			assertTrue("the UI thread waited for the site", System.nanoTime() - start < 2_000_000_000L);
			sites.delay = 0;
		}
		AppRun.idle();
	}

	/** The login prompt showing, if any. */
	static Dialog prompt() {
		// Only the latest dialog is checked. It counts as a prompt only while it is showing, and
		// only if it holds a password field or a WebView, so other dialogs are ignored.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && (dialog.findViewById(R.id.password) != null
				|| find(dialog.getWindow().getDecorView(), WebView.class) != null) ? dialog : null;
	}

	/** Settings, "remove login info", Yes. */
	void removeLogins() {
		main.findViewById(R.id.settings).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AppRun.idle();
		ListView list = settings.getListView();
		// The row is found by comparing each adapter item with the preference object itself, so
		// the click lands wherever the row sits in the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == settings.findPreference("logout_share_site")) {
				list.performItemClick(null, i, i);
			}
		}
		// Confirms with Yes; the toast check proves that the removal ran.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(settings.getString(R.string.remove_login_info), ShadowToast.getTextOfLatestToast());
	}

	static byte[] fetch(String url) throws Exception {
		// Reads the whole response body; an error status makes getInputStream throw, which fails
		// the test.
		return new URL(url).openConnection().getInputStream().readAllBytes();
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root included, or null
	 * if there is none. The loop checks instanceof before casting, so a leaf view ends the loop at
	 * once.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}
}
