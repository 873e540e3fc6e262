/*
 * Tests the edit page's menus and touch editing, starting from the home screen through AppRun.
 * Page wraps MainActivity, its PhotoEditView and the document. It offers clicks, timed presses,
 * multi-finger touch events mapped from document to view points, and shows(), which requires an
 * action to change both the edit view and the export. The tests cover the frame, photo, vignette,
 * balloon and sticker menus, frame path parsing, button styling, a photo file deleted during
 * editing, help toasts, held-button repeat and padding limits, menu toggling and Back, buttons
 * with no selection, and pan and zoom of the view.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.quamera.photoshake.util.ButtonStyler;
import com.quamera.photoshake.util.SvgPathParser;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the edit page's frame and photo menus and touch editing, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EditMenuTest {
	/**
	 * Pointer index 1 moved into the action's index bits. ORed with ACTION_POINTER_DOWN or
	 * ACTION_POINTER_UP, it says the second finger went down or up.
	 */
	static final int POINTER_2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** The edit page after a shake, driven through its buttons and its view's touch events. */
	static final class Page {
		final MainActivity main;
		final PhotoEditView view;
		final PhotoshakeDocument doc;
		/**
		 * The last export seen by shows(), kept so each call compares with the one before rather
		 * than rendering twice.
		 */
		private Bitmap export;

		Page(MainActivity main) {
			this.main = main;
			view = (PhotoEditView) main.findViewById(R.id.edit_view);
			doc = main.getProject();
		}

		Page(int frameButton, int photos) {
			// A page built from the home screen with this frame button and this number of photos,
			// already shaken.
			this(AppRun.shaken(frameButton, photos));
		}

		/** Clicks these buttons of the open menus in turn. */
		void click(int... ids) {
			for (int id : ids) {
				main.findViewById(id).performClick();
				// Idling after each click lets a menu opened by one id exist before the next id is
				// looked up.
				AppRun.idle();
			}
		}

		/** Presses a button that acts on touch, holds it for ms and lets go. */
		void hold(int id, long ms) {
			View button = main.findViewById(id);
			// uptimeMillis is read for each event, so the up event's time follows the clock that
			// idleFor moved forward.
			button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
			// Runs the main looper with its clock for ms, so the button's delayed repeat callbacks
			// fire while it is held.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
			AppRun.idle();
		}

		/** A touch event on the edit view at these document points, one x, y pair a finger. */
		void touch(int action, float... xy) {
			// The array is cloned because mapPoints writes into it; the caller's document points
			// stay as they are.
			float[] pts = xy.clone();
			view.gestureHandler.getMatrix().mapPoints(pts);
			touchView(action, pts);
		}

		void touchView(int action, float... pts) {
			// Two coordinates for each finger, so pointer ids run from 0 to n-1.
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
			// The event is built from pointer properties and coordinates, marked as from a
			// touchscreen, with every finger in one event as a multi-touch gesture needs.
			MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
					InputDevice.SOURCE_TOUCHSCREEN, 0);
			view.dispatchTouchEvent(event);
			// recycle returns the event to the pool after dispatch; the view has already handled
			// it.
			event.recycle();
			AppRun.idle();
		}

		/** One finger down at x, y, moved to x2, y2 and lifted (a tap when both are the same). */
		void drag(float x, float y, float x2, float y2) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			// A move to the same point is harmless, so tap() reuses drag().
			touch(MotionEvent.ACTION_MOVE, x2, y2);
			touch(MotionEvent.ACTION_UP, x2, y2);
		}

		void tap(float x, float y) {
			drag(x, y, x, y);
		}

		/** What the edit view shows */
		Bitmap screen() {
			// Sized to the view, so it includes the view's pan and zoom, unlike
			// DocumentTest.screen.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return bitmap;
		}

		/**
		 * MainActivity's export render at the document's size. The app exports from the share page
		 * and the edit page lays its cells out again when it opens, as the export lays them out in
		 * its own frame; so does this.
		 */
		Bitmap export() {
			Bitmap bitmap = main.renderBitmap(doc.getWidth());
			// Lays the edit view's cells out again after the render, so the next screen() compares
			// the view as the edit page draws it.
			view.renderer.rebuild();
			return bitmap;
		}

		/** Runs the action and checks that the edit view and the export render both changed. */
		void shows(Runnable action) {
			Bitmap screen = screen();
			// The first call renders the baseline export; later calls reuse the one stored by the
			// call before.
			if (export == null) export = export();
			action.run();
			// The screenshot taken before the action is compared with a new one, so any edit that
			// shows only in the export fails here.
			assertFalse("edit view unchanged", screen.sameAs(screen()));
			Bitmap before = export;
			// The new export is stored as the baseline for the next shows().
			export = export();
			assertFalse("export unchanged", before.sameAs(export));
		}

		void showsClick(int id) {
			shows(() -> click(id));
		}

		void showsPress(int id) {
			shows(() -> hold(id, 0));
		}

		/** Opens the custom colour dialog with this button, sets its sliders to the colour, OK. */
		void showsCustom(int id, int color) {
			shows(() -> {
				click(id);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				ViewGroup sliders = (ViewGroup) Shadows.shadowOf(dialog).getView();
				int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
				for (int i = 0; i < 3; i++) {
					((SeekBar) sliders.getChildAt(i + 1)).setProgress(rgb[i]);
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AppRun.idle();
			});
		}
	}

	static void assertRect(RectF e, RectF a) {
		// Sums the four side differences; the total must be below 0.04.
		assertTrue(e + " " + a, Math.abs(e.left - a.left) + Math.abs(e.top - a.top) + Math.abs(e.right - a.right)
				+ Math.abs(e.bottom - a.bottom) < 0.04);
	}

	@Test
	public void frameMenuChangesShapeCornersPaddingsColoursAndShakesAgain() {
		Page p = new Page(R.id.multi_photo, 3);
		p.click(R.id.edit_frame, R.id.pinkings);
		// Picks pinking 3 unless it is already the current shape, and 4 otherwise, so the click is
		// always a change.
		boolean third = p.doc.getPinkingStyle() != FrameShape.values()[3];
		p.showsClick(third ? R.id.pinking_3 : R.id.pinking_4);
		assertSame(FrameShape.values()[third ? 3 : 4], p.doc.getPinkingStyle());
		p.click(R.id.corners);
		p.showsClick(R.id.corner_2);
		assertSame(CornerStyle.Round, p.doc.getCornerStyle());
		p.showsClick(R.id.corner_5);
		assertSame(CornerStyle.CuttedCell, p.doc.getCornerStyle());

		p.click(R.id.paddings);
		int border = p.doc.getBorderPadding(), cell = p.doc.getCellPadding();
		// Two increases and one decrease leave the border padding one above where it started.
		p.showsPress(R.id.inc_padding);
		p.showsPress(R.id.inc_padding);
		p.showsPress(R.id.dec_padding);
		assertEquals(border + 1, p.doc.getBorderPadding());
		p.click(R.id.cell_padding);
		// With cell_padding chosen, the same buttons change only the cell padding, and the border
		// stays at border + 1.
		p.showsPress(R.id.dec_padding);
		p.showsPress(R.id.inc_padding);
		p.showsPress(R.id.inc_padding);
		assertEquals(cell + 1, p.doc.getCellPadding());
		assertEquals(border + 1, p.doc.getBorderPadding());

		p.click(R.id.border_color);
		p.showsClick(R.id.color_5);
		assertEquals(Color.RED, p.doc.getBgColor());
		p.showsCustom(R.id.sel_color, Color.rgb(10, 200, 30));
		assertEquals(Color.rgb(10, 200, 30), p.doc.getBgColor());

		// The handler is hidden in this free edition; shown and wired as in the paid edition, it
		// lays the photos out again, with the layout's paddings.
		View handler = p.main.findViewById(R.id.handler);
		assertEquals(View.GONE, handler.getVisibility());
		handler.setVisibility(View.VISIBLE);
		// The view's listener is used as the EditMenuController the refresh listener needs.
		handler.setOnClickListener(new RefreshClickListener((EditMenuController) p.view.listener));
		p.showsClick(R.id.handler);
		// The refresh puts both paddings back to their values from before this test changed them.
		assertEquals(border, p.doc.getBorderPadding());
		assertEquals(cell, p.doc.getCellPadding());
	}

	/** The bounds of the control points of the path that this path data makes, as FrameBorder parses it. */
	private static RectF pathBounds(String data) {
		RectF bounds = new RectF();
		// Only the path data is given; computeBounds with true measures the bounds of the path's
		// points.
		SvgPathParser.parsePath(null, data, null).computeBounds(bounds, true);
		return bounds;
	}

	@Test
	public void framePathDataTakesRepeatedPointsBothClosesAndSmoothCurvesAfterOtherSegments() {
		assertEquals(new RectF(0, 0, 10, 0), pathBounds("M0 0 L10 0 20 0"));
		assertEquals(new RectF(0, 0, 10, 10), pathBounds("M0 0 L10 0 L10 10 Z"));
		// After a close, a relative line starts from the subpath's first point.
		assertEquals(new RectF(10, 10, 20, 20), pathBounds("M10 10 L20 10 L20 20 z l5 0"));
		// With no earlier quadratic or cubic, the current point is the control point.
		assertEquals(new RectF(0, 0, 10, 10), pathBounds("M0 0 T10 10"));
		// S with no earlier curve uses the current point (0, 0) as its first control point, so the
		// points (0, 0), (10, 10) and (20, 0) give bounds 0 to 20 by 0 to 10.
		assertEquals(new RectF(0, 0, 20, 10), pathBounds("M0 0 S10 10 20 0"));
	}

	@Test
	public void styledButtonsLookUnchangedUntilPressedAndKeepDrawablesWithNoSizeOfTheirOwn() {
		Context context = RuntimeEnvironment.getApplication();
		// A bitmap icon has a size of its own; the compound ColorDrawable below has none.
		BitmapDrawable icon = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		ImageButton image = new ImageButton(context);
		image.setImageDrawable(icon);
		Button coloured = new Button(context);
		coloured.setBackgroundColor(Color.BLUE);
		Button compound = new Button(context);
		compound.setBackground(null);
		compound.setCompoundDrawables(new ColorDrawable(Color.BLUE), null, null, null);
		LinearLayout row = new LinearLayout(context);
		row.addView(image);
		row.addView(coloured);
		row.addView(compound);
		// styleView works on the whole row, so it must reach each child button.
		ButtonStyler.styleView(row);
		assertTrue(image.getDrawable() instanceof StateListDrawable);
		// The image is wrapped in a StateListDrawable, while the icon itself gets no colour
		// filter, so it looks unchanged until pressed.
		assertNull(icon.getColorFilter());
		assertTrue(coloured.getBackground() instanceof ColorDrawable);
		// The ColorDrawable with no size of its own is kept as it was, for both the background and
		// the compound drawable.
		assertTrue(compound.getCompoundDrawables()[0] instanceof ColorDrawable);
	}

	@Test
	public void aPhotoWhoseFileIsRemovedWhileEditingIsLeftOutAndTheFrameStillChanges() {
		Page p = new Page(R.id.multi_photo, 2);
		p.click(R.id.edit_frame, R.id.pinkings);
		// The photo's file is removed after the shake, while its cell is still in the document.
		assertTrue(new File(p.doc.getPhotos().get(0).getImagePath()).delete());
		// The same choice as above between pinking 3 and 4, so the click is a change. Even without
		// photo 0's file, both renders must change.
		p.showsClick(p.doc.getPinkingStyle() != FrameShape.values()[3] ? R.id.pinking_3 : R.id.pinking_4);
	}

	@Test
	public void photoMenuChangesAdjustsHidesAndColoursTheTappedPhoto() {
		Page p = new Page(R.id.multi_photo, 3);
		PhotoCell cell = p.doc.getPhotos().get(0);
		// Tapping the cell's centre selects photo 0 and opens the photo menu.
		p.tap(cell.getBounds().centerX(), cell.getBounds().centerY());
		// A copy of the fitted bounds, which revert must give back.
		RectF fit = new RectF(cell.getBounds());

		p.click(R.id.adjust_photo);
		p.showsClick(R.id.horz_flip);
		assertEquals(CellBase.FLIP_HORIZONTAL, cell.getFlip());
		p.showsClick(R.id.vert_flip);
		assertEquals(CellBase.FLIP_HORIZONTAL | CellBase.FLIP_VERTICAL, cell.getFlip());
		p.showsClick(R.id.rotate_cw_90);
		p.showsPress(R.id.rotate_cw_10);
		// A 90 degree turn and then a 10 degree turn, both clockwise, give 100 degrees.
		assertEquals(100, cell.getAngle(), 0.01);
		p.showsPress(R.id.rotate_ccw_10);
		assertEquals(90, cell.getAngle(), 0.01);
		p.showsPress(R.id.zoom_in);
		// One zoom_in step scales the width by 1.05, for example 200 to 210.
		assertEquals(fit.width() * 1.05f, cell.getBounds().width(), 0.01);
		p.showsPress(R.id.zoom_out);
		RectF at = new RectF(cell.getBounds());
		p.showsPress(R.id.move_left);
		assertTrue(cell.getBounds().centerX() < at.centerX());
		p.showsPress(R.id.move_right);
		p.showsPress(R.id.move_up);
		assertTrue(cell.getBounds().centerY() < at.centerY());
		p.showsPress(R.id.move_down);
		// Left then right, and up then down, cancel out, leaving the bounds within 0.04 of where
		// they were.
		assertRect(at, cell.getBounds());
		p.showsClick(R.id.revert);
		assertEquals(0, cell.getFlip());
		assertEquals(0, cell.getAngle(), 0);
		assertRect(fit, cell.getBounds());

		p.click(R.id.set_photo_visibility);
		p.showsClick(R.id.hide_photo);
		assertSame(ViewMode.Hide, cell.getViewMode());
		p.click(R.id.cell_bg_color);
		p.showsClick(R.id.color_4);
		// Preset colour 4 is grey 80, 80, 80.
		assertEquals(Color.rgb(80, 80, 80), cell.getBackgroundColor());
		p.showsCustom(R.id.sel_color, Color.rgb(0, 90, 200));
		assertEquals(Color.rgb(0, 90, 200), cell.getBackgroundColor());
		p.click(R.id.set_photo_visibility);
		p.showsClick(R.id.show_photo);
		assertSame(ViewMode.Show, cell.getViewMode());
		p.showsClick(R.id.remove_photo);
		// remove_photo sets HideCell, which is not the Hide that hide_photo gives.
		assertSame(ViewMode.HideCell, cell.getViewMode());
		// Shows the cell again, without shows(), before its photo is replaced.
		p.click(R.id.show_photo);

		// A new photo for the cell from the gallery (1006), then from the folder picker (1004).
		String[] photos = AppRun.makePhotos(5);
		p.click(R.id.change_photo, R.id.from_album);
		// Item 2 of the source list starts the gallery with request 1006, and item 1 below starts
		// the folder picker with 1004.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1006, Shadows.shadowOf(p.main).getNextStartedActivityForResult().requestCode);
		// The gallery answers with the file's Uri as the result data, and the cell then takes that
		// path.
		p.shows(() -> p.main.onActivityResult(1006, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photos[3])))));
		assertEquals(photos[3], cell.getImagePath());
		p.click(R.id.from_album);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult picker = Shadows.shadowOf(p.main).getNextStartedActivityForResult();
		assertEquals(ImageFolderPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(1004, picker.requestCode);
		Intent picked = new Intent().putExtra("photos", new String[] { photos[4] }).putExtra("orientations", new int[1]);
		p.shows(() -> p.main.onActivityResult(1004, Activity.RESULT_OK, picked));
		assertEquals(photos[4], cell.getImagePath());
		// The export draws the selected photo opaque: cyan, the colour of photo 4.
		int pixel = p.export().getPixel((int) cell.getBounds().centerX(), (int) cell.getBounds().centerY());
		// The mask keeps the top three bits of each channel. For example, 0x03FAF5 & 0xE0E0E0 is
		// 0x00E0E0, which allows for JPEG noise around cyan.
		assertEquals(0x00E0E0, pixel & 0xE0E0E0);
	}

	@Test
	public void vignetteColourAndStrengthOnAnInstantPhoto() {
		// Home opens Instant only in the pro edition; MainActivity gets the intent Home sends there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("photo_type", PhotoType.Instant.ordinal());
		// The intent carries the photo type's ordinal in the photo_type extra.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppRun.idle();
		AppRun.pick(main, AppRun.makePhotos(1));
		main.findViewById(R.id.shake).performClick();
		AppRun.idle();
		Page p = new Page(main);
		PhotoCell cell = p.doc.getPhotos().get(0);
		p.tap(cell.getBounds().centerX(), cell.getBounds().centerY());
		// Instant photos show the vignette tab, which single-photo frames leave out.
		assertTrue(main.findViewById(R.id.vignet).isShown());
		p.click(R.id.vignet);
		// Instant photos start with a black vignette.
		assertEquals(Color.BLACK, cell.getVignetteColor());
		p.showsClick(R.id.white_vignet);
		assertEquals(Color.WHITE, cell.getVignetteColor());
		p.showsClick(R.id.dec_vignet);
		// One decrease takes the strength from its start to 0.8, and one increase brings it back
		// to 0.9.
		assertEquals(0.8f, cell.getVignetteStrength(), 0.001);
		p.showsClick(R.id.inc_vignet);
		assertEquals(0.9f, cell.getVignetteStrength(), 0.001);
		p.showsClick(R.id.black_vignet);
		assertEquals(Color.BLACK, cell.getVignetteColor());
		p.showsCustom(R.id.vignet_color, Color.rgb(200, 0, 100));
		assertEquals(Color.rgb(200, 0, 100), cell.getVignetteColor());
		p.showsClick(R.id.no_vignet);
		// no_vignet stores colour 0, which means no vignette.
		assertEquals(0, cell.getVignetteColor());
	}

	@Test
	public void touchSelectsAPhotoPansItInItsCellAndPinchZoomsIt() {
		Page p = new Page(R.id.multi_photo, 3);
		PhotoCell cell = p.doc.getPhotos().get(1);
		RectF start = new RectF(cell.getBounds());
		float x = start.centerX(), y = start.centerY();
		// Tapping photo 1's centre selects it and shows the photo menu.
		p.tap(x, y);
		assertSame(cell, p.view.selectedObject);
		assertTrue(p.main.findViewById(R.id.adjust_photo).isShown());

		p.shows(() -> p.drag(x, y, x + 10, y + 5));
		RectF moved = new RectF(start);
		moved.offset(10, 5);
		// A one-finger drag of (10, 5) moves the photo's bounds by the same amount in its cell.
		assertRect(moved, cell.getBounds());
		p.shows(() -> {
			p.touch(MotionEvent.ACTION_DOWN, x, y);
			// The second finger comes down with the fingers 20 apart around the centre, and the
			// move spreads them to 40. That doubles the width and keeps the centre.
			p.touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_2, x - 10, y, x + 10, y);
			p.touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
			p.touch(MotionEvent.ACTION_POINTER_UP | POINTER_2, x - 20, y, x + 20, y);
			p.touch(MotionEvent.ACTION_UP, x - 20, y);
		});
		assertEquals(start.width() * 2, cell.getBounds().width(), 0.01);
		assertEquals(moved.centerX(), cell.getBounds().centerX(), 0.01);
		// A tap on the frame's border drops the selection.
		p.tap(1, 1);
		assertNull(p.view.selectedObject);
	}

	@Test
	public void touchMovesResizesAndDeletesBalloonsAndStickers() {
		Page p = new Page(R.id.multi_photo, 3);
		p.click(R.id.edit_balloon, R.id.add_balloon, R.id.add_balloon1);
		SpeechBubble balloon = (SpeechBubble) p.doc.getFloatingObject(0);
		// The tap on the border clears the selection. The frame tab is then opened, so the later
		// check sees the balloon menu come back when the balloon is selected.
		p.tap(1, 1);
		p.click(R.id.edit_frame);
		RectF body = new RectF(balloon.getBodyRect());
		// A tap selects the balloon and opens its menu.
		p.tap(body.centerX(), body.centerY());
		assertSame(balloon, p.view.selectedObject);
		assertTrue(p.main.findViewById(R.id.add_balloon).isShown());
		p.shows(() -> p.drag(body.centerX(), body.centerY(), body.centerX() + 20, body.centerY() + 10));
		body.offset(20, 10);
		// The drag moves the body by (20, 10) in document units, exactly.
		assertEquals(body, balloon.getBodyRect());
		// Its handles: resize at the top left, the tail's tip, delete at the top right.
		p.shows(() -> p.drag(body.left + 4, body.top + 4, body.left - 16, body.top - 16));
		assertEquals(body.width() + 20, balloon.getBodyRect().width(), 0.01);
		float tipX = balloon.getTailPosition().x, tipY = balloon.getTailPosition().y;
		p.shows(() -> p.drag(tipX, tipY, tipX + 30, tipY));
		assertEquals(tipX + 30, balloon.getTailPosition().x, 0.01);
		// A tap 4 units inside the top-right corner hits the delete handle, which removes the
		// balloon.
		p.shows(() -> p.tap(balloon.getBodyRect().right - 4, balloon.getBodyRect().top + 4));
		assertEquals(0, p.doc.getFloatingCount());

		// A sticker, as the sticker picker returns it
		p.main.onActivityResult(1015, Activity.RESULT_OK, new Intent().putExtra("sticker", "Heart"));
		BubbleBase sticker = (BubbleBase) p.doc.getFloatingObject(0);
		p.tap(1, 1);
		p.click(R.id.edit_frame);
		RectF rect = new RectF(sticker.getBounds());
		p.tap(rect.centerX(), rect.centerY());
		assertSame(sticker, p.view.selectedObject);
		assertTrue(p.main.findViewById(R.id.add_sticker).isShown());
		p.shows(() -> p.drag(rect.centerX(), rect.centerY(), rect.centerX() - 30, rect.centerY() - 20));
		rect.offset(-30, -20);
		assertEquals(rect, sticker.getBounds());
		// The handle at its bottom right resizes and turns it: here to half its size, by 90 degrees.
		float half = rect.width() / 2;
		// The bottom-right corner is dragged to (centre - w/4, centre + w/4). For w = 100, the
		// corner offset goes from (50, 50) to (-25, 25), which halves its length and turns it from
		// 45 to 135 degrees.
		p.shows(() -> p.drag(rect.right, rect.bottom, rect.centerX() - half / 2, rect.centerY() + half / 2));
		assertEquals(half, sticker.getBounds().width(), 0.01);
		assertEquals(90, sticker.getAngle(), 0.01);
		// Its delete handle, at the top right before the turn, is now at the bottom right.
		p.shows(() -> p.tap(rect.centerX() + half / 2, rect.centerY() + half / 2));
		assertEquals(0, p.doc.getFloatingCount());
	}

	@Test
	public void helpMessagesShowOnlyWhenGuideMessagesAreOn() throws Exception {
		Page p = new Page(R.id.multi_photo, 3);
		// The toast's text is read from the private text field of ToastView, by reflection.
		java.lang.reflect.Field text = Class.forName("com.quamera.photoshake.util.ToastView").getDeclaredField("text");
		text.setAccessible(true);
		int[][] tabs = { { R.id.edit_frame, R.string.help_frame }, { R.id.corners, R.string.help_frame_corner },
				{ R.id.edit_balloon, R.string.help_balloon }, { R.id.text_shadow, R.string.help_text_shadow } };
		for (int[] tab : tabs) {
			p.click(tab[0]);
			// Each tab that is clicked shows its own help string as the latest toast.
			assertEquals(p.main.getString(tab[1]), text.get(ShadowToast.getLatestToast().getView()));
		}
		((PhotoshakeApp) p.main.getApplication()).getSettings().setGuideMessage(false);
		int shown = ShadowToast.shownToastCount();
		p.click(R.id.edit_photo, R.id.adjust_photo);
		// With guide messages off, opening more menus adds no toast.
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void heldButtonsRepeatAndPaddingsStayInTheirLimits() {
		Page p = new Page(R.id.multi_photo, 3);
		p.click(R.id.edit_frame, R.id.paddings);
		int border = p.doc.getBorderPadding();
		// A held button acts after 500 ms, then every 100 ms, and not again when let go.
		p.hold(R.id.inc_padding, 950);
		// 950 ms gives repeats at 500, 600, 700, 800 and 900 ms, which is five steps.
		assertEquals(border + 5, p.doc.getBorderPadding());
		p.hold(R.id.inc_padding, 3000);
		// From border + 5, a 3000 ms hold adds 25 more steps, at least 30 in all, so 18 shows that
		// the border padding stops at its upper limit.
		assertEquals(18, p.doc.getBorderPadding());
		p.hold(R.id.dec_padding, 3000);
		// Decreasing stops at 0, not below.
		assertEquals(0, p.doc.getBorderPadding());
		p.click(R.id.cell_padding);
		p.hold(R.id.inc_padding, 2000);
		// Cell padding has a lower upper limit, 10, and also stops at 0.
		assertEquals(10, p.doc.getCellPadding());
		p.hold(R.id.dec_padding, 2000);
		assertEquals(0, p.doc.getCellPadding());
		// Changing the cell padding leaves the border padding where it was.
		assertEquals(0, p.doc.getBorderPadding());
	}

	@Test
	public void singlePhotoFramesHaveThreeCornersAndNoVisibilityOrVignetteTabs() {
		Page p = new Page(R.id.single_photo, 1);
		p.click(R.id.edit_frame, R.id.corners);
		// A single-photo frame has only three corner buttons, so corner_4 is not in the view.
		assertNull(p.main.findViewById(R.id.corner_4));
		p.click(R.id.corner_2);
		// Here corner_2 gives RoundCell, while in the multi-photo menu it gives Round.
		assertSame(CornerStyle.RoundCell, p.doc.getCornerStyle());
		p.click(R.id.corner_3);
		assertSame(CornerStyle.CuttedCell, p.doc.getCornerStyle());
		p.click(R.id.edit_photo);
		for (int id : new int[] { R.id.set_photo_visibility, R.id.vignet, R.id.all_photo_effects }) {
			assertFalse(p.main.findViewById(id).isShown());
		}
	}

	@Test
	public void tabsToggleTheirMenusAndBackClosesTheTopOneFirst() {
		Page p = new Page(R.id.multi_photo, 3);
		p.click(R.id.edit_frame, R.id.pinkings);
		assertTrue(p.main.findViewById(R.id.pinking_0).isShown());
		p.click(R.id.paddings);
		// Opening the paddings submenu removes the pinkings one from the view.
		assertNull(p.main.findViewById(R.id.pinking_0));
		p.click(R.id.paddings);
		// A second click on the same tab closes its submenu.
		assertNull(p.main.findViewById(R.id.inc_padding));
		p.click(R.id.pinkings, R.id.edit_photo);
		// Switching to the photo tab removes the frame menu with its tabs.
		assertNull(p.main.findViewById(R.id.pinking_0));
		assertNull(p.main.findViewById(R.id.pinkings));
		p.click(R.id.adjust_photo);

		// The first Back closes the open submenu, the second closes the menu, and the third asks
		// in a dialog rather than finishing.
		p.main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertNull(p.main.findViewById(R.id.horz_flip));
		assertTrue(p.main.findViewById(R.id.adjust_photo).isShown());
		p.main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertNull(p.main.findViewById(R.id.adjust_photo));
		p.main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppRun.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(p.main.isFinishing());
	}

	@Test
	public void withoutASelectionOrOnCancelTheButtonsChangeNothing() {
		Page p = new Page(R.id.multi_photo, 3);
		String before = p.doc.toXml();
		// Nothing is selected, so the photo buttons, including revert and a press on zoom_in, must
		// leave the document alone.
		p.click(R.id.edit_photo, R.id.adjust_photo, R.id.horz_flip, R.id.rotate_cw_90, R.id.revert);
		p.hold(R.id.zoom_in, 0);
		p.click(R.id.set_photo_visibility, R.id.hide_photo, R.id.cell_bg_color, R.id.color_5);
		// Balloon colour and shadow presets with no balloon selected.
		p.click(R.id.edit_balloon, R.id.balloon_color, R.id.balloon_preset_color_5, R.id.balloon_shadow, R.id.balloon_shadow_2);
		p.click(R.id.edit_frame, R.id.border_color, R.id.sel_color);
		// The custom frame colour dialog is cancelled, so the frame colour stays.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(before, p.doc.toXml());
	}

	@Test
	public void touchOnNothingPansAndZoomsTheViewBetweenOneAndFourTimes() {
		Page p = new Page(R.id.multi_photo, 3);
		float[] start = new float[9], now = new float[9];
		p.view.gestureHandler.getMatrix().getValues(start);
		// A drag that starts on the border, at document point (1, 1), hits no object, so it pans
		// the view.
		p.drag(1, 1, 31, 11);
		assertNull(p.view.selectedObject);
		p.view.gestureHandler.getMatrix().getValues(now);
		// The view's translation moves by the drag: 30 across and 10 down.
		assertEquals(start[Matrix.MTRANS_X] + 30, now[Matrix.MTRANS_X], 0.01);
		assertEquals(start[Matrix.MTRANS_Y] + 10, now[Matrix.MTRANS_Y], 0.01);
		// Pinches that start on the frame's border (document point 1, 1) zoom the view.
		for (float spread : new float[] { 100, 0.01f }) {
			// (1, 1) is mapped through the current matrix each time; touchView then sends raw view
			// points, which zooming in the loop does not move.
			float[] at = { 1, 1 };
			p.view.gestureHandler.getMatrix().mapPoints(at);
			p.touchView(MotionEvent.ACTION_DOWN, at[0], at[1]);
			p.touchView(MotionEvent.ACTION_POINTER_DOWN | POINTER_2, at[0], at[1], at[0] + 10, at[1]);
			// A spread of 100 moves the fingers 10 to 1000 pixels apart, and 0.01 moves them to
			// 0.1. The next assert expects the first to stop at 4 times the starting scale and the
			// second at 1 time.
			p.touchView(MotionEvent.ACTION_MOVE, at[0], at[1], at[0] + 10 * spread, at[1]);
			p.touchView(MotionEvent.ACTION_POINTER_UP | POINTER_2, at[0], at[1], at[0] + 10 * spread, at[1]);
			p.touchView(MotionEvent.ACTION_UP, at[0], at[1]);
			p.view.gestureHandler.getMatrix().getValues(now);
			assertEquals((spread > 1 ? 4 : 1) * start[Matrix.MSCALE_X], now[Matrix.MSCALE_X], 0.001);
		}
	}
}
