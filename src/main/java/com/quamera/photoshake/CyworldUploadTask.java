/*
 * Uploads the activity's image and caption to a Cyworld folder on a background step, then reports
 * the outcome through WebShareActivity.postResult. The Boolean from uploadPhoto becomes Success or
 * UploadFailed.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.ShareResult;
import com.quamera.photoshake.util.TaskCallback;

final class CyworldUploadTask implements TaskCallback
{
    final WebShareActivity activity;
    private final Integer albumIndex;
    
    CyworldUploadTask(WebShareActivity webShareActivity, final Integer albumIndex) {
        this.activity = webShareActivity;
        this.albumIndex = albumIndex;
    }
    
    @Override
    public final Object doInBackground(final Object o) {
        // albumIndex must be a valid position in the client's folder list, or elementAt throws;
        // the folder's id selects where the photo goes.
        return this.activity.cyworldClient.uploadPhoto(this.activity.cyworldClient.getFolders().elementAt(this.albumIndex).id, this.activity.imagePath, this.activity.caption);
    }
    
    @Override
    public final void onResult(final Object o) {
        final boolean succeeded = (Boolean)o;
        WebShareActivity.postResult(this.activity, succeeded ? ShareResult.Success : ShareResult.UploadFailed);
    }
}
