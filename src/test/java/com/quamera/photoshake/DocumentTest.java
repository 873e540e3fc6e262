/*
 * Tests whole documents built from the home screen for every photo type and paper ratio. They
 * check by pixel colour, on both the edit view and the export, that each picked photo lands in its
 * own cell inside the frame. Other tests compare counts of frame-coloured pixels across pinking
 * shapes, corner styles and paddings. The rest cover library save, header read, retitle and
 * reopen, activity recreation, templates that tile the unit square, and an XML round trip under a
 * decimal-comma locale. AppRun.makePhotos colours photo i with COLORS[i % 6], so a pixel leads
 * back to its photo.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quamera.photoshake.frame.*;
import com.quamera.photoshake.layout.*;
import com.quamera.photoshake.util.LicenseChecker;
import com.quamera.photoshake.util.PointUtil;

import java.io.File;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 3: documents of every frame type, their frame, and their save and load. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
	/**
	 * The edit view's workspace colour. shaken() stores it in the settings, and it differs from
	 * the frame colours, so pixel counts can tell the workspace and the frame apart.
	 */
	private static final int WORKSPACE = 0xFF405060;
	/**
	 * Indexed by PhotoType ordinal in shaken(), so the order must follow the enum's declaration
	 * order.
	 */
	private static final int[] BUTTONS = { R.id.single_photo, R.id.instant_photo, R.id.multi_photo,
			R.id.grid_photo, R.id.wide_photo, R.id.wallpaper };

	/** Home, the type's button, the paper ratio dialog's item, photos picked, shake: the edit page. */
	private static MainActivity shaken(PhotoType type, int ratioItem, String[] photos) {
		((PhotoshakeApp) RuntimeEnvironment.getApplication()).getSettings().setWorkspaceColor(WORKSPACE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View button = home.findViewById(BUTTONS[type.ordinal()]);
		// These three types are opened through a PhotoTypeClickListener built here; the others use
		// the button's own click.
		if (type == PhotoType.Instant || type == PhotoType.Grid || type == PhotoType.Wide) {
			// This free edition sends these buttons to the market; the pro edition wires this listener.
			new PhotoTypeClickListener(home, type).onClick(button);
		} else {
			button.performClick();
		}
		// The MainActivity is built from the intent that the click made the home screen start, so
		// it gets the photo type the button chose.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		AppRun.idle();
		// The layout button opens the paper ratio list, and ratioItem is the index of the item
		// clicked.
		main.findViewById(R.id.layout).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ratioItem);
		// The photos are picked, and then the shake lays them out on the edit page.
		AppRun.pick(main, photos);
		main.findViewById(R.id.shake).performClick();
		AppRun.idle();
		return main;
	}

	/** The edit view's drawing, with its fit to the view undone: one pixel a document unit. */
	static Bitmap screen(MainActivity main) {
		PhotoEditView view = (PhotoEditView) main.findViewById(R.id.edit_view);
		// The bitmap is sized in document units, so pixel (x, y) can be compared with document
		// point (x, y).
		Bitmap shot = Bitmap.createBitmap(view.project.getWidth(), view.project.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		Matrix undo = new Matrix();
		// Inverting the gesture matrix and applying it first cancels the view's pan and zoom. For
		// example, if the view draws at 2x shifted by 10, the inverse halves and shifts back.
		view.gestureHandler.getMatrix().invert(undo);
		canvas.concat(undo);
		view.draw(canvas);
		return shot;
	}

	/** A tap on the photo in the edit view: it is selected and the photo menu opens. */
	static void tap(MainActivity main, PhotoCell photo) {
		PhotoEditView view = (PhotoEditView) main.findViewById(R.id.edit_view);
		float[] p = { photo.getBounds().centerX(), photo.getBounds().centerY() };
		// The cell's centre is moved from document to view coordinates before the touch, because
		// the view reads raw touch coordinates.
		view.gestureHandler.getMatrix().mapPoints(p);
		// A down at time 0 and an up at 10 ms at the same point make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p[0], p[1], 0));
		AppRun.idle();
	}

	private static boolean near(int expected, int actual, int tolerance) {
		// Only red, green and blue are compared, each within the tolerance; alpha is ignored. For
		// example, near(RED, 0xFFF01010, 48) holds, since the channels differ by 15, 16 and 16.
		return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
	}

	private static boolean inCell(PhotoshakeDocument doc, float x, float y) {
		// A point is in a cell when any of the first layout-size photo cells accepts it through
		// pressAt.
		for (int i = 0; i < doc.getLayout().size(); i++) {
			if (doc.getPhotos().get(i).pressAt(x, y)) return true;
		}
		return false;
	}

	/**
	 * Every picked photo shows its colour at its centre, inside its own cell only; from each photo's
	 * centre lines, scanning in from each side, the frame's colour shows before the first cell.
	 */
	private static void assertLaidOut(PhotoshakeDocument doc, String[] picked, Bitmap bitmap) {
		CellCollection photos = doc.getPhotos();
		assertEquals(picked.length, doc.getLayout().size());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < picked.length; i++) {
			RectF r = photos.get(i).getBounds();
			for (int j = 0; j < picked.length; j++) {
				// The centre of cell i must be inside cell i and outside every other cell.
				assertEquals(i == j, photos.get(j).pressAt(r.centerX(), r.centerY()));
			}
			// k is the photo's position in the picked array, which gives the colour it was made
			// with.
			int k = Arrays.asList(picked).indexOf(photos.get(i).getImagePath());
			int color = bitmap.getPixel((int) r.centerX(), (int) r.centerY());
			// A wide tolerance of 48 allows for JPEG loss and scaling; the hex value goes into the
			// failure message.
			assertTrue(Integer.toHexString(color), near(AppRun.COLORS[k % AppRun.COLORS.length], color, 48));
			shown.add(photos.get(i).getImagePath());
			// Each scan holds a start x, a start y and a step: right from the left edge, left from
			// the right edge, down from the top and up from the bottom, along the cell's centre
			// lines.
			int[][] scans = { { 0, (int) r.centerY(), 1, 0 }, { doc.getWidth() - 1, (int) r.centerY(), -1, 0 },
					{ (int) r.centerX(), 0, 0, 1 }, { (int) r.centerX(), doc.getHeight() - 1, 0, -1 } };
			for (int[] s : scans) {
				boolean frame = false;
				// The walk tests pixel centres (the +0.5) and stops at the first pixel inside any
				// cell.
				for (int x = s[0], y = s[1]; !inCell(doc, x + 0.5f, y + 0.5f); x += s[2], y += s[3]) {
					// One pixel within 2 of the frame colour is enough, so cutouts from the
					// pinking shape can't fail the scan.
					frame |= near(doc.getBgColor(), bitmap.getPixel(x, y), 2);
				}
				assertTrue(Arrays.toString(s), frame);
			}
		}
		// Since the layout has exactly picked.length cells, set equality means every picked photo
		// is shown.
		assertEquals(new HashSet<String>(Arrays.asList(picked)), shown);
	}

	@Test
	public void everyPhotoTypeLaysItsPhotosOutInAFrameOnTheEditViewAndInTheExport() {
		// Each run holds the type, the paper dialog's item, the photo count and the paper ratio
		// that item should give.
		Object[][] runs = { { PhotoType.Single, 2, 3, PaperRatio.Portrait }, { PhotoType.Instant, 1, 3, PaperRatio.Landscape },
				{ PhotoType.Multi, 0, 3, PaperRatio.Square }, { PhotoType.Multi, 2, 12, PaperRatio.Portrait },
				{ PhotoType.Grid, 2, 3, PaperRatio.Portrait }, { PhotoType.Grid, 1, 20, PaperRatio.Landscape },
				{ PhotoType.Wide, 1, 3, PaperRatio.Vertical }, { PhotoType.Wallpaper, 4, 3, PaperRatio._320x240 } };
		for (Object[] run : runs) {
			PhotoType type = (PhotoType) run[0];
			String[] picked = AppRun.makePhotos((Integer) run[2]);
			MainActivity main = shaken(type, (Integer) run[1], picked);
			PhotoshakeDocument doc = main.getProject();
			assertEquals(MainTab.Edit, main.currentTabType);
			assertEquals(run[3], doc.getPaperSize());
			// The document's height over width must match the scale LayoutTemplates gives for this
			// type and paper.
			assertEquals(LayoutTemplates.getScaleFor(type, doc.getPaperSize()), doc.getHeight() / (float) doc.getWidth(), 0.01f);
			assertLaidOut(doc, picked, screen(main));
			// The export is rendered at the document's width, so its pixels also match document
			// units.
			assertLaidOut(doc, picked, main.renderBitmap(doc.getWidth()));
		}
	}

	private static int count(Bitmap bitmap, int color) {
		// Counts the pixels within 2 of the colour in each channel, so small antialiasing
		// differences are ignored.
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (near(color, bitmap.getPixel(x, y), 2)) n++;
			}
		}
		return n;
	}

	@Test
	public void theFrameFollowsTheDocumentsPinkingCornersPaddingsAndColours() {
		MainActivity main = shaken(PhotoType.Multi, 0, AppRun.makePhotos(4));
		PhotoshakeDocument doc = main.getProject();
		EditPage page = (EditPage) main.currentTab;
		// The frame colour is set before any render, so renders match it exactly with ==.
		int frame = 0xFF123456, w = doc.getWidth();
		doc.setBgColor(frame);
		// Each pinking shape gives its own edge; None gives a plain one, in the frame's colour up to the cells.
		Set<String> edges = new HashSet<String>();
		for (FrameShape shape : FrameShape.values()) {
			doc.setPinkingStyle(shape);
			Bitmap out = main.renderBitmap(w);
			StringBuilder edge = new StringBuilder();
			for (int i = 0; i < w; i++) {
				// For each column, the top 8 rows give one character each: 'c' inside a cell, '1'
				// for the exact frame colour, '0' for anything else.
				for (int d = 0; d < 8; d++) edge.append(inCell(doc, i + 0.5f, d + 0.5f) ? 'c' : out.getPixel(i, d) == frame ? '1' : '0');
			}
			// Only FrameShape.None gives an edge strip with no '0'; every other shape must cut
			// into the top edge.
			assertEquals(shape == FrameShape.None, edge.indexOf("0") < 0);
			edges.add(edge.toString());
		}
		// Each shape must give a different strip, so no two shapes draw the same edge.
		assertEquals(FrameShape.values().length, edges.size());
		// refreshFrame applies the changed style to the edit view; screen() then must show both
		// the frame and the workspace colours.
		page.refreshFrame();
		Bitmap shown = screen(main);
		assertTrue(count(shown, frame) > 0 && count(shown, WORKSPACE) > 0);

		// Round and Cutted take off the frame's corners, RoundCell and CuttedCell every cell's.
		doc.setPinkingStyle(FrameShape.None);
		int[] corners = new int[CornerStyle.values().length];
		for (CornerStyle style : CornerStyle.values()) {
			doc.setCornerStyle(style);
			// The counts are stored by ordinal. The names on the next line assume CornerStyle
			// declares None, Round, RoundCell, Cutted and CuttedCell in that order.
			corners[style.ordinal()] = count(main.renderBitmap(w), frame);
		}
		int none = corners[0], round = corners[1], roundCell = corners[2], cut = corners[3], cutCell = corners[4];
		assertTrue(Arrays.toString(corners), none < round && round < cut && cut < cutCell && round < roundCell && roundCell < cutCell);

		// Wider paddings show more of the frame.
		doc.setCornerStyle(CornerStyle.None);
		// Four steps of cell padding are compared with the plain count "none"; four steps of
		// border padding, added on top, must show more frame still.
		for (int i = 0; i < 4; i++) doc.increaseCellPadding();
		int cellPadded = count(main.renderBitmap(w), frame);
		for (int i = 0; i < 4; i++) doc.increaseBorderPadding();
		int borderPadded = count(main.renderBitmap(w), frame);
		assertTrue(none < cellPadded && cellPadded < borderPadded);
	}

	@Test
	public void aSavedDocumentListsRenamesAndOpensAgainAsTheLibraryUsesIt() throws Exception {
		// A wallpaper document whose header, read below, should give the paper name
		// Wallpaper_800x480.
		MainActivity main = AppRun.shaken(R.id.wallpaper, 3);
		PhotoshakeDocument doc = main.getProject();
		String xml = doc.toXml();
		// newLibraryFile gives a base path; the ".xml" suffix is added here.
		File file = new File(main.settings.newLibraryFile() + ".xml");
		LicenseChecker.writeFile(xml, file.getAbsolutePath());

		// The title holds &, quotes and <, so both writing and reading the header must handle XML
		// escaping.
		String title = "Tom & \"Jerry\" <3";
		assertTrue(PhotoshakeDocument.writeTitle(file, title));
		StringBuilder[] h = { new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder() };
		// The five builders get the title, the date, the paper name and the pinking style in turn.
		assertTrue(PhotoshakeDocument.readHeader(file, h[0], h[1], h[2], h[3], h[4]));
		// Read, the file is let go: no descriptor of this process still points at it.
		for (File fd : new File("/proc/self/fd").listFiles()) assertFalse(fd.getCanonicalFile().equals(file.getCanonicalFile()));
		// The expected header is built from the title, the date attribute taken from the saved
		// XML, the paper name and the pinking style, in that order.
		assertEquals(title + xml.split("date=\"")[1].split("\"")[0] + "Wallpaper_800x480" + doc.getPinkingStyle(),
				"" + h[0] + h[1] + h[2] + h[3] + h[4]);

		Intent open = new Intent(main, MainActivity.class).putExtra("load_from", file.getAbsolutePath());
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		AppRun.idle();
		assertEquals(MainTab.Edit, opened.currentTabType);
		// Reopening gives the saved XML with only the empty title replaced by the escaped new one.
		assertEquals(xml.replace("title=\"\"", "title=\"" + LicenseChecker.escapeXml(title) + "\""), opened.getProject().toXml());
		assertTrue(opened.renderBitmap(doc.getWidth()).sameAs(main.renderBitmap(doc.getWidth())));
	}

	@Test
	public void mainActivityKeepsTheDocumentAndItsPageWhenAndroidRecreatesIt() {
		MainActivity main = AppRun.shaken(R.id.single_photo, 3);
		// Tapping photo 1 opens the photo page, so recreation must restore a page that is not the
		// default one.
		tap(main, main.getProject().getPhotos().get(1));

		// What Android does: the old activity saves its state and a new one is created with it.
		Bundle state = new Bundle();
		main.onSaveInstanceState(state);
		// Builds a new activity from the same intent with the saved Bundle, as Android does after
		// a configuration change.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		AppRun.idle();
		assertEquals(MainTab.Edit, again.currentTabType);
		assertEquals(main.getProject().toXml(), again.getProject().toXml());
		// The restored page's title is "1", the page that was open before the activity was
		// recreated.
		assertEquals("1", again.currentTab.getTitle());
	}

	/** Cells inside the unit square that together cover it, edges on its outside flagged hidden, its corners flagged round. */
	private static void assertTiles(CellLayout layout, int n) {
		assertEquals(n, layout.size());
		assertEquals(n, layout.getCells().size());
		float area = 0, hidden = 0;
		int round = 0;
		RectF[] boxes = new RectF[n];
		// Scratch buffers that getPoints and the flag getters fill for one cell at a time.
		PointF[] points = new PointF[60];
		boolean[] flags = new boolean[60];
		for (int c = 0; c < n; c++) {
			// getPoints returns the corner count k. The first call's point 0 is then moved by (5,
			// 5) and the points are fetched again, so a layout that gave out its own PointF
			// objects would leave the shift and fail the unit-square check.
			int k = layout.getPoints(points, c);
			points[0].offset(5, 5); // the renderer moves the points it gets; the layout keeps its own
			k = layout.getPoints(points, c);
			boxes[c] = PointUtil.getBounds(points, k);
			assertTrue(new RectF(0, 0, 1, 1).contains(boxes[c]));
			layout.getHiddenFlags(flags, c);
			for (int i = 0; i < k; i++) {
				PointF a = points[i], b = points[(i + 1) % k];
				// Shoelace formula: half of a.x*b.y minus b.x*a.y, summed over the edges. For the
				// unit square (0,0), (1,0), (1,1), (0,1) the terms are 0, 0.5, 0.5 and 0, which
				// sum to 1.
				area += (a.x * b.y - b.x * a.y) / 2;
				// Flag i belongs to the edge from point i to point i+1. The hidden edges must add
				// up to the square's perimeter of 4, so only edges on the outside are flagged.
				if (flags[i]) hidden += Math.hypot(a.x - b.x, a.y - b.y);
			}
			layout.getRoundFlags(flags, c);
			// Across all cells exactly four points are flagged round, one for each corner of the
			// square.
			for (int i = 0; i < k; i++) round += flags[i] ? 1 : 0;
			for (int d = 0; d < c; d++) {
				RectF overlap = new RectF();
				// setIntersect returns false for disjoint boxes; boxes that touch must share less
				// than 1e-6 of area.
				assertTrue(!overlap.setIntersect(boxes[c], boxes[d]) || overlap.width() * overlap.height() < 1e-6f);
			}
		}
		assertEquals(1, area, 1e-4);
		assertEquals(4, hidden, 1e-4);
		assertEquals(4, round);
		CellLayout copy = new CellLayout();
		// Parsing the vertex string and writing it again must give the same text.
		copy.setVertices(layout.toVertexString());
		assertEquals(layout.toVertexString(), copy.toVertexString());
	}

	@Test
	public void layoutChoiceGivesEveryCountOfEveryTypeAndPaperCellsThatTileTheFrame() {
		// Indexed by PaperRatio ordinal: the expected height-to-width scale for each paper.
		float[] scales = { 1, 0.75f, 4 / 3f, 0.5f, 2, 800 / 960f, 1024 / 1200f, 800 / 960f, 480 / 640f, 320 / 480f };
		for (PhotoType type : PhotoType.values()) {
			// Photo count limits: 30 for Grid, 4 for Single and Instant, and 12 for the rest.
			int limit = type == PhotoType.Grid ? 30 : (type == PhotoType.Single || type == PhotoType.Instant) ? 4 : 12;
			int first = type == PhotoType.Wide ? 3 : type == PhotoType.Wallpaper ? 5 : 0;
			int papers = type == PhotoType.Wide ? 2 : type == PhotoType.Wallpaper ? 5 : 3;
			// Each type uses a run of papers: Wide starts at index 3 and uses two, Wallpaper
			// starts at 5 and uses five, and the others start at 0 and use three.
			for (PaperRatio paper : Arrays.copyOfRange(PaperRatio.values(), first, first + papers)) {
				assertEquals(scales[paper.ordinal()], LayoutTemplates.getScaleFor(type, paper), 1e-4);
				// Repeated picks go past the limit.
				for (int n = 1; n <= limit + 6; n++) {
					int templates = LayoutTemplates.getTemplateCountFor(type, paper, n);
					// Up to the limit there must be at least one template; past it the count may
					// be zero.
					assertTrue(n > limit || templates > 0);
					// No template (loaded as "null"), and T1_0 for any count (reset sets it) still lay out n cells.
					assertTiles(LayoutTemplates.getLayoutFor(type, paper, n, null), n);
					assertTiles(LayoutTemplates.getLayoutFor(type, paper, n, TemplateType.T1_0), n);
					for (int i = 0; i < templates; i++) {
						TemplateType template = LayoutTemplates.getTemplateFor(type, paper, n, i);
						// A template for n photos is named T<n>_<i>, for example T3_0 for three.
						assertTrue(template.name().startsWith("T" + n + "_"));
						assertTiles(LayoutTemplates.getLayoutFor(type, paper, n, template), n);
					}
				}
			}
		}
	}

	@Test
	public void xmlRoundTripKeepsEveryAttributeInADecimalCommaLocale() {
		Locale locale = Locale.getDefault();
		// The German locale writes 12,5 for 12.5. The XML must still use points, and finally puts
		// the old default back even when an assert fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			Context context = RuntimeEnvironment.getApplication();
			PhotoshakeDocument doc = new PhotoshakeDocument(PhotoType.Multi, 300);
			doc.setPaperSize(PaperRatio.Portrait, 1);
			CellCollection photos = doc.getPhotos();
			// The photo is renamed to a name with & and quotes, so the image path needs attribute
			// escaping.
			File made = new File(AppRun.makePhotos(1)[0]), named = new File(made.getParent(), "Tom & \"Jerry\".jpg");
			assertTrue(made.renameTo(named));
			PhotoCell photo = photos.createCell(named.getPath(), 90);
			photo.setBounds(new RectF(1.5f, 2.25f, 100.125f, 80.5f));
			photo.setRotation(12.5f);
			photo.setFlip(CellBase.FLIP_HORIZONTAL | CellBase.FLIP_VERTICAL);
			photo.setBackgroundColor(0xFF112233);
			photo.setViewMode(ViewMode.Hide);
			photo.setEffect(Effect.Poster, 7);
			photo.setVignette(0xFF445566, 0.25f);
			photos.add(photo);
			// A second cell with no image, so a cell without a path must also round-trip.
			photos.add(photos.createCell(null, 0));
			doc.setTemplate(TemplateType.T2_1);
			doc.computeLayout();
			// Overwrites the computed layout with two rectangles split at x = 0.4; both must
			// survive save and load.
			doc.getLayout().setVertices("0.0,0.0 0.4,0.0 0.4,1.0 0.0,1.0;0.4,0.0 1.0,0.0 1.0,1.0 0.4,1.0");
			doc.setPinkingStyle(FrameShape.Pin);
			doc.setCornerStyle(CornerStyle.CuttedCell);
			doc.increaseBorderPadding();
			doc.decreaseCellPadding();
			doc.setWorkspaceColor(0xFF778899);
			doc.setBgColor(0xFF99AABB);
			doc.setPatternFile(context, "Patterns/Basic/01.pat");
			BubbleBase sticker = new BubbleBase(ItemKind.Sticker, StickerType.values()[5], false, true);
			SpeechBubble balloon = new SpeechBubble(BalloonType.Thought);
			// The sticker and the balloon get the same attributes, so both kinds write every
			// field, including text that holds markup characters.
			for (BubbleBase b : new BubbleBase[] { sticker, balloon }) {
				b.setBounds(new RectF(10.5f, 20.25f, 150.75f, 140.5f));
				b.setRotation(33.5f);
				b.setAlpha(128);
				b.setShadow(Filter.Ambient);
				b.setColors(0xFF010203, 0xFF040506, 0xFF070809);
				b.setTextShadow(Filter.RightDown);
				b.setTextSize(31.5f);
				b.setText("a < b & \"c\" &amp;");
				b.setTextAlignment("right");
				doc.addFloatingObject(b);
			}
			balloon.setBounds(12, 22, 150, 120);
			// Moves the balloon's body and tail after the shared bounds, so its own fields differ
			// from the sticker's.
			balloon.setTailPosition(200.5f, 250.25f);

			String xml = doc.toXml();
			// Checks the number formats directly: the angle has six decimals and the tail three,
			// both with points despite the German locale.
			assertTrue(xml, xml.contains(" angle=\"12.500000\"") && xml.contains("ptTailAnchor=\"200.500 250.250\""));
			PhotoshakeDocument back = new PhotoshakeDocument();
			assertTrue(back.loadFromXml(context, xml));
			// Loading the XML and writing it again must give the same text.
			assertEquals(xml, back.toXml());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
