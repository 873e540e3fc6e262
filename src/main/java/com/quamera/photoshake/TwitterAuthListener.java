/*
 * Passes the username and password from the login dialog to uploadTwitter for a password login and
 * upload.
 */
package com.quamera.photoshake;

final class TwitterAuthListener implements LoginCallback
{
    final TwitterLoginTask owner;
    
    TwitterAuthListener(final TwitterLoginTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onCredentials(final String username, final String password) {
        WebShareActivity.uploadTwitter(this.owner.activity, username, password);
    }
}
