package com.quamera.photoshake;

import com.quamera.ui.TouchInterceptor;

final class InterceptListener implements TouchInterceptor {
    final EditMenuController owner;

    InterceptListener(EditMenuController owner) {
        super();
        this.owner = owner;
    }

    /**
     * Called when the edit menu layout intercepts a touch; the touch is not consumed.
     */
    @Override
    public final boolean onIntercept() {
        // Any touch on the edit menu hides the help text and calls clearOverlay. The listener must
        // already be set.
        owner.cancelHelp();
        owner.listener.clearOverlay();
        // Returning false passes the touch on to the menu's children.
        return false;
    }
}
