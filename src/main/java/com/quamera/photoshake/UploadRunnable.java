package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;

final class UploadRunnable implements Runnable {
    private final String password;
    private final String username;
    final WebShareActivity activity;

    UploadRunnable(WebShareActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        // Logs in only when both values are given; otherwise the upload uses the uploader's
        // current state.
        if (!(this.username == null || this.password == null)) {
            this.activity.tumblrUploader.login(this.username, this.password);
        }
        boolean result = this.activity.tumblrUploader.upload(
                this.activity.imagePath, this.activity.caption);
        // The Tumblr key is saved only after a successful upload.
        if (result) {
            this.activity.prefs.setTumblrKey(this.activity.tumblrUploader
                    .getKey());
        }
        this.activity
                .handleResult(result ? ShareResult.Success
                        : ShareResult.UploadFailed);
    }
}
