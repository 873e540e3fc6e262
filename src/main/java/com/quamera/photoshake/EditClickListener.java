package com.quamera.photoshake;

import android.view.View;

/**
 * Serves both to_edit and to_share, told apart by the clicked view. The photo pick screen has no
 * layout yet, so from there it goes through the shake, which opens the edit screen.
 */
final class EditClickListener implements View.OnClickListener {
	final MainActivity activity;

	EditClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.currentTabType == MainTab.SelectPhoto) {
			if (activity.checkPhotosLoaded()) {
				activity.shake(true);
			}
		} else if (v.getId() == R.id.to_share) {
			activity.switchTab(MainTab.Share);
		} else {
			activity.switchTab(MainTab.Edit);
		}
	}
}
