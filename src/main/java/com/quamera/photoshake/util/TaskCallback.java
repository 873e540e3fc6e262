/*
 * Work for BackgroundTask, computed off the UI thread and then delivered back.
 */
package com.quamera.photoshake.util;

public interface TaskCallback {

    Object doInBackground(Object obj);

    void onResult(Object obj);
}
