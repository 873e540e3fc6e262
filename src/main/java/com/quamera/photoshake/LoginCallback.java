/*
 * Receives the id and password typed into a LoginDialog.
 */
package com.quamera.photoshake;

public interface LoginCallback {
  void onCredentials(String id, String password);
}
