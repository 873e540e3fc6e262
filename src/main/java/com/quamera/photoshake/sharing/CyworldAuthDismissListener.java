/*
 * Finishes a sign-in after its login dialog closes, on a worker thread. It reads the OAuth
 * verifier from the dialog's result and exchanges it at the access-token endpoint. It then parses
 * the token reply into the owning CyworldClient, checks the site marker in that reply, and loads
 * the folder list. Only then does it report one ShareResult. The verifier, the tokens and loggedIn
 * are written straight into the owner from the worker thread.
 */
package com.quamera.photoshake.sharing;

import android.content.DialogInterface;

import com.quamera.photoshake.util.OAuthHelper;
import com.quamera.photoshake.util.OAuthParams;

final class CyworldAuthDismissListener implements DialogInterface.OnDismissListener {
  final CyworldClient owner;
 
  CyworldAuthDismissListener(
      CyworldClient owner,
      AuthDialog dialog,
      OAuthParams requestParams,
      LoginCallback callback) {
    this.owner = owner;
    this.dialog = dialog;
    this.requestParams = requestParams;
    // Each onResult call made from the worker thread is posted to the UI thread by this wrapper.
    this.callback = UiThread.wrap(callback);
  }
 
  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    // The access token and the folder list come over the network, so they are fetched off the
    // UI thread; the callback, wrapped in the constructor, runs back on it.
    new Thread(() -> {
      OAuthParams params = dialog.getResult();
      ShareResult result = ShareResult.LoginFailed;
 
      if (params != null) {
        // A null result keeps whatever verifier the owner already held, so the check below
        // decides.
        owner.verifier = params.get("oauth_verifier");
      }
 
      if (owner.verifier == null) {
        callback.onResult(result);
        return;
      }
 
      String sUrl = "https://oauth.nate.com/OAuth/GetAccessToken/V1a";
      StringBuilder responseBuilder = new StringBuilder();
      int sc = OAuthHelper.execute(sUrl, "POST", requestParams,
          CyworldClient.CONSUMER_KEY, CyworldClient.CONSUMER_SECRET,
          owner.accessToken, owner.tokenSecret, null,
          owner.verifier, responseBuilder);
      // A negative status is reported as CannotConnectServer; any non-2xx reply leaves
      // LoginFailed.
      if (sc < 0) {
        result = ShareResult.CannotConnectServer;
      } else {
        if (sc >= 200 && sc < 300) {
          owner.parseTokenResponse(responseBuilder.toString());
          String site = null;
          final String siteMarker = "SSO=";
          // For a reply "oauth_token=a&SSO=NC&x=1", start points at "SSO=" and end at the next
          // '&', giving site "NC". With no '&' after the marker, the value runs to the end.
          int start = responseBuilder.indexOf(siteMarker);
          if (start != -1) {
            int end = responseBuilder.indexOf("&", start);
            if (end == -1)
              end = responseBuilder.length();
            site = responseBuilder.substring(start
                + siteMarker.length(), end);
          }
          // Only these two site values continue. Any other site gives LoginSuccessButWrongSite,
          // and a failed fetchFolders leaves LoginFailed.
          if (site != null
              && (owner.accessToken != null || owner.tokenSecret != null)) {
            if (site.equals("NC") || site
                    .equals("CO")) {
              if (owner.fetchFolders()) {
                owner.loggedIn = true;
                result = ShareResult.Success;
              }
            } else {
              result = ShareResult.LoginSuccessButWrongSite;
            }
          }
        }
      }
      callback.onResult(result);
    }).start();
  }
 
  private final AuthDialog dialog;
  private final OAuthParams requestParams;
  private final LoginCallback callback;
}
