/*
 * Closes the home activity once the license-error dialog is answered, whatever button is pressed.
 */
package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

final class LicenseErrorExitListener implements DialogListener
{
    final LicenseCallbackHandler owner;
    
    LicenseErrorExitListener(final LicenseCallbackHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onDialogResult(final int button) {
        this.owner.activity.finish();
    }
}
