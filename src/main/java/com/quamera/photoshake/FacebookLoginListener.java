/*
 * Continues a Facebook share after login. A successful login shows a progress dialog and starts
 * the upload of the activity's image and caption. Any other login result is reported directly.
 */
package com.quamera.photoshake;

import android.app.ProgressDialog;

import com.quamera.photoshake.sharing.LoginCallback;
import com.quamera.photoshake.sharing.ShareResult;

final class FacebookLoginListener implements LoginCallback
{
    final WebShareActivity activity;
    
    FacebookLoginListener(final WebShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(final ShareResult shareResult) {
        if (shareResult == ShareResult.Success) {
            // The dialog is indeterminate and cannot be cancelled; it is stored on the activity so
            // the result handler can dismiss it.
            this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.uploading), this.activity.getResources().getString(R.string.uploading_facebook), true, false);
            this.activity.facebookUploader.upload(this.activity.imagePath, this.activity.caption, new FacebookUploadListener(this));
        }
        else {
            WebShareActivity.postResult(this.activity, shareResult);
        }
    }
}
