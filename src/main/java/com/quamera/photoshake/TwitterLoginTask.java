/*
 * Tries a Twitter login with the saved credentials for username on a background step. On success
 * it uploads with no credentials. Otherwise it shows a login dialog, and the answer goes through
 * TwitterAuthListener to uploadTwitter.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;
import com.quamera.photoshake.util.TaskCallback;

final class TwitterLoginTask implements TaskCallback
{
    final WebShareActivity activity;
    private final String username;
    
    TwitterLoginTask(final WebShareActivity activity, final String username) {
        this.activity = activity;
        this.username = username;
    }
    
    @Override
    public final Object doInBackground(final Object o) {
        return this.activity.twitterUploader.loginWithSavedCredentials(this.username);
    }
    
    @Override
    public final void onResult(final Object o) {
        if ((ShareResult)o == ShareResult.Success) {
            // Null credentials make the upload skip its own login and use the session just
            // restored.
            WebShareActivity.uploadTwitter(this.activity, null, null);
        }
        else {
            new LoginDialog(this.activity, R.string.login_twitter, new TwitterAuthListener(this)).show();
        }
    }
}
