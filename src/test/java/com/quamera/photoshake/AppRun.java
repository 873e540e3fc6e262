package com.quamera.photoshake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: drives the app as a user would, from the home screen, on photos made for the run. */
final class AppRun {
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };

	/** Home screen, tap on a frame-type button, and the MainActivity that the tap starts. */
	static MainActivity openMain(int frameButtonId) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(frameButtonId).performClick();
		Intent started = Shadows.shadowOf(home).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		idle();
		return main;
	}

	/** JPEG photos of 160x120, each a solid colour of COLORS with a white square in its corner. */
	static String[] makePhotos(int count) {
		String[] paths = new String[count];
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("run-photos");
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(COLORS[i % COLORS.length]);
			Paint white = new Paint();
			white.setColor(Color.WHITE);
			canvas.drawRect(0, 0, 20 + i, 20, white);
			File file = new File(dir, "photo" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			paths[i] = file.getAbsolutePath();
		}
		return paths;
	}

	/** The folder picker's answer (request 1004) with these photos; waits until the page holds them. */
	static void pick(MainActivity main, String... paths) {
		int before = main.getProject().getPhotos().size();
		Intent data = new Intent().putExtra("photos", paths).putExtra("orientations", new int[paths.length]);
		main.onActivityResult(1004, Activity.RESULT_OK, data);
		until(() -> main.getProject().getPhotos().size() == before + paths.length);
	}

	/** Home, the frame button, photos picked, the shake button: the edit page with the laid-out photos. */
	static MainActivity shaken(int frameButtonId, int photoCount) {
		MainActivity main = openMain(frameButtonId);
		pick(main, makePhotos(photoCount));
		main.findViewById(R.id.shake).performClick();
		idle();
		return main;
	}

	/** Runs the main looper, with its clock, until the UI is quiet (animations end). */
	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Runs the main looper until the condition holds (background tasks post back to it), 20 s at most. */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** The dialog shown last. */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return Shadows.shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}
}
