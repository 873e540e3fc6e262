/*
 * On OK, reads id and password from the login view, stores the id in LoginDialog.savedId for later
 * dialogs, closes the dialog and passes both strings to the dialog's callback; empty fields arrive
 * as empty strings.
 */
package com.quamera.photoshake;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class LoginOkListener implements DialogInterface.OnClickListener {
  final LoginDialog loginDialog;
  private final View view;

  LoginOkListener(LoginDialog loginDialog, View view) {
	  this.loginDialog = loginDialog;
	  this.view = view;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    EditText idEdit = (EditText)view.findViewById(R.id.id);
    String id = idEdit.getText().toString();
    LoginDialog.savedId = id;

    EditText pwdEdit = (EditText)view.findViewById(R.id.password);
    String password = pwdEdit.getText().toString();

    dialog.dismiss();
    this.loginDialog.callback.onCredentials(id, password);
  }
}
