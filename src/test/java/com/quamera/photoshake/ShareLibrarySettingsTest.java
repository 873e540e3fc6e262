/*
 * Covers what follows a shake: the share page's save to gallery, wallpaper and export actions, the
 * library where works are saved as XML plus thumbnail, and the settings screen reached from the
 * tab bar. The helpers build state in one direction. sharePage shakes two photos and opens the
 * share tab, savedWorks saves from it and opens LibraryActivity, and settings opens
 * SettingsActivity from the edit page. Tests then act through views, dialogs and preferences, pass
 * results of finished activities back by hand with receiveResult, and wait for background work
 * with AppRun.until. WallpaperService takes over WallpaperManager.setBitmap to record the bitmap
 * and to fail once on demand.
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
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.LicenseChecker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the share page after pick and shake, the library of works it saves, the settings. */
@RunWith(RobolectricTestRunner.class)
public class ShareLibrarySettingsTest {
	/** Home, a frame with two photos, the shake, then the tab bar's share button. */
	private static MainActivity sharePage() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 2);
		main.findViewById(R.id.to_share).performClick();
		AppRun.idle();
		// The check confirms the tab really switched before any caller relies on the share page's
		// views.
		assertEquals(MainTab.Share, main.currentTabType);
		return main;
	}




	private static File[] files(File dir, String prefix, String suffix) {
		// An empty prefix or suffix matches every name. The matches are sorted by path so that
		// tests get a stable order; a missing dir makes listFiles return null, and the sort then
		// throws.
		File[] found = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(suffix));
		Arrays.sort(found);
		return found;
	}

	/**
	 * Saves the shaken work to the library count times by the share page's own code (its save_lib
	 * button is hidden in this free edition, so the run begins behind that gate), then takes the
	 * offer to open the library; titles, if given, name the works in saving order.
	 */
	private static LibraryActivity savedWorks(int count, String... titles) {
		MainActivity main = sharePage();
		assertEquals(View.GONE, main.findViewById(R.id.save_lib).getVisibility());
		for (int i = 0; i < count; i++) {
			// Each pass calls the listener with a null view and confirms the save. It waits for
			// the completion dialog, then presses negative to stay, or positive on the last pass
			// to open the library.
			new LibrarySaveClickListener((ShareScreen) main.currentTab).onClick(null);
			assertEquals(main.getString(R.string.save_to_library), message());
			press(DialogInterface.BUTTON_POSITIVE);
			// The wait needs both a showing dialog and the completion text, because the
			// confirmation dialog stays the latest one until the save ends.
			AppRun.until(() -> dialog().isShowing() && main.getString(R.string.save_to_lib_complete).equals(message()));
			press(i == count - 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		}
		File[] xml = files(main.settings.getLibraryDir(), "", ".xml");
		// xml[i] is taken as the i-th saved work, so titles are written in the sorted order of the
		// file names.
		for (int i = 0; i < titles.length; i++) PhotoshakeDocument.writeTitle(xml[i], titles[i]);
		// Only the last pass pressed positive, so this queued intent is the one that opens the
		// library.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), open.getComponent().getClassName());
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, open).setup().get();
		AppRun.idle();
		return library;
	}

	private static View page(LibraryActivity library, int index) {
		// The pager's children are the library's pages in index order; the tests find the newest
		// work at index 0.
		return library.pager.getChildAt(index);
	}

	private static String shownTitle(LibraryActivity library, int index) {
		return ((EditText) page(library, index).findViewById(R.id.edit_title)).getText().toString();
	}

	private static String counter(LibraryActivity library) {
		// Joins the two counters as current/total, for example 2/3 after one swipe among three
		// works.
		return ((TextView) library.findViewById(R.id.current)).getText() + "/"
				+ ((TextView) library.findViewById(R.id.total)).getText();
	}

	/** The file of the library's work at index. */
	private static File work(LibraryActivity library, int index, String ext) {
		// Each entry of library.titles is used as the base name of a work's files in the library
		// dir, so index i maps to that name plus .xml or .tmb.
		return new File(((PhotoshakeApp) library.getApplication()).getSettings().getLibraryDir(), library.titles.get(index) + ext);
	}

	/** A finger moving from right to left across the pager. */
	private static void swipeLeft(View pager) {
		// The finger starts at 90% of the width and moves in six steps of 12% every 20 ms,
		// reaching 18% at 120 ms, then lifts there at 140 ms. That is a 72% leftward drag, which
		// the swipe test expects to move one page.
		long t = SystemClock.uptimeMillis();
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 6; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.12f * i), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, w * 0.18f, y, 0));
		AppRun.idle();
	}

	@Test
	public void saveToGalleryWritesJpegAtSaveWidthScansItAndSaysSo() {
		MainActivity main = sharePage();
		main.findViewById(R.id.save_file).performClick();
		assertEquals(main.getString(R.string.save_to_gallery), message());
		press(DialogInterface.BUTTON_POSITIVE);
		AppRun.until(() -> main.getString(R.string.saving_complete).equals(ShadowToast.getTextOfLatestToast()));
		// One jpg with the photoshake_ prefix in the Photoshake folder of external storage means
		// the save ran exactly once.
		File[] saved = files(new File(Environment.getExternalStorageDirectory(), "Photoshake"), "photoshake_", ".jpg");
		assertEquals(1, saved.length);
		// The decoded width must equal the save width in settings, so the render is scaled to that
		// setting.
		assertEquals(main.settings.getSaveImageWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		// The media scanner is handed the new file (the framework logs each scan it runs).
		AppRun.until(() -> ShadowLog.getLogsForTag("MediaScannerConnection").stream()
				.anyMatch(l -> l.msg.contains(saved[0].getName())));
	}

	/**
	 * Takes the wallpaper: Robolectric's ShadowWallpaperManager names an API 36 class
	 * (android.app.wallpaper.WallpaperDescription) missing from this android-all, so it cannot load.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * The last bitmap passed to setBitmap; it is static so the test can read it from the
		 * class.
		 */
		static Bitmap wallpaper;
		/** Set: the next call fails, as on a full storage. */
		static boolean full;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) throws IOException {
			// full fails exactly one call. It is cleared before the throw, so a test can wait for
			// it to turn false and a later call succeeds.
			if (full) {
				full = false;
				throw new IOException("no space left");
			}
			wallpaper = bitmap;
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void wallpaperAsksThenSetsAScreenWideRenderAndSaysSoOnlyWhenSet() {
		MainActivity main = sharePage();
		// The first attempt meets the full storage. Waiting for full to clear shows the call was
		// made, and no toast may follow a failure.
		WallpaperService.full = true;
		main.findViewById(R.id.set_wallpaper).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		AppRun.until(() -> !WallpaperService.full);
		assertNull(ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.set_wallpaper).performClick();
		assertEquals(main.getString(R.string.set_as_wallpaper), message());
		press(DialogInterface.BUTTON_POSITIVE);
		AppRun.until(() -> main.getString(R.string.wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
		// The wallpaper render is as wide as the screen, unlike the gallery and export renders,
		// which follow the width settings.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, WallpaperService.wallpaper.getWidth());
	}

	@Test
	public void exportSendsTheJpegThroughAChooser() {
		MainActivity main = sharePage();
		main.findViewById(R.id.export).performClick();
		// The chooser starts only once export has prepared the file, so the test waits for a
		// queued activity; peek leaves that activity for getNextStartedActivity.
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.export_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		// The stream URI's path is read as a file path, and the JPEG's width must equal the share
		// width in settings.
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(main.settings.getShareImageWidth(), BitmapFactory.decodeFile(sent.getPath()).getWidth());
	}

	@Test
	public void saveToLibraryWritesXmlAndThumbnailThenOffersTheLibrary() throws IOException {
		LibraryActivity library = savedWorks(1);
		// The XML must hold a PsData element with a title attribute, and the thumbnail must decode
		// at 300 pixels wide.
		assertTrue(LicenseChecker.readFile(work(library, 0, ".xml").getPath()).contains("<PsData title="));
		assertEquals(300, BitmapFactory.decodeFile(work(library, 0, ".tmb").getPath()).getWidth());
	}

	@Test
	public void saveToLibraryMakesItsFoldersAgainWhenTheUserRemovedThem() {
		MainActivity main = sharePage();
		File library = main.settings.getLibraryDir();
		// File.delete removes only empty directories, and && stops at the first failure, so both
		// the library dir and its parent are gone before the save; the save must then make both
		// again.
		assertTrue(library.delete() && library.getParentFile().delete());
		new LibrarySaveClickListener((ShareScreen) main.currentTab).onClick(null);
		press(DialogInterface.BUTTON_POSITIVE);
		AppRun.until(() -> dialog().isShowing() && main.getString(R.string.save_to_lib_complete).equals(message()));
		assertEquals(1, files(library, "", ".xml").length);
	}

	@Test
	public void librarySwipesThroughWorksNewestFirstWithCounter() {
		// The three works are titled first, second and third in saving order. The pager shows the
		// newest, third, at index 0, and after one swipe the counter reads 2/3 on index 1.
		LibraryActivity library = savedWorks(3, "first", "second", "third");
		assertEquals("third", shownTitle(library, 0));
		assertEquals("1/3", counter(library));
		swipeLeft(library.pager);
		assertEquals(1, library.pager.getCurrentScreen());
		assertEquals("2/3", counter(library));
		assertEquals("second", shownTitle(library, 1));
		assertEquals("first", shownTitle(library, 2));
	}

	@Test
	public void tapFlipsToDetailsAndRenameIsSavedOnFlipOrLeavingTheField() throws IOException {
		LibraryActivity library = savedWorks(2, "Beach", "Trip");
		View page = page(library, 0);
		ViewFlipper flipper = page.findViewById(R.id.view_flipper);
		EditText title = page.findViewById(R.id.edit_title);
		File xml = work(library, 0, ".xml");
		// Page 0 is the newer work, Trip; renaming it Beach gives it the same title as the other
		// work.
		assertEquals("Trip", title.getText().toString());
		// Named like the other work, which is the page built last.
		title.setText("Beach");
		// Tapping the front thumbnail flips to the details side, child 1, and the rename must
		// already be in the XML at that moment; tapping the back view flips to child 0 again.
		page.findViewById(R.id.lib_front_thumb).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(LicenseChecker.readFile(xml.getPath()).contains("title=\"Beach\""));
		page.findViewById(R.id.library_back_view).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, title.getVisibility());
		// The second rename is saved on focus loss alone, with no flip.
		title.requestFocus();
		title.setText("Sea");
		title.clearFocus();
		assertTrue(LicenseChecker.readFile(xml.getPath()).contains("title=\"Sea\""));
	}

	@Test
	public void removeAsksThenDeletesTheFilesAndShowsTheNextWork() {
		LibraryActivity library = savedWorks(3, "first", "second", "third");
		// The second-newest work's files and name are captured first, since removing the work
		// changes titles.
		File xml = work(library, 1, ".xml"), tmb = work(library, 1, ".tmb");
		String second = library.titles.get(1);
		swipeLeft(library.pager);
		// One swipe puts it on index 1. Confirming removes both of its files and its entry. Index
		// 1 then shows the oldest, first, and the counter reads 2/2.
		page(library, 1).findViewById(R.id.library_remove).performClick();
		assertEquals(library.getString(R.string.remove_from_library), message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(xml.exists());
		assertFalse(tmb.exists());
		assertFalse(library.titles.contains(second));
		assertEquals("2/2", counter(library));
		assertEquals("first", shownTitle(library, 1));
		assertEquals("third", shownTitle(library, 0));
	}

	@Test
	public void openInEditorLoadsTheWorkOnTheEditPage() {
		LibraryActivity library = savedWorks(1);
		// The editor is opened for a result with code 2000, and the MainActivity built from that
		// intent must land on the edit tab with both photos of the saved work.
		page(library, 0).findViewById(R.id.library_edit).performClick();
		ShadowActivity.IntentForResult open = shadowOf(library).getNextStartedActivityForResult();
		assertEquals(2000, open.requestCode);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open.intent).setup().get();
		AppRun.idle();
		assertEquals(MainTab.Edit, main.currentTabType);
		assertEquals(2, main.getProject().getPhotos().size());
	}

	@Test
	public void aWorkOpenedInTheEditorKeepsItsChangesAndPageWhenRecreated() {
		LibraryActivity library = savedWorks(1);
		page(library, 0).findViewById(R.id.library_edit).performClick();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(library).getNextStartedActivityForResult().intent).setup();
		AppRun.idle();
		EditMenuTest.Page p = new EditMenuTest.Page(controller.get());
		// Picks whichever of pinking styles 3 and 4 differs from the current one, so the clicks
		// are sure to change the document: a work already on style 3 gets pinking_4.
		boolean third = p.doc.getPinkingStyle() != FrameShape.values()[3];
		p.click(R.id.edit_frame, R.id.pinkings, third ? R.id.pinking_3 : R.id.pinking_4, R.id.to_share);
		String changed = p.doc.toXml();
		// recreate rebuilds the activity as on a configuration change; the share tab, the chosen
		// style and the whole XML must survive it.
		MainActivity main = controller.recreate().get();
		AppRun.idle();
		assertEquals(MainTab.Share, main.currentTabType);
		assertEquals(FrameShape.values()[third ? 3 : 4], main.getProject().getPinkingStyle());
		assertEquals(changed, main.getProject().toXml());
	}

	@Test
	public void shareOpensTheWorkOnTheSharePage() {
		LibraryActivity library = savedWorks(1);
		page(library, 0).findViewById(R.id.library_share).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(library).getNextStartedActivityForResult().intent).setup().get();
		AppRun.idle();
		assertEquals(MainTab.Share, main.currentTabType);
		assertEquals(2, main.getProject().getPhotos().size());
	}

	@Test
	public void aDocumentThatCannotLoadSaysSo() throws IOException {
		LibraryActivity library = savedWorks(1);
		// The XML is cut down to a bare open tag so that loading fails. The editor then finishes
		// at once, and its result code, passed back to the library, makes the library show the
		// cannot-open message and stay open.
		LicenseChecker.writeFile("<Photoshake", work(library, 0, ".xml").getPath());
		page(library, 0).findViewById(R.id.library_edit).performClick();
		ShadowActivity.IntentForResult open = shadowOf(library).getNextStartedActivityForResult();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open.intent).setup().get();
		assertTrue(main.isFinishing());
		shadowOf(library).receiveResult(open.intent, shadowOf(main).getResultCode(), null);
		AppRun.idle();
		assertEquals(library.getString(R.string.cannot_open_doc), message());
		assertFalse(library.isFinishing());
	}

	/** The settings as the tab bar opens them from the edit page. */
	private static SettingsActivity settings(MainActivity main) {
		// The tab bar's settings button starts SettingsActivity for result code 2000, and the
		// activity is built from that very intent.
		main.findViewById(R.id.settings).performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2000, open.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
		AppRun.idle();
		return settings;
	}

	/** A tap on the preference's row. */
	private static Preference tap(SettingsActivity settings, String key) {
		Preference pref = settings.findPreference(key);
		// performClick with the preference screen runs the same handling as a tap on the row, and
		// idling lets any dialog it opens appear.
		pref.performClick(settings.getPreferenceScreen());
		AppRun.idle();
		return pref;
	}

	/** Picks the entry of the list preference's dialog. */
	private static void pick(SettingsActivity settings, String key, int entry) {
		tap(settings, key);
		// clickOnItem picks the entry by its index in the list dialog that the tap opened.
		shadowOf(dialog()).clickOnItem(entry);
		AppRun.idle();
	}

	@Test
	public void settingsFromTheTabBarStoreEachChoice() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 1);
		SettingsActivity settings = settings(main);
		Preferences prefs = main.settings;
		// The share width list starts at 500. Entry 3 of it sets 800 and entry 1 of the save list
		// sets 640, both read back through Preferences.
		assertEquals("500", ((ListPreference) settings.findPreference("upload_image_size")).getValue());
		pick(settings, "upload_image_size", 3);
		assertEquals(800, prefs.getShareImageWidth());
		pick(settings, "save_image_size", 1);
		assertEquals(640, prefs.getSaveImageWidth());
		// At normal memory hq_export is enabled and is on after one tap; guide_message and
		// sound_effect are each off after one tap.
		assertTrue(tap(settings, "hq_export").isEnabled());
		assertTrue(prefs.isHqExport());
		tap(settings, "guide_message");
		assertFalse(prefs.isGuideMessage());
		tap(settings, "sound_effect");
		assertFalse(prefs.isSoundEffect());
	}

	@Test
	public void removeSavedLoginsAsksThenForgetsEverySite() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 1);
		Preferences prefs = main.settings;
		String[] sites = { "twitter_key", "flickr_key", "picasa_key", "tumblr_key", "cyworld_key" };
		// Every listed site key and a separate session preferences file are filled first, so that
		// each one can be seen to be cleared.
		for (String key : sites) prefs.setPreference(key, "saved login");
		main.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "fb").commit();
		SettingsActivity settings = settings(main);
		tap(settings, "logout_share_site");
		assertEquals(settings.getString(R.string.want_remove_login_info), message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(settings.getString(R.string.remove_login_info), ShadowToast.getTextOfLatestToast());
		// After the confirmation, each site key must read back null and the session file must hold
		// nothing.
		for (String key : sites) assertNull(key, prefs.getPreference(key));
		assertTrue(main.getSharedPreferences("facebook-session", 0).getAll().isEmpty());
	}

	@Test
	public void hqExportIsDisabledWhenLocked() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 1);
		// The 16 MiB limit is set after the shake and before settings open, which disables the
		// hq_export preference.
		AppConfig.setMaxMemory(16 * 1024 * 1024);
		assertFalse(settings(main).findPreference("hq_export").isEnabled());
	}

	@Test
	public void colourTablesStoreTheColoursAndANewWorkspaceColourRedrawsTheEditPage() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 1);
		SettingsActivity settings = settings(main);
		tap(settings, "workspace_color");
		// Row 1, column 1 of the colour table is red.
		((ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(1)).getChildAt(1).performClick();
		tap(settings, "bg_color");
		((ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(2)).getChildAt(2).performClick();
		assertEquals(Color.RED, main.settings.getWorkspaceColor());
		assertEquals(0xFF0000FF, main.settings.getDefaultBgColor());
		// After settings finish and main receives its result, the open work and the edit view's
		// background must carry the new workspace colour. The new background colour is checked
		// only in a freshly opened work.
		settings.finish();
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		AppRun.idle();
		assertEquals(Color.RED, main.getProject().getWorkspaceColor());
		assertEquals(Color.RED, ((ColorDrawable) main.findViewById(R.id.edit_view).getBackground()).getColor());
		assertEquals(0xFF0000FF, AppRun.openMain(R.id.single_photo).getProject().getBgColor());
	}
}
