/*
 * Continues a Flickr share after login. On success it saves the access token in prefs, shows a
 * progress dialog, and runs the upload on a new thread; any other login result is reported as it
 * is.
 */
package com.quamera.photoshake;

import android.app.ProgressDialog;

import com.quamera.photoshake.sharing.LoginCallback;
import com.quamera.photoshake.sharing.ShareResult;

final class FlickrLoginListener implements LoginCallback
{
    final WebShareActivity activity;
    
    FlickrLoginListener(final WebShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(final ShareResult shareResult) {
        if (shareResult == ShareResult.Success) {
            // The token is saved before the upload starts, so it is kept even if the upload fails.
            this.activity.prefs.setFlickrKey(this.activity.flickrUploader.getAccessToken());
            this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.uploading), this.activity.getResources().getString(R.string.uploading_flickr), true, false);
            new Thread(new FlickrUploadRunnable(this)).start();
        }
        else {
            WebShareActivity.postResult(this.activity, shareResult);
        }
    }
}
