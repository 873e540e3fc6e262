package com.quamera.ui;

/**
 * The buttons a dialog of Dialogs offers.
 */
public enum DialogButton {
    Close,
    YesNo
}
