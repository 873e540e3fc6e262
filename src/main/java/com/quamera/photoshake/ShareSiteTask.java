/*
 * After the base task exports a share image, opens the web share activity for the site whose
 * button was clicked. It passes a site code, a display name and the exported file path as extras.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

import java.io.File;

final class ShareSiteTask extends ImageTask {
    final ShareSiteClickListener clickListener;
    private final View view;

    ShareSiteTask(ShareSiteClickListener clickListener, ShareScreen screen, View v) {
        super(screen);
        this.clickListener = clickListener;
        this.view = v;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result means the export failed, so no share screen opens.
        if (result != null) {
            // Unknown view ids keep site 0 and the name "SNS".
            int site = 0;
            String siteName = "SNS";
            switch (this.view.getId()) {
                case R.id.share_facebook:
                    site = 1;
                    siteName = "Facebook";
                    break;
                case R.id.share_twitter:
                    site = 2;
                    siteName = "Twitter";
                    break;
                case R.id.share_flickr:
                    site = 3;
                    siteName = "Flickr";
                    break;
                case R.id.share_picasa:
                    site = 4;
                    siteName = "Picasa";
                    break;
                // Codes follow the cases, not button order: Blogger is 6 and Tumblr is 5.
                case R.id.share_blogger:
                    site = 6;
                    siteName = "Blogger";
                    break;
                case R.id.share_tumblr:
                    site = 5;
                    siteName = "Tumblr";
                    break;
                case R.id.share_cyworld:
                    site = 7;
                    siteName = "Cyworld";
                    break;
            }
            Intent intent = new Intent(this.clickListener.screen.getActivity(),
                    WebShareActivity.class);
            // The code, name and absolute path are passed under the keys "site", "site_name" and
            // "image_path".
            intent.putExtra("site", site);
            intent.putExtra("site_name", siteName);
            intent.putExtra("image_path", ((File) result).getAbsolutePath());
            this.clickListener.screen.getActivity().startActivity(intent);
        }
    }
}
