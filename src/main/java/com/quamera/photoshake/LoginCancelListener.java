package com.quamera.photoshake;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
  final LoginDialog dialog;

  LoginCancelListener(LoginDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    LoginCallback callback = this.dialog.callback;
  }
}
