package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;

final class TumblrUploadRunnable implements Runnable {
    private final String password;
    private final String username;
    final WebShareActivity activity;

    TumblrUploadRunnable(WebShareActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        // Logs in only when both values are given; otherwise the upload uses the uploader's
        // current state. A failed login ends the share with its own result.
        if (!(this.username == null || this.password == null)) {
            ShareResult login = this.activity.tumblrUploader.login(this.username, this.password);
            if (login != ShareResult.Success) {
                WebShareActivity.postResult(this.activity, login);
                return;
            }
        }
        boolean result = this.activity.tumblrUploader.upload(
                this.activity.imagePath, this.activity.caption);
        // The Tumblr key is saved only after a successful upload.
        if (result) {
            this.activity.prefs.setTumblrKey(this.activity.tumblrUploader
                    .getKey());
        }
        WebShareActivity.postResult(this.activity, result ? ShareResult.Success
                        : ShareResult.UploadFailed);
    }
}
