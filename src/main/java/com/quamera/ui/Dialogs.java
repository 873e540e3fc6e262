package com.quamera.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Modal message dialogs. The button pressed goes to the DialogListener, which may be null.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * titleRes -1 shows no title.
     */
    public static void show(Context context, int titleRes, int msgRes, DialogButton button,
            DialogListener listener) {
        String title = (titleRes == -1) ? null : context.getString(titleRes);
        showMessage(context, title, context.getString(msgRes), button, listener);
    }

    /**
     * A null title shows no title. The dialog cannot be cancelled, so one of its buttons always
     * answers.
     */
    public static void showMessage(Context context, String title, String message,
            DialogButton button, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);

        ResultForwarder forwarder = new ResultForwarder(listener);
        if (button == DialogButton.YesNo) {
            builder.setPositiveButton("Yes", forwarder);
            builder.setNegativeButton("No", forwarder);
        } else {
            builder.setNeutralButton("Close", forwarder);
        }
        builder.show();
    }

    /**
     * Turns the AlertDialog button into the DialogListener's value: 1 for No, 0 otherwise.
     */
    private static final class ResultForwarder implements DialogInterface.OnClickListener {
        private final DialogListener listener;

        ResultForwarder(DialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDialogResult(which == DialogInterface.BUTTON_NEGATIVE ? 1 : 0);
            }
        }
    }
}
