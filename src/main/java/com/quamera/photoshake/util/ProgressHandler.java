/*
 * Receives the background result on the thread that created it, dismisses BackgroundTask's
 * progress dialog, then passes the message's object to onResult.
 */
package com.quamera.photoshake.util;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{

  final BackgroundTask owner;

  ProgressHandler(BackgroundTask task)
  {
    super();
    owner = task;
  }

  public final void handleMessage(Message message)
  {
    owner.progressDialog.dismiss();
    owner.callback.onResult(message.obj);
  }
}
