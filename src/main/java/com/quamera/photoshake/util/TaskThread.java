/*
 * Worker thread for BackgroundTask: runs doInBackground with the input and sends the result to the
 * owner's Handler.
 */
package com.quamera.photoshake.util;

import android.os.Handler;
import android.os.Message;

final class TaskThread extends Thread
{

  private final Object input;
  private final Handler handler;
  final BackgroundTask owner;

  TaskThread(BackgroundTask task, Object input, Handler handler)
  {
    super();
    owner = task;
    this.input = input;
    this.handler = handler;
  }

  public final void run()
  {
    // If this throws, no message is sent, so onResult never runs and the progress dialog stays up.
    Object result = owner.callback.doInBackground(input);
    Message message = new Message();
    message.obj = result;
    handler.sendMessage(message);
  }
}
