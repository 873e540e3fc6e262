/*
 * Uploads the activity's image with its caption through the Picasa uploader in the background,
 * then publishes a post to the chosen blog using the returned image element, and reports success
 * or upload failure to the activity.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.BlogEntry;
import com.quamera.photoshake.sharing.ShareResult;
import com.quamera.photoshake.util.TaskCallback;

final class BloggerPostTask implements TaskCallback {
    final WebShareActivity activity;
    /**
     * Must be non-null and a valid index into bloggerSession.getBlogs().
     */
    private final Integer blogIndex;

    BloggerPostTask(WebShareActivity activity, Integer index) {
        this.activity = activity;
        this.blogIndex = index;
    }

    @Override
    public final Object doInBackground(Object obj) {
        // A null image element means the upload failed; the post is then skipped and false is
        // returned.
        boolean uploaded = true;
        String imageElement = this.activity.picasaUploader
                .uploadImage(this.activity.imagePath, this.activity.caption,
                        true);
        if (imageElement == null) {
            uploaded = false;
        }
        // The blog id comes from the session's blog list at blogIndex, so the list must not have
        // shrunk since that index was chosen.
        return uploaded ? this.activity.bloggerSession.publishPost(
                ((BlogEntry) this.activity.bloggerSession.getBlogs()
                        .elementAt(this.blogIndex.intValue())).id,
                imageElement, this.activity.caption) : uploaded;
    }

    @Override
    public final void onResult(Object result) {
        // The background result is cast to Boolean, so publishPost must yield a Boolean; false
        // maps to UploadFailed.
        boolean isOk = ((Boolean) result).booleanValue();
        WebShareActivity.postResult(this.activity,
                isOk ? ShareResult.Success : ShareResult.UploadFailed);
    }
}
