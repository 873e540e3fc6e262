/*
 * Declares the callback through which a login attempt reports its ShareResult.
 */
package com.quamera.photoshake.sharing;

public interface LoginCallback {
  public void onResult(ShareResult result);
}
