package com.quamera.photoshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.CellBase;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.SpeechBubble;
import com.quamera.photoshake.layout.ViewMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the edit page's frame and photo menus and touch editing, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EditMenuTest {
	private MainActivity main;
	private PhotoEditView view;
	private PhotoshakeDocument doc;
	private Bitmap export;

	private void start(int frameButton, int photos) {
		main = AppRun.shaken(frameButton, photos);
		view = (PhotoEditView) main.findViewById(R.id.edit_view);
		doc = main.getProject();
	}

	/** Clicks these buttons of the open menus in turn. */
	private void click(int... ids) {
		for (int id : ids) {
			main.findViewById(id).performClick();
			AppRun.idle();
		}
	}

	/** Presses a button that acts on touch, holds it for ms and lets go. */
	private void hold(int id, long ms) {
		View button = main.findViewById(id);
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.idle();
	}

	/** A touch event on the edit view; points in document coordinates, one x, y pair a finger. */
	private void touch(int action, float... xy) {
		float[] pts = xy.clone();
		view.gestureHandler.getMatrix().mapPoints(pts);
		touchView(action, pts);
	}

	/** A touch event on the edit view; points in the view's coordinates. */
	private void touchView(int action, float... pts) {
		int n = pts.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pts[2 * i];
			coords[i].y = pts[2 * i + 1];
		}
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		AppRun.idle();
	}

	/** A tap (or a one-finger drag to x2, y2) in document coordinates. */
	private void drag(float x, float y, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void tapPhoto(int index) {
		RectF cell = doc.getPhotos().get(index).getBounds();
		drag(cell.centerX(), cell.centerY(), cell.centerX(), cell.centerY());
		assertSame(doc.getPhotos().get(index), view.selectedObject);
	}

	/** What the edit view shows now. */
	private Bitmap screen() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Runs the action and checks that both the edit view and the export render (MainActivity's, at
	 * the document's size) changed. The export after one action is the one before the next.
	 */
	private void shows(Runnable action) {
		Bitmap screen = screen();
		if (export == null) export = export();
		action.run();
		assertFalse("edit view unchanged", screen.sameAs(screen()));
		Bitmap before = export;
		export = export();
		assertFalse("export unchanged", before.sameAs(export));
	}

	/**
	 * MainActivity's export render at the document's size. The app renders it from the share
	 * page, and the edit page lays its cells out again when it opens (EditPage.onCreateScreen), as
	 * the export lays them out in the export's frame; so does this.
	 */
	private Bitmap export() {
		Bitmap bitmap = main.renderBitmap(doc.getWidth());
		view.renderer.rebuild();
		return bitmap;
	}

	private static void assertRect(RectF expected, RectF actual) {
		assertEquals(expected.toString(), actual.left, expected.left, 0.01);
		assertEquals(expected.toString(), actual.top, expected.top, 0.01);
		assertEquals(expected.toString(), actual.right, expected.right, 0.01);
		assertEquals(expected.toString(), actual.bottom, expected.bottom, 0.01);
	}

	/** The custom colour dialog: sets its sliders to the colour and presses OK. */
	private void pickCustom(int color) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup sliders = (ViewGroup) Shadows.shadowOf(dialog).getView();
		int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			((SeekBar) sliders.getChildAt(i + 1)).setProgress(rgb[i]);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	@Test
	public void frameMenuChangesShapeCornersPaddingsColoursAndShakesAgain() {
		start(R.id.multi_photo, 3);
		click(R.id.edit_frame, R.id.pinkings);
		int shape = doc.getPinkingStyle() == FrameShape.values()[3] ? 4 : 3;
		shows(() -> click(shape == 3 ? R.id.pinking_3 : R.id.pinking_4));
		assertSame(FrameShape.values()[shape], doc.getPinkingStyle());

		click(R.id.corners);
		shows(() -> click(R.id.corner_2));
		assertSame(CornerStyle.Round, doc.getCornerStyle());
		shows(() -> click(R.id.corner_5));
		assertSame(CornerStyle.CuttedCell, doc.getCornerStyle());

		click(R.id.paddings);
		int border = doc.getBorderPadding(), cell = doc.getCellPadding();
		shows(() -> hold(R.id.inc_padding, 0));
		assertEquals(border + 1, doc.getBorderPadding());
		shows(() -> hold(R.id.dec_padding, 0));
		assertEquals(border, doc.getBorderPadding());
		shows(() -> hold(R.id.inc_padding, 0));
		click(R.id.cell_padding);
		shows(() -> hold(R.id.inc_padding, 0));
		shows(() -> hold(R.id.dec_padding, 0));
		shows(() -> hold(R.id.dec_padding, 0));
		assertEquals(cell - 1, doc.getCellPadding());
		assertEquals(border + 1, doc.getBorderPadding());

		click(R.id.border_color);
		shows(() -> click(R.id.color_5));
		assertEquals(Color.rgb(255, 0, 0), doc.getBgColor());
		shows(() -> {
			click(R.id.sel_color);
			pickCustom(Color.rgb(10, 200, 30));
		});
		assertEquals(Color.rgb(10, 200, 30), doc.getBgColor());

		// The handler is hidden in this free edition; shown and wired as the paid edition does, it
		// shakes the layout again, which also resets the paddings.
		View handler = main.findViewById(R.id.handler);
		assertEquals(View.GONE, handler.getVisibility());
		handler.setVisibility(View.VISIBLE);
		handler.setOnClickListener(new RefreshClickListener((EditMenuController) view.listener));
		shows(() -> click(R.id.handler));
		assertEquals(border, doc.getBorderPadding());
		assertEquals(cell, doc.getCellPadding());
	}

	@Test
	public void photoMenuChangesAdjustsHidesAndColoursTheTappedPhoto() throws Exception {
		start(R.id.multi_photo, 3);
		tapPhoto(0);
		PhotoCell cell = doc.getPhotos().get(0);
		RectF fit = new RectF(cell.getBounds());

		click(R.id.adjust_photo);
		shows(() -> click(R.id.horz_flip));
		assertEquals(CellBase.FLIP_HORIZONTAL, cell.getFlip());
		shows(() -> click(R.id.vert_flip));
		assertEquals(CellBase.FLIP_HORIZONTAL | CellBase.FLIP_VERTICAL, cell.getFlip());
		shows(() -> click(R.id.rotate_cw_90));
		shows(() -> hold(R.id.rotate_cw_10, 0));
		assertEquals(100, cell.getAngle(), 0.01);
		shows(() -> hold(R.id.rotate_ccw_10, 0));
		assertEquals(90, cell.getAngle(), 0.01);
		shows(() -> hold(R.id.zoom_in, 0));
		assertEquals(fit.width() * 1.05f, cell.getBounds().width(), 0.01);
		shows(() -> hold(R.id.zoom_out, 0));
		RectF at = new RectF(cell.getBounds());
		assertEquals(fit.width(), at.width(), 0.01);
		shows(() -> hold(R.id.move_left, 0));
		assertTrue(cell.getBounds().centerX() < at.centerX());
		shows(() -> hold(R.id.move_right, 0));
		shows(() -> hold(R.id.move_up, 0));
		assertTrue(cell.getBounds().centerY() < at.centerY());
		shows(() -> hold(R.id.move_down, 0));
		assertRect(at, cell.getBounds());
		shows(() -> click(R.id.revert));
		assertEquals(0, cell.getFlip());
		assertEquals(0, cell.getAngle(), 0);
		assertRect(fit, cell.getBounds());

		click(R.id.set_photo_visibility);
		shows(() -> click(R.id.hide_photo));
		assertSame(ViewMode.Hide, cell.getViewMode());
		click(R.id.cell_bg_color);
		shows(() -> click(R.id.color_4));
		assertEquals(Color.rgb(80, 80, 80), cell.getBackgroundColor());
		shows(() -> {
			click(R.id.sel_color);
			pickCustom(Color.rgb(0, 90, 200));
		});
		assertEquals(Color.rgb(0, 90, 200), cell.getBackgroundColor());
		click(R.id.set_photo_visibility);
		shows(() -> click(R.id.show_photo));
		assertSame(ViewMode.Show, cell.getViewMode());
		shows(() -> click(R.id.remove_photo));
		assertSame(ViewMode.HideCell, cell.getViewMode());
		click(R.id.show_photo);

		// A new photo for the cell: from the gallery (1006), then from the folder picker (1004).
		String[] photos = AppRun.makePhotos(5);
		click(R.id.change_photo, R.id.from_album);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1006, Shadows.shadowOf(main).getNextStartedActivityForResult().requestCode);
		shows(() -> main.onActivityResult(1006, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photos[3])))));
		assertEquals(photos[3], cell.getImagePath());
		click(R.id.from_album);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		org.robolectric.shadows.ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ImageFolderPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(1004, picker.requestCode);
		Intent picked = new Intent().putExtra("photos", new String[] { photos[4] }).putExtra("orientations", new int[1]);
		shows(() -> main.onActivityResult(1004, Activity.RESULT_OK, picked));
		assertEquals(photos[4], cell.getImagePath());
		// The export draws the selected photo opaque, in its own colour.
		int pixel = export.getPixel((int) cell.getBounds().centerX(), (int) cell.getBounds().centerY());
		assertEquals(0, Color.red(pixel) / 16);
		assertEquals(15, Color.green(pixel) / 16);
		assertEquals(15, Color.blue(pixel) / 16);
	}

	@Test
	public void vignetteColourAndStrengthOnAnInstantPhoto() {
		// Home opens Instant only in the pro edition; MainActivity gets the intent Home sends there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("photo_type", PhotoType.Instant.ordinal());
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppRun.idle();
		AppRun.pick(main, AppRun.makePhotos(1));
		click(R.id.shake);
		view = (PhotoEditView) main.findViewById(R.id.edit_view);
		doc = main.getProject();
		tapPhoto(0);
		PhotoCell cell = doc.getPhotos().get(0);
		assertTrue(main.findViewById(R.id.vignet).isShown());
		click(R.id.vignet);
		// The photos of an Instant frame start with a black vignette.
		assertEquals(Color.BLACK, cell.getFrameColor());
		shows(() -> click(R.id.white_vignet));
		assertEquals(Color.WHITE, cell.getFrameColor());
		shows(() -> click(R.id.dec_vignet));
		assertEquals(0.8f, cell.getFrameAlpha(), 0.001);
		shows(() -> click(R.id.inc_vignet));
		assertEquals(0.9f, cell.getFrameAlpha(), 0.001);
		shows(() -> click(R.id.black_vignet));
		assertEquals(Color.BLACK, cell.getFrameColor());
		shows(() -> {
			click(R.id.vignet_color);
			pickCustom(Color.rgb(200, 0, 100));
		});
		assertEquals(Color.rgb(200, 0, 100), cell.getFrameColor());
		shows(() -> click(R.id.no_vignet));
		assertEquals(0, cell.getFrameColor());
	}

	@Test
	public void touchSelectsAPhotoPansItInItsCellAndPinchZoomsIt() {
		start(R.id.multi_photo, 3);
		PhotoCell cell = doc.getPhotos().get(1);
		RectF start = new RectF(cell.getBounds());
		float x = start.centerX(), y = start.centerY();
		tapPhoto(1);
		assertTrue(main.findViewById(R.id.adjust_photo).isShown());
		shows(() -> drag(x, y, x + 10, y + 5));
		RectF moved = new RectF(start);
		moved.offset(10, 5);
		assertRect(moved, cell.getBounds());

		shows(() -> {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
			touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
			touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
			touch(MotionEvent.ACTION_UP, x - 20, y);
		});
		assertEquals(start.width() * 2, cell.getBounds().width(), 0.01);
		assertEquals(moved.centerX(), cell.getBounds().centerX(), 0.01);

		// A tap on the frame's border selects nothing.
		drag(1, 1, 1, 1);
		assertNull(view.selectedObject);
	}

	@Test
	public void touchMovesResizesAndDeletesBalloonsAndStickers() {
		start(R.id.multi_photo, 3);
		click(R.id.edit_balloon, R.id.add_balloon, R.id.add_balloon1);
		SpeechBubble balloon = (SpeechBubble) doc.getFloatingObject(0);
		drag(1, 1, 1, 1);
		assertNull(view.selectedObject);
		click(R.id.edit_frame);

		RectF body = new RectF(balloon.getBodyRect());
		// Tapping the balloon selects it and opens the balloon menu.
		drag(body.centerX(), body.centerY(), body.centerX(), body.centerY());
		assertSame(balloon, view.selectedObject);
		assertTrue(main.findViewById(R.id.add_balloon).isShown());
		shows(() -> drag(body.centerX(), body.centerY(), body.centerX() + 20, body.centerY() + 10));
		body.offset(20, 10);
		assertEquals(body, balloon.getBodyRect());
		// The resize handle is at the top left, the tail's at its tip, the delete one at the top right.
		shows(() -> drag(body.left + 4, body.top + 4, body.left - 16, body.top - 16));
		assertEquals(body.width() + 20, balloon.getBodyRect().width(), 0.01);
		float tipX = balloon.getTailPosition().x, tipY = balloon.getTailPosition().y;
		shows(() -> drag(tipX, tipY, tipX + 30, tipY));
		assertEquals(tipX + 30, balloon.getTailPosition().x, 0.01);
		RectF grown = balloon.getBodyRect();
		shows(() -> drag(grown.right - 4, grown.top + 4, grown.right - 4, grown.top + 4));
		assertEquals(0, doc.getFloatingCount());

		// A sticker, as the sticker picker returns it
		main.onActivityResult(1015, Activity.RESULT_OK, new Intent().putExtra("sticker", "Heart"));
		BubbleBase sticker = (BubbleBase) doc.getFloatingObject(0);
		drag(1, 1, 1, 1);
		click(R.id.edit_frame);
		RectF rect = new RectF(sticker.getBounds());
		drag(rect.centerX(), rect.centerY(), rect.centerX(), rect.centerY());
		assertSame(sticker, view.selectedObject);
		assertTrue(main.findViewById(R.id.add_sticker).isShown());
		shows(() -> drag(rect.centerX(), rect.centerY(), rect.centerX() - 30, rect.centerY() - 20));
		rect.offset(-30, -20);
		assertEquals(rect, sticker.getBounds());
		// Its corner handle at the bottom right resizes and turns it: here to half the size, turned by 90 degrees.
		shows(() -> drag(rect.right, rect.bottom, rect.centerX() - rect.width() / 4, rect.centerY() + rect.height() / 4));
		assertEquals(rect.width() / 2, sticker.getBounds().width(), 0.01);
		assertEquals(90, sticker.getAngle(), 0.01);
		// Its delete handle, at the top right before the turn, is now at the bottom right.
		float side = rect.width() / 2;
		shows(() -> drag(rect.centerX() + side / 2, rect.centerY() + side / 2, rect.centerX() + side / 2, rect.centerY() + side / 2));
		assertEquals(0, doc.getFloatingCount());
	}

	/** The text of the help message shown last (MessageToast draws it in its own view). */
	private static String lastHelp() throws Exception {
		View toastView = ShadowToast.getLatestToast().getView();
		java.lang.reflect.Field text = toastView.getClass().getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(toastView);
	}

	@Test
	public void helpMessagesShowOnlyWhenGuideMessagesAreOn() throws Exception {
		start(R.id.multi_photo, 3);
		click(R.id.edit_frame);
		assertEquals(main.getString(R.string.help_frame), lastHelp());
		click(R.id.corners);
		assertEquals(main.getString(R.string.help_frame_corner), lastHelp());
		click(R.id.edit_balloon, R.id.text_shadow);
		assertEquals(main.getString(R.string.help_text_shadow), lastHelp());

		((PhotoshakeApp) main.getApplication()).getSettings().setGuideMessage(false);
		int shown = ShadowToast.shownToastCount();
		click(R.id.edit_photo, R.id.adjust_photo);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void heldButtonsRepeatAndPaddingsStayInTheirLimits() {
		start(R.id.multi_photo, 3);
		click(R.id.edit_frame, R.id.paddings);
		int border = doc.getBorderPadding();
		// A held button acts once after 500 ms, then every 100 ms, and not again when let go.
		hold(R.id.inc_padding, 950);
		assertEquals(border + 5, doc.getBorderPadding());
		hold(R.id.inc_padding, 3000);
		assertEquals(18, doc.getBorderPadding());
		hold(R.id.dec_padding, 3000);
		assertEquals(0, doc.getBorderPadding());
		click(R.id.cell_padding);
		hold(R.id.inc_padding, 2000);
		assertEquals(10, doc.getCellPadding());
		hold(R.id.dec_padding, 2000);
		assertEquals(0, doc.getCellPadding());
		assertEquals(0, doc.getBorderPadding());
	}

	@Test
	public void singlePhotoFramesHaveThreeCornersAndNoVisibilityOrVignetteTabs() {
		start(R.id.single_photo, 1);
		click(R.id.edit_frame, R.id.corners);
		assertNull(main.findViewById(R.id.corner_4));
		click(R.id.corner_2);
		assertSame(CornerStyle.RoundCell, doc.getCornerStyle());
		click(R.id.corner_3);
		assertSame(CornerStyle.CuttedCell, doc.getCornerStyle());
		click(R.id.edit_photo);
		for (int id : new int[] { R.id.set_photo_visibility, R.id.vignet, R.id.all_photo_effects }) {
			assertFalse(main.findViewById(id).isShown());
		}
	}

	@Test
	public void tabsToggleTheirMenusAndBackClosesTheTopOneFirst() {
		start(R.id.multi_photo, 3);
		click(R.id.edit_frame, R.id.pinkings);
		assertTrue(main.findViewById(R.id.pinking_0).isShown());
		click(R.id.paddings);
		assertNull(main.findViewById(R.id.pinking_0));
		click(R.id.paddings);
		assertNull(main.findViewById(R.id.inc_padding));
		click(R.id.pinkings, R.id.edit_photo);
		assertNull(main.findViewById(R.id.pinking_0));
		assertNull(main.findViewById(R.id.pinkings));
		click(R.id.adjust_photo);

		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertNull(main.findViewById(R.id.horz_flip));
		assertTrue(main.findViewById(R.id.adjust_photo).isShown());
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertNull(main.findViewById(R.id.adjust_photo));
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppRun.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutASelectionOrOnCancelTheButtonsChangeNothing() {
		start(R.id.multi_photo, 3);
		String before = doc.toXml();
		click(R.id.edit_photo, R.id.adjust_photo, R.id.horz_flip, R.id.rotate_cw_90, R.id.revert);
		hold(R.id.zoom_in, 0);
		click(R.id.set_photo_visibility, R.id.hide_photo, R.id.cell_bg_color, R.id.color_5);
		click(R.id.edit_balloon, R.id.balloon_color, R.id.balloon_preset_color_5, R.id.balloon_shadow, R.id.balloon_shadow_2);
		click(R.id.edit_frame, R.id.border_color, R.id.sel_color);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(before, doc.toXml());
	}

	@Test
	public void touchOnNothingPansAndZoomsTheViewBetweenOneAndFourTimes() {
		start(R.id.multi_photo, 3);
		android.graphics.Matrix fit = new android.graphics.Matrix(view.gestureHandler.getMatrix());
		float[] at = { 1, 1 };
		fit.mapPoints(at);
		touchView(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touchView(MotionEvent.ACTION_MOVE, at[0] + 30, at[1] + 10);
		touchView(MotionEvent.ACTION_UP, at[0] + 30, at[1] + 10);
		assertNull(view.selectedObject);
		float[] values = new float[9], start = new float[9];
		fit.getValues(start);
		view.gestureHandler.getMatrix().getValues(values);
		assertEquals(start[2] + 30, values[2], 0.01);
		assertEquals(start[5] + 10, values[5], 0.01);

		// Pinches that start on the frame's border (document point 1, 1) zoom the view.
		for (float spread : new float[] { 100, 0.01f }) {
			at = new float[] { 1, 1 };
			view.gestureHandler.getMatrix().mapPoints(at);
			touchView(MotionEvent.ACTION_DOWN, at[0], at[1]);
			touchView(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at[0], at[1], at[0] + 10, at[1]);
			touchView(MotionEvent.ACTION_MOVE, at[0], at[1], at[0] + 10 * spread, at[1]);
			touchView(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at[0], at[1], at[0] + 10 * spread, at[1]);
			touchView(MotionEvent.ACTION_UP, at[0], at[1]);
			view.gestureHandler.getMatrix().getValues(values);
			assertEquals(spread > 1 ? 4 * start[0] : start[0], values[0], 0.001);
		}
	}
}
