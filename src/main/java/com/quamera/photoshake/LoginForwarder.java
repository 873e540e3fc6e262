/*
 * Passes entered credentials on to the activity's Tumblr upload.
 */
package com.quamera.photoshake;

final class LoginForwarder implements LoginCallback {
    final WebShareActivity activity;

    LoginForwarder(WebShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCredentials(String username, String password) {
        this.activity.uploadTumblr(username, password);
    }
}
