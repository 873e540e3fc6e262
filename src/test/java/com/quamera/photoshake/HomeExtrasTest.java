/*
 * Drives the home screen and the main page through Robolectric to check the extras around them:
 * the info dialog, pro-only frames that offer the market page, the click sound, a low-memory
 * warning, the ad banner chosen by locale, and the licence checks. Each test builds a fresh
 * HomeActivity with home() or a MainActivity with AppRun.openMain. It then reads and answers the
 * latest dialog through AppRun's dialog, message and press helpers, so every assertion concerns
 * the dialog shown last. The licence code is reached by reflection or by calling its listener and
 * callback classes directly, not through the visible buttons.
 */
package com.quamera.photoshake;

import static com.quamera.photoshake.AppRun.dialog;
import static com.quamera.photoshake.AppRun.message;
import static com.quamera.photoshake.AppRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.quamera.photoshake.util.AppConfig;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 11: home screen extras, the free edition's gates, ads and the licence checks behind them. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
	/**
	 * Builds a HomeActivity through its whole create, start and resume lifecycle with setup(),
	 * then idles so that work the activity posted while starting has run before the test looks;
	 * the low-memory test relies on this, since its warning dialog is already there when home()
	 * returns.
	 */
	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppRun.idle();
		return home;
	}




	@Test
	public void infoShowsTheAppsNameAndVersion() {
		HomeActivity home = home();
		// The message is compared verbatim, so any change to the version text the dialog shows
		// breaks this assertion.
		home.findViewById(R.id.info).performClick();
		assertEquals(home.getString(R.string.app_name), shadowOf(dialog()).getTitle().toString());
		assertEquals("Version 1.0", message());
	}

	@Test
	public void proOnlyFramesAskToOpenTheProMarketPage() {
		HomeActivity home = home();
		// Each of the three pro-only frame buttons goes through the same cycle. The negative
		// answer must start nothing. A second click answered with the positive button must start a
		// VIEW intent for the pro edition's market details page.
		for (int button : new int[] { R.id.instant_photo, R.id.grid_photo, R.id.wide_photo }) {
			home.findViewById(button).performClick();
			assertEquals(home.getString(R.string.pro_only_market), message());
			press(DialogInterface.BUTTON_NEGATIVE);
			// getNextStartedActivity removes the intent it returns from the queue, so null here
			// means the negative answer started nothing at all, and the later call sees only the
			// positive answer's intent.
			assertNull(shadowOf(home).getNextStartedActivity());
			home.findViewById(button).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			Intent market = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=com.quamera.photoshakepro", market.getDataString());
		}
		// Opening the market page must not close home, even after all three buttons have sent the
		// user there.
		assertFalse(home.isFinishing());
	}

	@Test
	public void theClickSoundPlaysOnlyWhenSoundIsOn() {
		// The click sound's resource, as Robolectric's MediaPlayer.create names it, made playable.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quamera.photoshake/" + R.raw.share_up),
				new ShadowMediaPlayer.MediaInfo(200, 0));
		HomeActivity home = home();
		home.findViewById(R.id.single_photo).performClick();
		// Sound is on in a fresh run, so the click has started the player; STARTED is the shadow's
		// state after start().
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(home.clickSound).getState());

		home.appSettings.setSoundEffect(false);
		// The setting is changed through the first home's settings object and then checked on a
		// newly built activity. Its player must stay PREPARED, created but never started, while
		// the click still opens MainActivity.
		HomeActivity silent = home();
		silent.findViewById(R.id.multi_photo).performClick();
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(silent.clickSound).getState());
		assertEquals(MainActivity.class.getName(), shadowOf(silent).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeWarnsWhenAppConfigSaysMemoryIsLow() {
		// A first home at the default memory shows no dialog, which shows that the later warning
		// comes only from the lowered limit.
		home();
		assertNull(dialog());
		// 16 * 1024 * 1024 is 16 MiB; with AppConfig's maximum memory set that low before the next
		// HomeActivity is built, that activity opens the warning dialog.
		AppConfig.setMaxMemory(16 * 1024 * 1024);
		HomeActivity home = home();
		assertEquals(home.getString(R.string.warning), shadowOf(dialog()).getTitle().toString());
		assertEquals(home.getString(R.string.small_memory_warning), message());
	}

	@Test
	public void freeMarketBuildRunsNoLicenceCheckAndHidesTheLibrary() {
		HomeActivity home = home();
		// No T store notice, and its listener runs the store check in the PRO edition only.
		assertNull(dialog());
		// Answering the listener directly with 0 must bring neither a new dialog nor a finishing
		// home.
		new ProChoiceListener(home).onDialogResult(0);
		assertNull(dialog());
		assertFalse(home.isFinishing());
		// GONE, not merely INVISIBLE, so the library button also takes no room in the home layout.
		assertEquals(View.GONE, home.findViewById(R.id.library).getVisibility());
	}

	@Test
	public void mainShowsTheAdMobBanner() {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		LinearLayout bar = main.findViewById(R.id.main);
		// getChildCount() - 1 picks the last child, so the banner must be added after every other
		// child of R.id.main and centred across its width.
		View banner = bar.getChildAt(bar.getChildCount() - 1);
		assertTrue(banner instanceof com.google.ads.AdView);
		assertEquals(Gravity.CENTER_HORIZONTAL, ((LinearLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}

	@Test
	@Config(qualifiers = "ko")
	public void mainShowsTheCaulyBannerInAKoreanLocale() {
		// The same lookup as the banner test, but under the ko resource qualifier the last child
		// must be the other ad library's AdView instead of the google one.
		MainActivity main = AppRun.openMain(R.id.single_photo);
		LinearLayout bar = main.findViewById(R.id.main);
		assertTrue(bar.getChildAt(bar.getChildCount() - 1) instanceof com.cauly.android.ad.AdView);
	}

	@Test
	public void marketLicenceCheckRefusesAndReportsOnEveryOutcome() throws Exception {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		// Behind the market PRO gate of renderBitmap, which runs the check off the UI thread.
		Method check = MainActivity.class.getDeclaredMethod("checkLicense", StringBuilder.class);
		check.setAccessible(true);
		StringBuilder errors = new StringBuilder();
		// The check runs on a single-thread executor rather than the test thread, and get waits at
		// most 10 seconds, so a check that never ends fails with a TimeoutException instead of
		// hanging the run.
		Future<Object> passed = Executors.newSingleThreadExecutor().submit(() -> check.invoke(main, errors));
		// Method.invoke boxes the boolean result, so it is compared with a Boolean false.
		assertEquals(false, passed.get(10, TimeUnit.SECONDS));
		assertEquals("This application is not licensed.", errors.toString());
		// renderBitmap then shows the text and finishes the activity.
		main.runOnUiThread(new ToastRunnable(main, errors));
		AppRun.idle();
		// Idling runs the posted ToastRunnable, and the toast must carry exactly the text the
		// check wrote into errors.
		assertEquals(errors.toString(), ShadowToast.getTextOfLatestToast());

		// An error in the check also ends the wait, with its text.
		LicenseResult result = new LicenseResult(main);
		// A separate buffer keeps this case apart from the refusal text above; applicationError is
		// called directly with a single error code, and its name must end up in the buffer.
		StringBuilder error = new StringBuilder();
		new LicenseCallback(main, error, result).applicationError(ApplicationErrorCode.NOT_MARKET_MANAGED);
		assertTrue(result.done);
		assertTrue(error.toString().contains("NOT_MARKET_MANAGED"));
	}

	@Test
	public void tStoreLicenceCheckRefusesWithTheNoticeAndHomeCloses() {
		HomeActivity home = home();
		// Behind the T store PRO gate: what the 3G notice's ProChoiceListener starts.
		HomeActivity.startActivityTask(home);
		assertEquals(home.getString(R.string.notice), shadowOf(dialog()).getTitle().toString());
		assertEquals("This application is not licensed.", message());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(home.isFinishing());

		// A failed check closes Home too, and even a store "licensed" does not pass this unsigned APK.
		HomeActivity failed = home();
		new LicenseCallbackHandler(failed).onError();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(failed.isFinishing());
		HomeActivity unsigned = home();
		// With this result the handler still shows Invalid APK, and closing that notice finishes
		// the third home as well.
		new LicenseCallbackHandler(unsigned).onResult(1, "");
		assertEquals("Invalid APK", message());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(unsigned.isFinishing());
		// warningShown is static on HomeActivity, so it is read from the class and not from any of
		// the three activities.
		assertTrue(HomeActivity.warningShown);
	}
}
