/*
 * On click, reads this package's PackageInfo and shows a message dialog with a Close button and no
 * listener. Its title is the app label and its text is "Version " followed by versionName.
 */
package com.quamera.photoshake;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

/**
 * Shows the app's name and version, read from its package info.
 */
final class InfoClickListener implements View.OnClickListener {
	final HomeActivity activity;

	InfoClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// If the lookup throws NameNotFoundException, the exception is caught and ignored, so no
		// dialog appears.
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			Dialogs.showMessage(activity, info.applicationInfo.loadLabel(pm).toString(),
					"Version " + info.versionName, DialogButton.Close, null);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
