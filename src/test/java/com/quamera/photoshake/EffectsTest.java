/*
 * Robolectric tests for the photo effects, checked through the app's screens and directly on pixel
 * buffers. The UI tests build a gradient JPEG and open the photo's effects menu. They click each
 * effect button and read the toast and the stored effect. They then sample the middle of the photo
 * from both the edit view and the export render, judging each effect by channel means, spreads,
 * warmth and dominant colours. The buffer tests call NativeEffector on small ARGB_8888 rows and
 * compare exact colours. Because pixels() rebuilds the edit frame after the export render, each
 * later sample starts from a laid-out edit page.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import com.quamera.photoshake.layout.Effect;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.util.NativeEffector;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the photo effects, from the edit page's photo menu to the pixels. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	/** A JPEG whose red grows to the right, green downwards and blue to the left, each over 40..215. */
	private static String gradientPhoto(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each channel runs over exactly 40..215. With width 160, x = 0 gives red 40 and
				// blue 215, and x = 159 gives red 40 + 159*175/159 = 215 and blue 40. A width or
				// height of 1 divides by zero, so both must be at least 2.
				bitmap.setPixel(x, y, Color.rgb(40 + x * 175 / (width - 1), 40 + y * 175 / (height - 1), 215 - x * 175 / (width - 1)));
			}
		}
		// The fixed file name means a second call overwrites the earlier photo.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gradient.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy even at quality 95, so the checks on the decoded photo allow a few
			// steps of error.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file.getAbsolutePath();
	}

	/** Home, Single photo, this photo picked, the shake, then the photo tapped and its effects menu opened. */
	private static MainActivity effectsMenu(String photo) {
		MainActivity main = AppRun.openMain(R.id.single_photo);
		AppRun.pick(main, photo);
		// The shake and the idle loop must finish before the tap, so the photo cell is laid out
		// and can be hit.
		main.findViewById(R.id.shake).performClick();
		AppRun.idle();
		DocumentTest.tap(main, main.getProject().getPhotos().get(0));
		main.findViewById(R.id.photo_effects).performClick();
		return main;
	}

	/**
	 * The photo's pixels (its middle, 70% each way) on the edit view and in the export render. The
	 * export lays the cells out for itself, so the edit page then builds its frame again, as it
	 * does when it shows again after the share page.
	 */
	private static int[][] pixels(MainActivity main, PhotoCell photo) {
		int[][] result = new int[2][];
		// Index 0 is the edit view and index 1 is the export. Callers rely on this order, for
		// instance when they use after[1] for the poster palettes.
		for (int s = 0; s < 2; s++) {
			// The export is rendered at the project's own width, so the cell bounds serve as pixel
			// coordinates in both shots.
			Bitmap shot = s == 0 ? DocumentTest.screen(main) : main.renderBitmap(main.getProject().getWidth());
			RectF r = new RectF(photo.getBounds());
			// Taking 15% off each side keeps the middle 70% and stays clear of the cell's edges.
			// For example, 200x100 bounds leave a 140x70 rectangle.
			r.inset(r.width() * 0.15f, r.height() * 0.15f);
			result[s] = new int[(int) r.width() * (int) r.height()];
			// Width and height are cut to whole pixels, and the row stride equals the sampled
			// width, so the array is filled row by row.
			shot.getPixels(result[s], 0, (int) r.width(), (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
		}
		((EditPage) main.currentTab).refreshFrame();
		return result;
	}

	private static String toast() throws Exception {
		View view = ShadowToast.getLatestToast().getView();
		// The text is read from the toast view's private field by reflection. If the view's class
		// has no such field, this throws NoSuchFieldException.
		Field text = view.getClass().getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(view);
	}

	/**
	 * A shift of 16 reads red, 8 reads green and 0 reads blue. An empty array gives 0/0, which is
	 * NaN.
	 */
	private static float mean(int[] pixels, int shift) {
		float sum = 0;
		for (int p : pixels) sum += (p >> shift) & 0xFF;
		return sum / pixels.length;
	}

	private static int spread(int[] pixels, int shift) {
		// Starting min at 255 and max at 0 means an empty array returns -255.
		int min = 255, max = 0;
		for (int p : pixels) {
			min = Math.min(min, (p >> shift) & 0xFF);
			max = Math.max(max, (p >> shift) & 0xFF);
		}
		return max - min;
	}

	private static float warmth(int[] pixels) {
		// The result is positive when red outweighs blue on average.
		return mean(pixels, 16) - mean(pixels, 0);
	}

	/** The colours that cover at least 1% of the pixels, and how many pixels they cover. */
	private static Map<Integer, Integer> dominant(int[] pixels) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (int p : pixels) counts.merge(p, 1, Integer::sum);
		// The threshold uses integer division. With 15000 pixels a colour needs 150 of them, but
		// under 100 pixels the threshold is 0 and nothing is removed.
		counts.values().removeIf(n -> n < pixels.length / 100);
		return counts;
	}

	/** What the effect's name says, of the photo's pixels before and after. */
	private static void assertEffect(Effect effect, int variant, int[] before, int[] after, float sepiaWarmth) {
		String what = effect + " " + variant;
		switch (effect) {
		case None:
			for (int i = 0; i < after.length; i++) {
				// Photos are decoded as RGB_565, whose red and blue steps are 8.
				for (int shift = 0; shift <= 16; shift += 8) assertEquals(what, (before[i] >> shift) & 0xFF, (after[i] >> shift) & 0xFF, 8);
			}
			break;
		case AutoColor:
			// Each channel is stretched from 40..215 to 0..255.
			for (int shift = 0; shift <= 16; shift += 8) assertTrue(what, spread(after, shift) > spread(before, shift) * 1.3f);
			break;
		case Grayscale:
			for (int i = 0; i < after.length; i++) {
				int r = Color.red(before[i]), g = Color.green(before[i]), b = Color.blue(before[i]);
				// Variant 0 is checked against weighted luma and variant 1 against the plain
				// average. The channels may differ by 8 and the grey level by 12.
				int grey = variant == 0 ? (299 * r + 587 * g + 114 * b) / 1000 : (r + g + b) / 3;
				assertTrue(what, Math.abs(Color.red(after[i]) - Color.green(after[i])) <= 8
						&& Math.abs(Color.blue(after[i]) - Color.green(after[i])) <= 8 && Math.abs(Color.green(after[i]) - grey) <= 12);
			}
			break;
		case Sepia:
			// Tones must run red, then green, then blue, each within 8, with red more than 12
			// above blue.
			for (int p : after) assertTrue(what, Color.red(p) + 8 >= Color.green(p) && Color.green(p) + 8 >= Color.blue(p) && Color.red(p) - Color.blue(p) > 12);
			break;
		case Antique:
			// Antique must be warmer than the original but cooler than Sepia variant 0. This needs
			// sepiaWarmth to be recorded first, so the calm button comes after the sepia button.
			assertTrue(what, warmth(before) + 10 < warmth(after) && warmth(after) + 10 < sepiaWarmth);
			break;
		case Vintage:
			for (int shift = 0; shift <= 16; shift += 8) assertTrue(what, spread(after, shift) + 10 < spread(before, shift));
			assertTrue(what, warmth(before) + 20 < warmth(after));
			break;
		case CrossProcess:
			// Red must widen by more than 15 while blue narrows by more than 30.
			assertTrue(what, spread(after, 16) > spread(before, 16) + 15 && spread(after, 0) + 30 < spread(before, 0));
			break;
		case Tint:
			// The variant indexes the tint colour. A channel at 255 in the tint must rise by more
			// than 10 on average and every other channel must fall. For variant 2 (magenta), red
			// and blue rise and green falls.
			int tint = new int[] { Color.GREEN, Color.RED, Color.MAGENTA, Color.BLUE }[variant];
			for (int shift = 0; shift <= 16; shift += 8) {
				assertTrue(what, ((tint >> shift) & 0xFF) == 255 ? mean(after, shift) > mean(before, shift) + 10
						: mean(after, shift) + 10 < mean(before, shift));
			}
			break;
		case Poster:
			Map<Integer, Integer> colors = dominant(after);
			int covered = 0;
			for (int n : colors.values()) covered += n;
			// Two to four colours must cover over 90% of the pixels. The colour map is appended to
			// the message so a failure shows the palette.
			assertTrue(what + colors, colors.size() >= 2 && colors.size() <= 4 && covered > after.length * 0.9);
			break;
		default:
			// Any effect without a rule fails here, Random included.
			throw new AssertionError(what);
		}
	}

	@Test
	public void everyEffectAndVariantOnTheSelectedPhotoShowsOnTheEditViewAndInTheExportAndIsSaved() throws Exception {
		MainActivity main = effectsMenu(gradientPhoto(160, 120));
		PhotoshakeDocument doc = main.getProject();
		PhotoCell photo = doc.getPhotos().get(0);
		int[][] before = pixels(main, photo);
		int[] buttons = { R.id.no_effect, R.id.random_effect, R.id.auto_effect, R.id.bw_effect, R.id.sepia_effect,
				R.id.cross_process_effect, R.id.vintage_effect, R.id.calm_effect, R.id.color_filter_effect, R.id.poster_effect };
		// These counts run parallel to the buttons. Clicking the same button k times must show
		// "#k/n" and store parameter k-1, so the colour filter's four clicks give 0..3.
		int[] variants = { 1, 1, 1, 2, 2, 1, 1, 1, 4, 16 };
		float[] sepia = new float[2];
		Set<Set<Integer>> posters = new HashSet<Set<Integer>>();
		for (int b = 0; b < buttons.length; b++) {
			Button button = (Button) main.findViewById(buttons[b]);
			for (int k = 1; k <= variants[b]; k++) {
				button.performClick();
				AppRun.idle();
				assertEquals(button.getText() + (variants[b] > 1 ? " #" + k + "/" + variants[b] : ""), toast());
				assertEquals(variants[b] > 1 ? k - 1 : 0, photo.getEffectParam());
				int[][] after = pixels(main, photo);
				for (int s = 0; s < 2; s++) {
					// The Random button's effect is unknown, so the test only requires that green
					// and blue move by more than 5 per pixel on average.
					if (b == 1) {
						// Random: one of the real effects, which changes the photo.
						assertTrue(photo.getEffect() != Effect.None && photo.getEffect() != Effect.Random);
						float change = 0;
						for (int i = 0; i < after[s].length; i++) change += Math.abs(Color.green(after[s][i]) - Color.green(before[s][i])) + Math.abs(Color.blue(after[s][i]) - Color.blue(before[s][i]));
						assertTrue(change / after[s].length > 5);
					} else {
						assertEffect(photo.getEffect(), photo.getEffectParam(), before[s], after[s], sepia[s]);
					}
					// The warmth is recorded separately for the edit view and the export, because
					// Antique compares within the same shot.
					if (photo.getEffect() == Effect.Sepia && photo.getEffectParam() == 0) sepia[s] = warmth(after[s]);
				}
				// The palettes are taken from the export shot only, and 16 distinct sets mean
				// every poster variant draws a different palette.
				if (photo.getEffect() == Effect.Poster) posters.add(dominant(after[1]).keySet());
			}
		}
		assertEquals(16, posters.size());

		// The last click was the 16th poster variant, so the reloaded document must hold Poster
		// with parameter 15.
		PhotoshakeDocument loaded = new PhotoshakeDocument();
		assertTrue(loaded.loadFromXml(main, doc.toXml()));
		assertEquals(Effect.Poster, loaded.getPhotos().get(0).getEffect());
		assertEquals(15, loaded.getPhotos().get(0).getEffectParam());
	}

	@Test
	public void allPhotoEffectsTurnsEveryPhotoGreyOnTheEditViewAndInTheExport() throws Exception {
		MainActivity main = AppRun.shaken(R.id.multi_photo, 3);
		DocumentTest.tap(main, main.getProject().getPhotos().get(0));
		// The all-photos menu applies the chosen effect to each of the three photos, not only the
		// tapped one.
		main.findViewById(R.id.all_photo_effects).performClick();
		main.findViewById(R.id.bw_effect).performClick();
		AppRun.idle();
		assertEquals("Black and white #1/2", toast());
		for (int i = 0; i < 3; i++) {
			for (int[] shown : pixels(main, main.getProject().getPhotos().get(i))) {
				for (int p : shown) assertTrue(Math.abs(Color.red(p) - Color.green(p)) <= 8 && Math.abs(Color.blue(p) - Color.green(p)) <= 8);
			}
		}
	}

	@Test
	public void anEffectShowsOnAPhotoDecodedAtExactlyItsCellsDecodeSize() throws Exception {
		// A Single frame decodes its photos 400 wide, so an 800 wide photo is only sampled down.
		MainActivity main = effectsMenu(gradientPhoto(800, 600));
		main.findViewById(R.id.sepia_effect).performClick();
		AppRun.idle();
		// The photo is passed as both before and after because the sepia rule reads only after,
		// and sepiaWarmth is ignored for Sepia.
		for (int[] shown : pixels(main, main.getProject().getPhotos().get(0))) assertEffect(Effect.Sepia, 0, shown, shown, 0);
	}

	/** Pixels through an 8888 bitmap's buffer, in the platform's byte order, the way EffectApplier hands them over. */
	private static ByteBuffer buffer(int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
		// The buffer holds 4 bytes per pixel, matching ARGB_8888.
		ByteBuffer buf = NativeEffector.alloc(colors.length * 4);
		bitmap.copyPixelsToBuffer(buf);
		return buf;
	}

	private static int[] colors(ByteBuffer buf) {
		int n = buf.capacity() / 4;
		Bitmap bitmap = Bitmap.createBitmap(n, 1, Bitmap.Config.ARGB_8888);
		// The buffer is rewound because copyPixelsFromBuffer reads from the buffer's current
		// position.
		buf.rewind();
		bitmap.copyPixelsFromBuffer(buf);
		int[] colors = new int[n];
		bitmap.getPixels(colors, 0, n, 0, 0, n, 1);
		return colors;
	}

	@Test
	public void conversionsKeepEveryPixelInThePlatformsByteOrder() {
		// Every 16-bit value 0..65535 becomes one pixel of a 256x256 image, low byte first. The
		// row sizes 512 and 1024 are 256 pixels times 2 and 4 bytes.
		ByteBuffer rgb565 = NativeEffector.alloc(65536 * 2), argb4444 = NativeEffector.alloc(65536 * 2);
		for (int v = 0; v < 65536; v++) {
			rgb565.put(v * 2, (byte) v).put(v * 2 + 1, (byte) (v >> 8));
			argb4444.put(v * 2, (byte) v).put(v * 2 + 1, (byte) (v >> 8));
		}
		ByteBuffer wide = NativeEffector.alloc(65536 * 4), back = NativeEffector.alloc(65536 * 2);
		NativeEffector.convertFrom565To8888(rgb565, wide, 256, 256, 512, 1024);
		NativeEffector.convertFrom8888To565(wide, back, 256, 256, 1024, 512);
		// The 565 to 8888 to 565 round trip must restore every value exactly.
		assertEquals(rgb565, back);
		int[] colors = colors(wide);
		assertEquals(Color.rgb(255, 0, 0), colors[0xF800]);
		assertEquals(Color.rgb(0, 255, 0), colors[0x07E0]);
		// Each field's top bits are repeated into its low bits. The 5-bit value 16 becomes 128 + 4
		// = 0x84, and the 6-bit value 32 becomes 128 + 2 = 0x82.
		assertEquals(Color.rgb(0x84, 0x82, 0x84), colors[0x8410]);
		NativeEffector.convertFrom4444To8888(argb4444, wide, 256, 256, 512, 1024);
		colors = colors(wide);
		// Each 4-bit nibble is doubled, so 1, 2, 3 and F become 0x11, 0x22, 0x33 and 0xFF. A zero
		// alpha nibble stays fully transparent.
		assertEquals(Color.argb(0xFF, 0x11, 0x22, 0x33), colors[0x123F]);
		assertEquals(0, Color.alpha(colors[0xFFF0]));
	}

	@Test
	public void greyContrastSepiaBlendAndTintFollowTheirFormulas() {
		int[] start = { Color.rgb(0, 255, 0), Color.rgb(100, 200, 0), Color.WHITE };
		// Each call gets its own copy of the three pixels, with a width of 3, a height of 1 and a
		// row of 12 bytes.
		ByteBuffer grey = buffer(start), average = buffer(start), contrast = buffer(start), sepia = buffer(start), tint = buffer(start);
		NativeEffector.grayscale(grey, 3, 1, 12);
		NativeEffector.grayscaleAverage(average, 3, 1, 12);
		NativeEffector.contrast(contrast, 3, 1, 12, 1.05f);
		NativeEffector.sepia(sepia, 3, 1, 12);
		NativeEffector.tint(tint, 3, 1, 12, Color.MAGENTA, 0.85f);
		// Weighted luma of pure green is 0.587*255 = 149.7, rounded to 150. The average of (100,
		// 200, 0) is 100.
		assertArrayEquals(new int[] { Color.rgb(150, 150, 150), Color.rgb(147, 147, 147), Color.WHITE }, colors(grey));
		assertArrayEquals(new int[] { Color.rgb(85, 85, 85), Color.rgb(100, 100, 100), Color.WHITE }, colors(average));
		// The values fit scaling about 128 with rounding and clamping: 200 gives 128 + 72*1.05 =
		// 203.6, rounded to 204, and 255 clamps.
		assertArrayEquals(new int[] { Color.rgb(0, 255, 0), Color.rgb(99, 204, 0), Color.WHITE }, colors(contrast));
		// Pure green gives 0.769*255 = 196 for red, and white's blue is 0.937*255 = 239.
		assertArrayEquals(new int[] { Color.rgb(196, 175, 136), Color.rgb(193, 172, 134), Color.rgb(255, 255, 239) }, colors(sepia));
		// Each channel is 0.85 of the pixel plus 0.15 of the tint. For green's red channel, 0 +
		// 0.15*255 = 38.
		assertArrayEquals(new int[] { Color.rgb(38, 217, 38), Color.rgb(123, 170, 38), Color.rgb(255, 217, 255) }, colors(tint));
		ByteBuffer blend = buffer(Color.rgb(255, 0, 100));
		NativeEffector.alpha(blend, buffer(Color.rgb(0, 255, 100)), 1, 1, 4, 150);
		// A weight of 150 keeps 150/255 of the first pixel and 105/255 of the second. Red 255
		// becomes 150 and green 255 becomes 105.
		assertArrayEquals(new int[] { Color.rgb(150, 105, 100) }, colors(blend));
		ByteBuffer copy = NativeEffector.clone(blend, 4);
		assertArrayEquals(colors(blend), colors(copy));
	}

	@Test
	public void autoColourPosterCurvesAndRandomFollowTheirRules() {
		// Auto colour stretches each channel to 0..255, its extreme 0.5% clipped; a flat channel stays.
		int[] ramp = new int[200];
		// Red spans 100..149 and blue spans 40..239, while green stays at 80 to show that a flat
		// channel is untouched.
		for (int i = 0; i < 200; i++) ramp[i] = Color.rgb(100 + i / 4, 80, 40 + i);
		ByteBuffer auto = buffer(ramp);
		NativeEffector.autoColor(auto, 200, 1, 800);
		assertEquals(Color.rgb(0, 80, 0), colors(auto)[0]);
		assertEquals(Color.rgb(255, 80, 255), colors(auto)[199]);

		// Poster: the darkest tones get the palette's darkest colour; split evenly over 0..255, or
		// adaptively into quarters of the photo's own tones.
		int[] palette = { Color.WHITE, Color.BLACK, Color.RED, Color.BLUE };
		int[] tones = new int[100];
		for (int i = 0; i < 100; i++) tones[i] = Color.rgb(i, i, i);
		ByteBuffer even = buffer(tones), adaptive = buffer(tones);
		NativeEffector.segmentation(even, 100, 1, 400, palette, false);
		NativeEffector.segmentation(adaptive, 100, 1, 400, palette, true);
		for (int i = 0; i < 100; i++) {
			// Even segments are 64 tones wide, so tones 64..99 fall into the second darkest
			// palette colour, which here is blue.
			assertEquals(i < 64 ? Color.BLACK : Color.BLUE, colors(even)[i]);
			assertEquals(new int[] { Color.BLACK, Color.BLUE, Color.RED, Color.WHITE }[i / 25], colors(adaptive)[i]);
		}

		// Cross process (curve 0) and vintage (curve 4) tone curves.
		ByteBuffer cross = buffer(Color.BLACK, Color.WHITE, Color.rgb(64, 64, 64)), vintage = buffer(Color.BLACK, Color.WHITE, Color.rgb(64, 64, 64));
		NativeEffector.curve(cross, 3, 1, 12, 0);
		NativeEffector.curve(vintage, 3, 1, 12, 4);
		assertArrayEquals(new int[] { Color.rgb(0, 0, 45), Color.rgb(255, 255, 205), Color.rgb(40, 55, 85) }, colors(cross));
		assertArrayEquals(new int[] { Color.rgb(30, 20, 45), Color.rgb(240, 225, 190), Color.rgb(90, 75, 78) }, colors(vintage));

		// Random stores one of the eight real effects, first variant.
		Set<Effect> picked = EnumSet.noneOf(Effect.class);
		PhotoCell cell = new PhotoCell();
		for (int i = 0; i < 400; i++) {
			// Whatever parameter is asked for, Random must store parameter 0.
			cell.setEffect(Effect.Random, 3);
			picked.add(cell.getEffect());
			assertEquals(0, cell.getEffectParam());
		}
		// Across 400 draws, all eight effects from AutoColor to CrossProcess must appear, and no
		// others.
		assertEquals(EnumSet.range(Effect.AutoColor, Effect.CrossProcess), picked);
	}
}
