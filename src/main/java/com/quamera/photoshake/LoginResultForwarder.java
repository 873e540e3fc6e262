/*
 * Runs the given background task with the entered user name and password packed into a Pair.
 */
package com.quamera.photoshake;

import android.util.Pair;

import com.quamera.photoshake.util.BackgroundTask;

final class LoginResultForwarder implements LoginCallback {

    private final BackgroundTask task;
    final WebShareActivity activity;

    LoginResultForwarder(WebShareActivity activity, BackgroundTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onCredentials(String username, String password) {
        // The receiving task tells a Pair apart from a token, so the pair form matters.
        this.task.execute(new Pair(username, password));
    }
}
