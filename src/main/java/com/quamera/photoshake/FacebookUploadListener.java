/*
 * Passes the Facebook upload result on to the owning activity through WebShareActivity.postResult,
 * without changing it.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ResultCallback;
import com.quamera.photoshake.sharing.ShareResult;

final class FacebookUploadListener implements ResultCallback
{
    final FacebookLoginListener owner;
    
    FacebookUploadListener(final FacebookLoginListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final ShareResult shareResult) {
        WebShareActivity.postResult(this.owner.activity, shareResult);
    }
}
