package com.quamera.photoshake.sharing;

import android.os.Handler;
import android.os.Looper;

/**
 * The clients sign in and upload on worker threads; their listeners show dialogs and touch
 * views, so results and dialogs are handed over to the UI thread.
 */
final class UiThread {
  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  /**
   * Returns a callback that can be called from any thread and calls the given one on the UI
   * thread.
   */
  static LoginCallback wrap(final LoginCallback callback) {
    return result -> post(() -> callback.onResult(result));
  }
}
