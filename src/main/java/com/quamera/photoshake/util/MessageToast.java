/*
 * Shows short centred messages in a Toast whose view is a custom ToastView, reusing one toast and
 * one view for every message.
 */
package com.quamera.photoshake.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class MessageToast {

    private ToastView view;
    private Toast toast;

    public MessageToast(Context context) {
        view = new ToastView(context);
        toast = new Toast(context);
        toast.setView(view);
    }

    public final void cancel() {
        toast.cancel();
    }

    public final void showMessage(String msg) {
        // Cancelling first means a new message replaces one that is still on screen.
        toast.cancel();
        view.setText(msg);
        toast.setDuration(500);
        toast.setGravity(Gravity.CENTER, 0, AppConfig.toPixels(20f));
        toast.show();
    }

}
