package com.quamera.photoshake;

import android.util.Pair;

import com.quamera.photoshake.util.BackgroundTask;

final class LoginResultForwarder implements LoginCallback {

    private final BackgroundTask callback;
    final WebShareActivity activity;

    LoginResultForwarder(WebShareActivity activity, BackgroundTask callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onCredentials(String username, String password) {
        // LoginResultCallback reads a Pair as a username and password rather than as a token.
        this.callback.execute(new Pair(username, password));
    }
}
