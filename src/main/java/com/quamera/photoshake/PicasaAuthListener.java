/*
 * Passes the username and password from the login dialog to uploadPicasa for a fresh login and
 * upload.
 */
package com.quamera.photoshake;

final class PicasaAuthListener implements LoginCallback
{
    final PicasaLoginTask owner;
    
    PicasaAuthListener(final PicasaLoginTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onCredentials(final String username, final String password) {
        WebShareActivity.uploadPicasa(this.owner.activity, username, password);
    }
}
