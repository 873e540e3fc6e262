package com.quamera.ui;

/**
 * Receives the button pressed in a dialog of Dialogs: for YesNo 0 is Yes and 1 is No; a Close
 * dialog always reports 0.
 */
public interface DialogListener {
    void onDialogResult(int which);
}
