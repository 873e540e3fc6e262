/*
 * Handles the back button of the main screen: on the Edit or Share tab it asks for confirmation in
 * a Yes/No warning dialog, and on any other tab it finishes the activity at once.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class BackClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	BackClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.currentTabType == MainTab.Edit ||
				activity.currentTabType == MainTab.Share) {
			Dialogs.show(activity, R.string.warning, R.string.contents_will_be_lost,
					DialogButton.YesNo, new ExitConfirmListener(this));
		} else {
			activity.finish();
		}
	}
}
