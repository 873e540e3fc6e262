// Stand-in for the shared web-session helper library (com.shared.web), which no registry serves:
// only the member that the app calls.
package com.shared.web;

import android.content.Context;
import android.webkit.CookieManager;

public final class WebSessionUtil {

    /**
     * Clears the WebView's cookies, so the next sign-in page starts without the last session.
     */
    public static void reset(Context context) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
