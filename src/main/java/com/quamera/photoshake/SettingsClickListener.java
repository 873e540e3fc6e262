package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

/**
 * Opens the settings; MainActivity re-reads the workspace colour when request 2000 returns.
 */
final class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 2000);
	}
}
