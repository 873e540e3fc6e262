/*
 * Builds an alert dialog from the login layout with OK and Cancel buttons; OK reads the fields
 * through LoginOkListener and hands them to the callback, while Cancel only dismisses.
 */
package com.quamera.photoshake;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public final class LoginDialog {
  private AlertDialog dialog;
  LoginCallback callback;
  
  /**
   * Shared by all login dialogs: the last id confirmed with OK, which is put into the id field of
   * every dialog built afterwards; passwords are not kept.
   */
  static String savedId;
  
  public LoginDialog(Context context, int titleId, LoginCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(titleId);

    LayoutInflater li = (LayoutInflater)context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent because the dialog hosts the view through setView.
    View v = li.inflate(R.layout.login, null);
    
    if (savedId != null) {
      EditText idEdit = (EditText)v.findViewById(R.id.id);
      idEdit.setText(savedId);
    }
    
    builder.setView(v);
    builder.setPositiveButton(R.string.ok, new LoginOkListener(this, v));
    builder.setNegativeButton(R.string.cancel, new LoginCancelListener(this));
    
    dialog = builder.create();
    // Assigning this after create works because LoginOkListener reads callback only when OK is
    // pressed.
    this.callback = callback;
  }
  
  public final void show() {
    dialog.show();
  }
}
