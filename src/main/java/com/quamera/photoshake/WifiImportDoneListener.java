package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

/**
 * Returns the imported file paths and a same-length array of zero orientations, then closes the
 * screen.
 */
final class WifiImportDoneListener implements View.OnClickListener
{
    final WifiImportActivity activity;
    
    WifiImportDoneListener(final WifiImportActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent();
        final String[] array = new String[this.activity.uploadedFiles.size()];
        this.activity.uploadedFiles.toArray(array);
        intent.putExtra("photos", array);
        // Imported photos carry no rotation
        final int[] array2 = new int[this.activity.uploadedFiles.size()];
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = 0;
        }
        intent.putExtra("orientations", array2);
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
