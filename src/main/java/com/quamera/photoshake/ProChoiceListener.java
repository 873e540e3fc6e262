/*
 * Starts the activity task when the dialog is answered, but only in the PRO edition; the button
 * pressed is not checked.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.layout.Edition;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.ui.DialogListener;

final class ProChoiceListener implements DialogListener
{
    final HomeActivity activity;
    
    ProChoiceListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDialogResult(final int button) {
        if (Preferences.EDITION == Edition.PRO) {
            HomeActivity.startActivityTask(this.activity);
        }
    }
}
