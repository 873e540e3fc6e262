/*
 * Shares the activity's image to Twitter in two steps: it uploads the photo to get its URL, then
 * posts a status made of the caption and that URL. With credentials it logs in with the password
 * first. Exactly one result is posted per run.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;

final class TwitterUploadRunnable implements Runnable
{
    final WebShareActivity activity;
    private final String username;
    private final String password;
    
    TwitterUploadRunnable(final WebShareActivity activity, final String username, final String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    
    @Override
    public final void run() {
        // Credentials are only given when no stored session could be used
        if (this.username != null && this.password != null) {
            final ShareResult result = this.activity.twitterUploader.loginWithPassword(this.username, this.password);
            if (result != ShareResult.Success) {
                WebShareActivity.postResult(this.activity, result);
                return;
            }
            // The credentials string is saved only after a successful login, so a later share can
            // use the saved-credentials login.
            this.activity.prefs.setTwitterKey(this.activity.twitterUploader.getCredentialsString());
        }
        final String url = this.activity.twitterUploader.uploadPhoto(this.activity.imagePath, this.activity.caption);
        // A null URL means the photo upload failed, so the status is never posted.
        if (url == null) {
            WebShareActivity.postResult(this.activity, ShareResult.UploadFailed);
        }
        else if (!this.activity.twitterUploader.postStatus(this.activity.caption, url)) {
            WebShareActivity.postResult(this.activity, ShareResult.UploadFailed);
        }
        else {
            WebShareActivity.postResult(this.activity, ShareResult.Success);
        }
    }
}
