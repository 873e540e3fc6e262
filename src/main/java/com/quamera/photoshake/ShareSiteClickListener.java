/*
 * Starts exporting a share image when a site button is clicked, passing the clicked view on.
 */
package com.quamera.photoshake;

import android.view.View;

final class ShareSiteClickListener implements View.OnClickListener {
    final ShareScreen screen;

    ShareSiteClickListener(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        // The view travels with the task so the site can be chosen after export.
        new ShareSiteTask(this, this.screen, v).execute(ImageTarget.ForShare);
    }
}
