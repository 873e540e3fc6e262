/*
 * Runs TaskCallback.doInBackground on a new thread behind a modal progress dialog, then dismisses
 * the dialog and delivers the result to onResult through a Handler.
 */
package com.quamera.photoshake.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public final class BackgroundTask {

    private String message;
    private Context context;
    TaskCallback callback;
    ProgressDialog progressDialog;

    public BackgroundTask(Context context, int msgId, TaskCallback callback) {
        this.context = context;
        this.message = context.getResources().getString(msgId);
        this.callback = callback;
    }

    public final void execute(Object obj) {
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(message);
        progressDialog.show();
        // Created here, the Handler is bound to the calling thread's Looper, so execute must run
        // on a Looper thread such as the UI thread, where onResult will then run.
        ProgressHandler handler = new ProgressHandler(this);
		TaskThread thread = new TaskThread(this, obj, handler);
		thread.start();
    }
}
