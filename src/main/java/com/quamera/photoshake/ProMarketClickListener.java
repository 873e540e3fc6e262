/*
 * Shows a yes/no dialog with the pro-only market text when tapped; the answer is handled by
 * ProMarketDialogListener.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class ProMarketClickListener implements View.OnClickListener
{
    final HomeActivity activity;
    
    ProMarketClickListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        Dialogs.show(this.activity, -1, R.string.pro_only_market, DialogButton.YesNo, new ProMarketDialogListener(this));
    }
}
