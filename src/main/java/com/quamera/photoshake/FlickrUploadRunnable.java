/*
 * Uploads the activity's image to Flickr, with a fixed title and the caption as description. The
 * Boolean from upload is reported as Success or UploadFailed.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.PhotoUploadRequest;
import com.quamera.photoshake.sharing.ShareResult;

final class FlickrUploadRunnable implements Runnable
{
    final FlickrLoginListener owner;
    
    FlickrUploadRunnable(final FlickrLoginListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        final PhotoUploadRequest photoUploadRequest = new PhotoUploadRequest();
        photoUploadRequest.title = "Photoshake";
        photoUploadRequest.description = this.owner.activity.caption;
        // This runs on the worker thread; postResult hands the result to the main thread.
        WebShareActivity.postResult(this.owner.activity, this.owner.activity.flickrUploader.upload(this.owner.activity.imagePath, photoUploadRequest) ? ShareResult.Success : ShareResult.UploadFailed);
    }
}
