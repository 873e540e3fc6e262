/*
 * Drives the AuthDialog from WebView events: a spinner while pages load, the page title in the
 * header, dismissal on load errors, and capture of the callback URL's parameters.
 */
package com.quamera.photoshake.sharing;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamera.photoshake.util.OAuthParams;

final class AuthWebViewClient extends WebViewClient
{
    final AuthDialog dialog;


    AuthWebViewClient(AuthDialog dialog)
    {

        super();
        this.dialog = dialog;
    }


    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // An empty or missing page title leaves the previous header text in place.
        String title = dialog.webView.getTitle();
        if(title != null && title.length() > 0)
        {
            dialog.titleView.setText(title);
        }
        // Any failure while dismissing, such as the window already being gone, is ignored.
        try
        {
            dialog.progressDialog.dismiss();
        }
        catch(Exception e) { }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        super.onPageStarted(view, url, bitmap);
        dialog.progressDialog.show();

    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String url)
    {
        super.onReceivedError(view, errorCode, description, url);
        // Leaves resultParams untouched, so getResult has nothing new to report.
        dialog.dismiss();

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(url.startsWith(dialog.callbackPrefix))
        {
            // A token that comes in the URL's fragment (#...) is read like the query.
            String queryString = url.substring(url.indexOf('?') + 1).replace('#', '&');
            dialog.resultParams = OAuthParams.parse(queryString);
            dialog.dismiss();
        } else
        {
            view.loadUrl(url);
        }

        // Returning true stops the WebView from loading the URL itself; non-callback URLs were
        // loaded explicitly above.
        return true;
    }
}
