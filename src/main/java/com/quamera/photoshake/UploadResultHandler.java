package com.quamera.photoshake;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a toast, dismisses any progress dialog and may close the activity.
 */
final class UploadResultHandler extends Handler
{
    final WebShareActivity activity;
    
    UploadResultHandler(final WebShareActivity activity) {
        this.activity = activity;
    }
    
    // arg1 tells whether to close the activity; obj holds the message's string resource id
    @Override
    public final void handleMessage(final Message message) {
        final boolean closeActivity = message.arg1 != 0;
        // obj must be a boxed Integer, or the cast throws.
        Toast.makeText(this.activity, (int)message.obj, Toast.LENGTH_SHORT).show();
        // A null dialog means none is showing.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if (closeActivity) {
            this.activity.finish();
        }
    }
}
