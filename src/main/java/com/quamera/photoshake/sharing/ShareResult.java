/*
 * Lists the outcome codes that sharing operations pass to their callbacks.
 */
package com.quamera.photoshake.sharing;

public enum ShareResult {
  Success,
  LoginFailed,
  LogoutFailed,
  UploadFailed,
  UserCanceled,
  CannotConnectServer,
  LoginSuccessButWrongSite
}
