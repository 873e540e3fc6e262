/*
 * Declares a single-method callback that receives a ShareResult outcome.
 */
package com.quamera.photoshake.sharing;

public interface ResultCallback {
  public void onResult(ShareResult result);
}
