/*
 * Drives the edit page from the home screen through AppRun and EditMenuTest.Page to test balloons,
 * text items, stickers and frame patterns. Each check reads the floating object's fields and,
 * through Page.shows, requires the edit view and the export render to change. A child activity is
 * built with started() from the intent MainActivity recorded, and its result goes back through
 * deliver(). The two calls must run in that order with the same request code: 1016 text, 1015
 * sticker, 1014 pattern. The last test saves the XML, reopens it through the load_from extra and
 * compares both the XML and the pixels.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamera.photoshake.EditMenuTest.Page;
import com.quamera.photoshake.layout.BalloonType;
import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.Filter;
import com.quamera.photoshake.layout.ItemKind;
import com.quamera.photoshake.layout.StickerType;
import com.quamera.photoshake.util.LicenseChecker;

import java.io.File;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Issue 6: balloons and their text, stickers and background patterns on the edit page. */
@RunWith(RobolectricTestRunner.class)
public class BalloonStickerTest {
	/**
	 * Robolectric's AssetManager.list names every file below a folder ("Basic/01.pat"); Android
	 * names the folder's own entries ("Basic"), as PatternLibrary reads them.
	 */
	@Implements(value = AssetManager.class, isInAndroidSdk = false)
	public static class AssetDirs extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
			// A LinkedHashSet keeps the first-seen order and drops repeats, so "Basic/01.pat" and
			// "Basic/02.pat" give one "Basic".
			LinkedHashSet<String> names = new LinkedHashSet<>();
			// split("/")[0] keeps the text before the first slash; a name with no slash is kept
			// whole.
			for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) names.add(name.split("/")[0]);
			return names.toArray(new String[0]);
		}
	}

	/** Builds the activity that MainActivity started for this request, from the intent it sent. */
	static <T extends Activity> T started(Page p, Class<T> type, int request) {
		// This pops the next start that was recorded for a result. The two asserts fail the test
		// when MainActivity started another activity or used another request code.
		IntentForResult next = Shadows.shadowOf(p.main).getNextStartedActivityForResult();
		assertEquals(request, next.requestCode);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		// setup() takes the child through its lifecycle to resumed with the intent MainActivity
		// sent, so the child reads the extras it would get on a device.
		T activity = Robolectric.buildActivity(type, next.intent).setup().get();
		AppRun.idle();
		return activity;
	}

	/** Hands the finished activity's result to MainActivity, as Android does. */
	static void deliver(Page p, Activity activity, int request) {
		// Only a finished child has its result set. The next line passes that result code and
		// intent to onActivityResult, as the system does when the child closes.
		assertTrue(activity.isFinishing());
		p.main.onActivityResult(request, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
		AppRun.idle();
	}

	/** balloon_text on the selected balloon: types the text, picks right alignment, OK. */
	static void changeText(Page p, String text) {
		p.click(R.id.balloon_text);
		// balloon_text must have started ChangeTextActivity with request 1016; otherwise started()
		// fails.
		ChangeTextActivity edit = started(p, ChangeTextActivity.class, 1016);
		((EditText) edit.findViewById(R.id.text)).setText(text);
		edit.findViewById(R.id.right_align).performClick();
		edit.findViewById(R.id.ok).performClick();
		// Delivery runs inside shows(), so the new text and alignment must change both the edit
		// view and the export.
		p.shows(() -> deliver(p, edit, 1016));
	}

	/** add_sticker: picks the sticker at this position of the picker's grid, as lines or filled. */
	static BubbleBase addSticker(Page p, int position, boolean lines) {
		// The sticker tab opens the menu that holds add_sticker; the two clicks run in turn with
		// the looper idled between them.
		p.click(R.id.edit_sticker, R.id.add_sticker);
		SelStickerActivity picker = started(p, SelStickerActivity.class, 1015);
		GridView grid = (GridView) picker.findViewById(R.id.sticker_grid);
		// The picker grid has one entry for each StickerType value, so a grid position is a
		// StickerType ordinal.
		assertEquals(StickerType.values().length, grid.getAdapter().getCount());
		// The thumbnails load in the background. until() runs the looper until the first cell has
		// a drawable, so the grid is filled before it is clicked.
		AppRun.until(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
		// sticker_type switches the picker to line stickers before the pick; the sticker test then
		// expects isFillPath() to be false.
		if (lines) picker.findViewById(R.id.sticker_type).performClick();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The count is taken before delivery, so the new sticker is the floating object at that
		// index. For example, with two objects already there, it is returned from index 2.
		int count = p.doc.getFloatingCount();
		p.shows(() -> deliver(p, picker, 1015));
		return (BubbleBase) p.doc.getFloatingObject(count);
	}

	@Test
	public void balloonMenuAddsBalloonsAndSetsTheirTextShadowsColoursAndTextSize() {
		Page p = new Page(R.id.multi_photo, 3);
		// The balloon tab and then its add submenu, whose buttons each add one floating object.
		p.click(R.id.edit_balloon, R.id.add_balloon);
		// Slot i of this array matches BalloonType.values()[i] and floating object i, because the
		// objects are added in this order on a page that had none.
		int[] add = { R.id.add_text, R.id.add_balloon1, R.id.add_balloon2, R.id.add_balloon3, R.id.add_balloon4,
				R.id.add_balloon5, R.id.add_balloon6, R.id.add_balloon7 };
		for (int i = 0; i < add.length; i++) {
			p.showsClick(add[i]);
			assertSame(BalloonType.values()[i], ((BubbleBase) p.doc.getFloatingObject(i)).getSubType());
		}
		BubbleBase balloon = (BubbleBase) p.doc.getFloatingObject(add.length - 1);
		// The last object added is selected, so the balloon menu buttons that follow act on it.
		assertSame(balloon, p.view.selectedObject);

		changeText(p, "Hello");
		assertEquals("Hello", balloon.getText());
		assertEquals("right", balloon.getTextAlignment());
		p.click(R.id.text_shadow);
		p.showsClick(R.id.text_shadow_2);
		assertSame(Filter.Ambient, balloon.getTextShadow());
		p.click(R.id.text_size);
		float size = balloon.getTextSize();
		p.showsPress(R.id.increse);
		// increse scales the text size by 1.1, for example 30 to 33, and decrese brings it back to
		// within 0.01 of the start.
		assertEquals(size * 1.1f, balloon.getTextSize(), 0.01);
		p.showsPress(R.id.decrese);
		assertEquals(size, balloon.getTextSize(), 0.01);
		p.click(R.id.balloon_shadow);
		p.showsClick(R.id.balloon_shadow_none);
		assertSame(Filter.None, balloon.getShadow());
		p.click(R.id.balloon_color);
		// Preset 8 sets a red background and black text together. The custom text colour on the
		// next line then changes only the text and leaves the red.
		p.showsClick(R.id.balloon_preset_color_8);
		assertEquals(Color.RED, balloon.getBgColor());
		assertEquals(Color.BLACK, balloon.getTextColor());
		p.showsCustom(R.id.balloon_text_color, Color.rgb(0, 100, 250));
		assertEquals(Color.rgb(0, 100, 250), balloon.getTextColor());
		assertEquals(Color.RED, balloon.getBgColor());
	}

	@Test
	public void stickerMenuAddsAPickedStickerAndSetsItsOpacityShadowAndColours() {
		Page p = new Page(R.id.multi_photo, 3);
		// Star with lines requested, so the sticker is drawn as strokes rather than filled.
		BubbleBase sticker = addSticker(p, StickerType.Star.ordinal(), true);
		assertSame(ItemKind.Sticker, sticker.getType());
		assertSame(StickerType.Star, sticker.getSubType());
		assertFalse(sticker.isFillPath());

		p.click(R.id.sticker_opacity);
		p.showsClick(R.id.decrese);
		// From full opacity, one decrese gives 230 and one increse gives 255 again, a step of 25
		// here.
		assertEquals(230, sticker.getAlpha());
		p.showsClick(R.id.increse);
		assertEquals(255, sticker.getAlpha());
		p.click(R.id.sticker_shadow);
		p.showsClick(R.id.balloon_shadow_none);
		assertSame(Filter.None, sticker.getShadow());
		p.click(R.id.sticker_color);
		// Preset 4 sets the sticker's stroke colour to white; the custom colour that follows
		// replaces only the stroke.
		p.showsClick(R.id.balloon_preset_color_4);
		assertEquals(Color.WHITE, sticker.getStrokeColor());
		p.showsCustom(R.id.balloon_stroke_color, Color.rgb(250, 100, 0));
		assertEquals(Color.rgb(250, 100, 0), sticker.getStrokeColor());
	}

	@Test
	@Config(shadows = AssetDirs.class)
	public void patternPickerListsTheGroupsAndTheChosenPatternFillsTheFrame() {
		Page p = new Page(R.id.multi_photo, 3);
		p.click(R.id.edit_frame, R.id.pattern);
		SelPatternActivity picker = started(p, SelPatternActivity.class, 1014);
		ViewGroup groups = (ViewGroup) picker.findViewById(R.id.patterns_items);
		String[] names = { "Basic", "Bright", "Pastel" };
		// One row for each pattern group, in asset order, each with a label and a grid of four
		// patterns.
		assertEquals(names.length, groups.getChildCount());
		for (int i = 0; i < names.length; i++) {
			ViewGroup group = (ViewGroup) groups.getChildAt(i);
			assertEquals(names[i], ((TextView) group.findViewById(R.id.patterns_item_label)).getText().toString());
			assertEquals(4, ((GridView) group.findViewById(R.id.patterns_item_grid)).getAdapter().getCount());
		}
		GridView bright = (GridView) groups.getChildAt(1).findViewById(R.id.patterns_item_grid);
		// getView builds item 1 directly, so its drawable can be checked even when the grid has
		// not laid that child out.
		assertNotNull(((ImageView) bright.getAdapter().getView(1, null, bright)).getDrawable());
		// Position 1 in the Bright group is the second file, and the XML then names
		// Patterns/Bright/02.pat.
		bright.performItemClick(bright.getChildAt(1), 1, 1);
		p.shows(() -> deliver(p, picker, 1014));
		assertNotNull(p.doc.getPattern());
		assertTrue(p.doc.toXml().contains("patternFilePath=\"Patterns/Bright/02.pat\""));
	}

	@Test
	public void aDocumentWithTextABalloonAndAStickerSavesLoadsAndExportsWithThem() throws Exception {
		Page p = new Page(R.id.multi_photo, 3);
		// The first object is a text item from add_text; add_balloon3 then adds a balloon, which
		// changeText renames.
		p.click(R.id.edit_balloon, R.id.add_balloon, R.id.add_text);
		changeText(p, "Text");
		p.click(R.id.add_balloon3);
		changeText(p, "Balloon");
		addSticker(p, StickerType.Heart.ordinal(), false);
		// The XML and the export are recorded before saving, so the reopened document can be
		// compared with them exactly.
		String xml = p.doc.toXml();
		Bitmap export = p.export();

		// Saved as the library saves it, and opened as the library opens it
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "work.xml");
		LicenseChecker.writeFile(xml, file.getPath());
		Intent open = new Intent(p.main, MainActivity.class).putExtra("load_from", file.getPath());
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		AppRun.idle();
		Page q = new Page(opened);
		// A document opened from a file goes straight to the edit page.
		assertSame(MainTab.Edit, q.main.currentTabType);
		assertEquals(3, q.doc.getFloatingCount());
		// The objects keep the order they were added in: text, balloon, sticker. Index 1 is the
		// balloon.
		assertEquals("Balloon", ((BubbleBase) q.doc.getFloatingObject(1)).getText());
		assertEquals(xml, q.doc.toXml());
		// sameAs needs equal pixels, so the reopened text, balloon and sticker must render exactly
		// as before.
		assertTrue(export.sameAs(q.export()));
	}
}
