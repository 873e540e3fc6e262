/*
 * Launches the app's launcher activity under Robolectric and reports what it shows. start asks the
 * package manager for the launcher activity and builds it with the launch intent. It then drains
 * the main looper, walks the window's view tree through printTexts, and draws the same decor view
 * into a bitmap that is saved as a PNG.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The app's start under Robolectric, not part of the test suite (README: start command): launches the
 * manifest's launcher activity as Android would, prints the texts on the screen and writes a PNG of
 * the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.quamera.photoshake");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		// found.get(0) needs at least one matching launcher activity; with none it throws
		// IndexOutOfBoundsException and the run stops. Setting the class name makes the intent
		// explicit, as a real launch would be.
		intent.setClassName("com.quamera.photoshake", found.get(0).activityInfo.name);
		// The activity class is loaded by the name the package manager returned, so changing the
		// launcher needs no edit here.
		Activity activity = Robolectric.buildActivity(
				Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// Runs the tasks queued on the main looper during setup, so the printed texts and the
		// picture include their effects.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getSimpleName() + "; on the screen:");
		printTexts(root, "  ");
		// The size comes from the laid-out decor view; Bitmap.createBitmap throws if the width or
		// height is zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, and the target folder must
		// already exist or FileOutputStream throws.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
		assertNotNull(activity);
	}

	/**
	 * Depth-first walk that skips any view that is not VISIBLE, along with its whole subtree. Text
	 * views print their text; other views print their resource entry name only when their id is
	 * above 0x7f000000. Every level uses the same indent.
	 */
	static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			System.out.println(indent + name + " #" + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
		}
	}
}
