/*
 * Writes the current size of the activity's uploaded-file list into its count text view each time
 * it runs.
 */
package com.quamera.photoshake;

final class CountUpdater implements Runnable
{
    final WifiImportActivity activity;
    
    CountUpdater(final WifiImportActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.uploadedCountView.setText("" + this.activity.uploadedFiles.size());
    }
}
