/*
 * Uploads the activity's image and caption to Picasa and posts exactly one result. When
 * credentials are given it logs in first; a failed login posts that login result and stops.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;

final class PicasaUploadRunnable implements Runnable
{
    final WebShareActivity activity;
    private final String username;
    private final String password;
    
    PicasaUploadRunnable(final WebShareActivity activity, final String username, final String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    
    @Override
    public final void run() {
        // Credentials are only given when no stored session could be used
        if (this.username != null && this.password != null) {
            final ShareResult result = this.activity.picasaUploader.login(this.username, this.password);
            if (result != ShareResult.Success) {
                WebShareActivity.postResult(this.activity, result);
                return;
            }
            // The new key is saved only after a successful login, so a later share can log in with
            // the token instead.
            this.activity.prefs.setPicasaKey(this.activity.picasaUploader.getKey());
        }
        // A non-null result from uploadImage counts as success; null is reported as UploadFailed.
        WebShareActivity.postResult(this.activity, (this.activity.picasaUploader.uploadImage(this.activity.imagePath, this.activity.caption, false) != null) ? ShareResult.Success : ShareResult.UploadFailed);
    }
}
