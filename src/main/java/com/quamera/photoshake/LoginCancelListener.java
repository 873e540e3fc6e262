/*
 * Closes the login dialog on Cancel without calling its LoginCallback, so the caller receives no
 * credentials.
 */
package com.quamera.photoshake;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
  final LoginDialog loginDialog;

  LoginCancelListener(LoginDialog loginDialog) {
    this.loginDialog = loginDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
