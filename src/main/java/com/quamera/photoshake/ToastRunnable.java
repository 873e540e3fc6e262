/*
 * Shows a long toast with the builder's text in the main activity; the text is read when the
 * runnable runs, not when it is constructed.
 */
package com.quamera.photoshake;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final MainActivity activity;
	
	private final StringBuilder message;
	
	ToastRunnable(MainActivity activity, StringBuilder message) {
		this.activity = activity;
		this.message = message;
	}
	
    @Override
    public final void run() {
        Toast.makeText(activity, message.toString(),
                Toast.LENGTH_LONG).show();
    }
}
