/*
 * Checks the app's start path in Robolectric. The launcher intent must resolve to HomeActivity,
 * and the single-photo button must start MainActivity. That activity must then open on the photo
 * selection tab with its source dialog showing. The intent each step starts is fed into the next
 * buildActivity call, so the test follows the real hand-off between screens.
 */
package com.quamera.photoshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
	@Test
	public void launcherOpensHomeAndSinglePhotoOpensThePickPageWithTheSourceDialog() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// found.get(0) expects at least one launcher match in this package, and the first must be
		// HomeActivity.
		assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		home.findViewById(R.id.single_photo).performClick();
		Intent started = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// Idling the main looper lets MainActivity run what it posted during setup, after which
		// the source dialog is showing.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainTab.SelectPhoto, main.currentTabType);
		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sources.isShowing());
		// The source dialog offers four entries; PickPageTest uses entries 0, 1 and 2 for the
		// camera, the folder picker and the gallery chooser.
		assertEquals(4, sources.getListView().getAdapter().getCount());
	}
}
