/*
 * Opens the library screen when tapped, first playing the click sound when sound is on and a
 * player exists.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

final class LibraryClickListener implements View.OnClickListener
{
    final HomeActivity activity;
    
    LibraryClickListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // The null check covers a click sound that was never loaded; the activity still opens
        // without it.
        if (this.activity.appSettings.shouldPlaySound() && this.activity.clickSound != null) {
            this.activity.clickSound.start();
        }
        final Intent intent = new Intent(this.activity, LibraryActivity.class);
        this.activity.startActivity(intent);
    }
}
