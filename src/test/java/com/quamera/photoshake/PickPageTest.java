/*
 * Tests the photo picking page of MainActivity and the screens it starts: the camera, the album
 * and image pickers, the gallery chooser, the context menu, the paper ratio choice, and the shake
 * that lays the photos out and moves to the edit page. MediaStoreStandIn is a ContentProvider
 * registered under the MediaStore authority. It keeps image rows in an in-memory SQLite table, so
 * the app's media queries, file opens and scan calls are answered from photos the test made.
 * Results of started activities are handed back with receiveResult, and shakes are faked as
 * accelerometer events sent to the SensorManager's listeners.
 */
package com.quamera.photoshake;

import static com.quamera.photoshake.AppRun.dialog;
import static com.quamera.photoshake.AppRun.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamera.photoshake.frame.PaperRatio;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.ui.ShakeDetector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PickPageTest {
	/** Stands in for the phone's media store: Images.Media rows of the photos the run made. */
	public static final class MediaStoreStandIn extends ContentProvider {
		/**
		 * Made in onCreate; SQLiteDatabase.create(null) gives a memory-only database, so its rows
		 * live only as long as this provider.
		 */
		private SQLiteDatabase db;

		@Override public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The column names are the Images.Media names that add and query use: _data for the
			// file path, orientation, and bucket_id with bucket_display_name for the album.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, orientation INTEGER,"
					+ " bucket_id INTEGER, bucket_display_name TEXT)");
			return true;
		}

		/**
		 * Inserts one image row and returns its new _id, which tests turn into a content URI with
		 * ContentUris.withAppendedId. The bucket id is the bucket name's hashCode, so rows with
		 * equal names share one album, and orientation is stored as 0.
		 */
		long add(String path, String bucket) {
			ContentValues row = new ContentValues();
			row.put(Media.DATA, path);
			row.put(Media.ORIENTATION, 0);
			row.put(Media.BUCKET_ID, bucket.hashCode());
			row.put(Media.BUCKET_DISPLAY_NAME, bucket);
			return db.insert("images", null, row);
		}

		/** Like the media store, it puts the selection in parentheses (the album query relies on it). */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A null selection becomes 1, which is true for every row, and the parentheses keep an
			// OR inside the caller's selection from binding across the _id condition added next.
			String where = "(" + (selection == null ? "1" : selection) + ")";
			// A URI ending in digits names one row, and its id is put in front with AND. For
			// example, the URI of row 7 with a null selection gives the where clause _id=7 AND
			// (1); a collection URI keeps just the selection.
			if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) where = "_id=" + ContentUris.parseId(uri) + " AND " + where;
			// The projection is joined straight into the SELECT, so each requested name must be a
			// column of images; args fill the ? placeholders, and sort, when given, becomes ORDER
			// BY.
			return db.rawQuery("SELECT " + TextUtils.join(",", projection) + " FROM images WHERE " + where
					+ (sort == null ? "" : " ORDER BY " + sort), args);
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Resolves the URI to its _data path through query above, then opens that file;
			// parseMode turns a text mode such as r or rw into ParcelFileDescriptor flags.
			Cursor c = query(uri, new String[] { Media.DATA }, null, null, null);
			c.moveToFirst();
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}

		/** MediaStore.scanFile, which Android calls to hand a file:// EXTRA_OUTPUT to the camera as content. */
		@Override public Bundle call(String method, String path, Bundle extras) {
			// Whatever the method name, each call adds a row in the Camera album for the given
			// path and returns that row's content URI under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, add(path, "Camera")));
			return out;
		}

		/**
		 * Every row is served as image/jpeg. insert, delete and update change nothing, because the
		 * tests add rows only through add and call.
		 */
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}



	/**
	 * Collects the image path of each photo in project order, which the tests compare with the
	 * order expected from the picks.
	 */
	private static String[] paths(MainActivity main) {
		String[] paths = new String[main.getProject().getPhotos().size()];
		for (int i = 0; i < paths.length; i++) paths[i] = main.getProject().getPhotos().get(i).getImagePath();
		return paths;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// getChildAt indexes visible children, so the child matches the adapter position only
		// while the list is scrolled to its top; the position is also passed as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
		AppRun.idle();
	}

	private static void shakePhone(float force) {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Sends one accelerometer event to the application SensorManager's listeners. Its x value
		// is force times standard gravity, and y and z are zero. For force 3 that is about 29.4
		// m/s² on x; the tests below expect 3 to count as a shake and 1.5 not to.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { force * SensorManager.GRAVITY_EARTH, 0, 0 }).build());
		AppRun.idle();
	}

	@Test
	public void cameraPhotoShowsInTheGridWithItsThumbnail() throws Exception {
		// Registered under MediaStore.AUTHORITY before MainActivity opens, so the page's media
		// calls reach it from the start.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		MainActivity main = AppRun.openMain(R.id.single_photo);
		// Entry 0 of the source dialog starts the image capture intent, whose request code the
		// test pins to 1005.
		shadowOf(dialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1005, camera.requestCode);
		// The camera writes its picture where EXTRA_OUTPUT says.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A photo made by AppRun.makePhotos is copied to the EXTRA_OUTPUT URI, as if the camera
		// had saved its picture there.
		try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
			Files.copy(Paths.get(AppRun.makePhotos(1)[0]), out);
		}
		// The result carries no data intent, so the page must find the picture through the output
		// URI it chose itself.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppRun.idle();

		String[] paths = paths(main);
		assertEquals(1, paths.length);
		assertTrue(new File(paths[0]).length() > 0);
		GridView grid = main.findViewById(R.id.photo_grid);
		Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
		// Only the centre pixel is sampled. The test expects it strongly red (red above 200, green
		// below 60), which a blank thumbnail would not give.
		int middle = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
	}

	@Test
	public void folderPickerPicksUpToTheLimitAndDoneAddsThem() {
		MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		String[] photos = AppRun.makePhotos(6);
		// Five photos go into the Camera album and one into Download, so the album list has two
		// rows and the Camera row counts 5.
		for (int i = 0; i < 5; i++) store.add(photos[i], "Camera");
		store.add(photos[5], "Download");
		MainActivity main = AppRun.openMain(R.id.single_photo);
		shadowOf(dialog()).clickOnItem(1);
		IntentForResult folder = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1004, folder.requestCode);
		// max_count 4 is the limit of the Single Photo frame, as the refusal message below also
		// says.
		assertEquals(4, folder.intent.getIntExtra("max_count", 0));

		ImageFolderPickerActivity albums = Robolectric.buildActivity(ImageFolderPickerActivity.class, folder.intent)
				.setup().get();
		AppRun.idle();
		ListView list = albums.getListView();
		assertEquals(2, list.getCount());
		// The folder row joins the album name and its count with two spaces, and the text is
		// matched exactly.
		assertEquals("Camera  (5)", ((TextView) list.getChildAt(0).findViewById(R.id.folder_name)).getText());
		clickItem(list, 0);
		IntentForResult picker = shadowOf(albums).getNextStartedActivityForResult();

		ImagePickerActivity grid = Robolectric.buildActivity(ImagePickerActivity.class, picker.intent).setup().get();
		AppRun.idle();
		GridView images = grid.findViewById(R.id.image_grid);
		// Only the five Camera photos appear in the picker grid; the one in Download stays out.
		assertEquals(5, images.getCount());
		// Newest first; the fifth is one past Single's limit of 4 and is refused; a second tap unpicks.
		for (int i = 0; i < 5; i++) clickItem(images, i);
		assertEquals("Single Photo can take up to 4 photos.", shadowOf(dialog()).getMessage());
		// Newest first, positions 0 to 4 are photos[4] down to photos[0]. Taps 0 to 3 pick, and
		// tap 4 is refused. Tapping position 1 again unpicks photos[3], which leaves photos[4],
		// photos[2] and photos[1], so the counter shows 3.
		clickItem(images, 1);
		assertEquals("3", ((TextView) grid.findViewById(R.id.sel_photo_count)).getText());
		grid.findViewById(R.id.done).performClick();

		// The pickers' results are forwarded by hand, innermost first. The grid's result goes to
		// the album list, which must then finish, and the album list's result goes to
		// MainActivity.
		shadowOf(albums).receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(albums.isFinishing());
		shadowOf(main).receiveResult(folder.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		// Adding the photos completes on a later turn, so the test waits until the project holds
		// three before comparing their order.
		AppRun.until(() -> main.getProject().getPhotos().size() == 3);
		assertArrayEquals(new String[] { photos[4], photos[2], photos[1] }, paths(main));
	}

	@Test
	public void aQuarterTurnFillsTheSwappedSize() {
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// A 160x120 all-red bitmap turned by 90 degrees must come out 120 wide and 160 high. The
		// four pixels one step in from each corner, at most 118 across and 158 down, must still be
		// red, so the turn leaves no empty band along any edge.
		Bitmap turned = ImageUtils.rotateBitmap(photo, 90);
		assertEquals(120, turned.getWidth());
		assertEquals(160, turned.getHeight());
		for (int[] corner : new int[][] { { 1, 1 }, { 118, 1 }, { 1, 158 }, { 118, 158 } }) {
			assertEquals(Color.RED, turned.getPixel(corner[0], corner[1]));
		}
	}

	@Test
	public void galleryImageIsAdded() {
		MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		String photo = AppRun.makePhotos(1)[0];
		// The row id becomes the content URI that the chooser result returns below.
		long id = store.add(photo, "Camera");
		MainActivity main = AppRun.openMain(R.id.single_photo);
		// Entry 2 of the source dialog opens a chooser that wraps a GET_CONTENT request for any
		// image type.
		shadowOf(dialog()).clickOnItem(2);
		IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1006, chooser.requestCode);
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		// The picked result is a content URI into MediaStoreStandIn; the page must resolve it back
		// to the photo's file path, which paths compares exactly.
		Intent picked = new Intent().setData(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id));
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		AppRun.idle();
		assertArrayEquals(new String[] { photo }, paths(main));
	}

	@Test
	public void longPressAndDeleteRemovesThePhoto() {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		dialog().cancel();
		String[] photos = AppRun.makePhotos(2);
		AppRun.pick(main, photos);
		GridView grid = main.findViewById(R.id.photo_grid);
		// What a long press on an item does (AbsListView.performLongPress): the context menu.
		grid.showContextMenuForChild(grid.getChildAt(0));
		AppRun.idle();
		// The context menu shows as a dialog whose first item is the delete action. Clicking it
		// removes the long-pressed first photo, so only photos[1] is left and the grid shows one
		// child.
		assertEquals("Delete photo", dialog().getListView().getAdapter().getItem(0).toString());
		shadowOf(dialog()).clickOnItem(0);
		AppRun.idle();
		assertArrayEquals(new String[] { photos[1] }, paths(main));
		assertEquals(1, grid.getChildCount());
	}

	@Test
	public void paperRatioSetsTheDocumentAndTheLayoutIcon() {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		dialog().cancel();
		ImageButton layout = main.findViewById(R.id.layout);
		// The layout button's icon follows the paper ratio: bi_ss before any choice, then bi_sp
		// once entry 2 of the ratio dialog has set Portrait.
		assertEquals(R.drawable.bi_ss, shadowOf(layout.getDrawable()).getCreatedFromResId());
		layout.performClick();
		shadowOf(dialog()).clickOnItem(2);
		AppRun.idle();
		assertEquals(PaperRatio.Portrait, main.getProject().getPaperSize());
		assertEquals(R.drawable.bi_sp, shadowOf(layout.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shakeButtonLaysThePhotosOutAndOpensTheEditPage() {
		MainActivity main = AppRun.shaken(R.id.multi_photo, 5);
		// After five photos are shaken on the Multi Photo frame, the layout must hold all five.
		// The edit view must exist and be the only child of the content area, so the pick page has
		// gone.
		assertEquals(MainTab.Edit, main.currentTabType);
		assertEquals(5, main.getProject().getLayout().size());
		assertNotNull(main.findViewById(R.id.edit_view));
		assertEquals(1, main.contentArea.getChildCount());
	}

	@Test
	public void shakingThePhoneDoesWhatTheShakeButtonDoes() {
		MainActivity main = AppRun.openMain(R.id.multi_photo);
		// Entry 1 of the source dialog is the folder picker. The photos are added with
		// AppRun.pick, then a force-3 event on the sensor must move to the edit page just as the
		// button does.
		shadowOf(dialog()).clickOnItem(1);
		AppRun.pick(main, AppRun.makePhotos(3));
		shakePhone(3);
		assertEquals(MainTab.Edit, main.currentTabType);
		assertEquals(3, main.getProject().getLayout().size());
	}

	@Test
	public void shakeDetectorListensOnlyOnThePickPageWithNoDialogAndForAStrongShake() {
		MainActivity main = AppRun.openMain(R.id.multi_photo);
		ShakeDetector detector = main.getShakeDetector();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// While the source dialog shows, the detector is not registered with the SensorManager;
		// cancelling the dialog and idling registers it.
		assertFalse(shadowOf(sensors).hasListener(detector));
		dialog().cancel();
		AppRun.idle();
		assertTrue(shadowOf(sensors).hasListener(detector));
		AppRun.pick(main, AppRun.makePhotos(2));
		// A 1.5 g event leaves the page on SelectPhoto, so that force is below what the detector
		// takes as a shake.
		shakePhone(1.5f);
		assertEquals(MainTab.SelectPhoto, main.currentTabType);
		// Leaving the pick page through the shake button unregisters the detector again.
		main.findViewById(R.id.shake).performClick();
		AppRun.idle();
		assertFalse(shadowOf(sensors).hasListener(detector));
	}

	@Test
	public void withNoPhotosShakeAndEditSaySo() {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		dialog().cancel();
		AppRun.idle();
		// The same check runs for the shake button, the edit tab and a real shake. With the source
		// dialog cancelled, the detector is listening for the third. Each action must show the
		// same message, and the neutral button closes it without leaving the pick page.
		for (Runnable action : new Runnable[] { () -> main.findViewById(R.id.shake).performClick(),
				() -> main.findViewById(R.id.to_edit).performClick(), () -> shakePhone(3) }) {
			action.run();
			AppRun.idle();
			assertEquals("Add some photos first.", shadowOf(dialog()).getMessage());
			press(AlertDialog.BUTTON_NEUTRAL);
			assertEquals(MainTab.SelectPhoto, main.currentTabType);
		}
	}

	@Test
	public void tabBarSwitchesPagesAndTheOldPageGoesAfterTheSlide() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 2);
		main.findViewById(R.id.to_share).performClick();
		AppRun.idle();
		assertEquals(MainTab.Share, main.currentTabType);
		// One child after idling means the share page replaced the edit page instead of stacking
		// on it.
		assertEquals(1, main.contentArea.getChildCount());
		assertNotNull(main.findViewById(R.id.save_file));
		// The back key goes from share back to edit, not out of the activity.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AppRun.idle();
		assertEquals(MainTab.Edit, main.currentTabType);
		main.findViewById(R.id.to_shake).performClick();
		AppRun.idle();
		assertEquals(MainTab.SelectPhoto, main.currentTabType);
		// Returning to the pick page keeps both shaken photos in its grid.
		assertEquals(2, ((GridView) main.findViewById(R.id.photo_grid)).getCount());
		main.findViewById(R.id.to_edit).performClick();
		AppRun.idle();
		assertEquals(MainTab.Edit, main.currentTabType);
		assertEquals(1, main.contentArea.getChildCount());

		main.findViewById(R.id.settings).performClick();
		// Settings are started for a result with request code 2000, the same code the library uses
		// when it opens a work in the editor.
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(2000, settings.requestCode);
	}

	@Test
	public void homeAsksFirstOnTheEditAndSharePagesOnly() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 1);
		main.findViewById(R.id.to_share).performClick();
		AppRun.idle();
		// From the share page, home asks first; the negative answer keeps the activity, and the
		// same button on the edit page answered positively finishes it.
		main.findViewById(R.id.to_home).performClick();
		assertEquals(main.getString(R.string.contents_will_be_lost), shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.findViewById(R.id.to_edit).performClick();
		AppRun.idle();
		main.findViewById(R.id.to_home).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		MainActivity onPick = AppRun.openMain(R.id.single_photo);
		// On the pick page home finishes the activity without any answer being pressed.
		onPick.findViewById(R.id.to_home).performClick();
		assertTrue(onPick.isFinishing());
	}
}
