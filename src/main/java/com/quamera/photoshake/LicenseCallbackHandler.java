/*
 * Acts on a license check result. An error, or any code other than 1, shows a message whose dialog
 * closes the home activity when answered. Code 1 also checks the APK: if it is valid the warning
 * is turned off, otherwise an "Invalid APK" message closes the activity.
 */
package com.quamera.photoshake;

import com.quamera.license.LicenseCallback;
import com.quamera.photoshake.util.LicenseChecker;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class LicenseCallbackHandler implements LicenseCallback
{
    final HomeActivity activity;
    
    LicenseCallbackHandler(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onError() {
        Dialogs.showMessage(this.activity, "License Check Failed", "Fail to check application validity", DialogButton.Close, new LicenseErrorExitListener(this));
    }
    
    @Override
    public final void onResult(final int code, final String message) {
        if (code == 1) {
            if (LicenseChecker.isApkValid(this.activity)) {
                HomeActivity.disableWarning();
            }
            else {
                Dialogs.showMessage(this.activity, this.activity.getResources().getString(R.string.notice), "Invalid APK", DialogButton.Close, new LicenseFailExitListener(this));
            }
        }
        // This test is separate from the one above, so for any code exactly one of the two
        // branches acts.
        if (code != 1) {
            Dialogs.showMessage(this.activity, this.activity.getResources().getString(R.string.notice), message, DialogButton.Close, new InvalidApkExitListener(this));
        }
    }
}
