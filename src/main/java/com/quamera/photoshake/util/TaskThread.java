package com.quamera.photoshake.util;

import android.os.Handler;
import android.os.Message;

final class TaskThread extends Thread
{

  private final Object input;
  private final Handler handler;
  final BackgroundTask owner;

  TaskThread(BackgroundTask backgroundtask, Object obj, Handler h)
  {
    super();
    owner = backgroundtask;
    input = obj;
    handler = h;
  }

  public final void run()
  {
    Object obj = owner.callback.doInBackground(input);
    Message message = new Message();
    message.obj = obj;
    handler.sendMessage(message);
  }
}
