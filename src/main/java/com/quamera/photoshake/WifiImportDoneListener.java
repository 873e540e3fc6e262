/*
 * Ends the Wi-Fi import by returning the uploaded file paths as the activity's OK result, then
 * closing it. It uses the "photos" and "orientations" extras, the same keys EditPage reads for a
 * photo-pick result.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WifiImportDoneListener implements View.OnClickListener
{
    final WifiImportActivity activity;
    
    WifiImportDoneListener(final WifiImportActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent();
        final String[] photos = new String[this.activity.uploadedFiles.size()];
        this.activity.uploadedFiles.toArray(photos);
        intent.putExtra("photos", photos);
        // Imported photos carry no rotation
        final int[] orientations = new int[this.activity.uploadedFiles.size()];
        for (int i = 0; i < orientations.length; ++i) {
            orientations[i] = 0;
        }
        intent.putExtra("orientations", orientations);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
