/*
 * Starts MainActivity for the chosen photo type, first playing the click sound when sound is on
 * and a player exists.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

import com.quamera.photoshake.frame.PhotoType;

final class PhotoTypeClickListener implements View.OnClickListener
{
    final HomeActivity activity;
    private PhotoType photoType;
    
    public PhotoTypeClickListener(final HomeActivity activity, final PhotoType photoType) {
        this.activity = activity;
        this.photoType = photoType;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.activity.appSettings.shouldPlaySound() && this.activity.clickSound != null) {
            this.activity.clickSound.start();
        }
        final Intent intent = new Intent(this.activity, MainActivity.class);
        // The type is sent as its ordinal, so the receiver must map it back with the same
        // PhotoType order; reordering the enum changes which type arrives.
        intent.putExtra("photo_type", this.photoType.ordinal());
        this.activity.startActivity(intent);
    }
}
