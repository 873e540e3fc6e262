package com.quamera.photoshake.sharing;

import android.content.Context;
import android.content.DialogInterface;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.OAuthHelper;
import com.quamera.photoshake.util.OAuthParams;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;

/**
 * Flickr through OAuth 1.0a: a saved token is checked with flickr.test.login; without one the
 * user signs in on Flickr's page in an AuthDialog. The access token and its secret, joined by
 * ';', are what getAccessToken gives and login takes back.
 */
public final class FlickrClient implements DialogInterface.OnDismissListener {
  static final String CONSUMER_KEY = "YOUR_FLICKR_API_KEY";
  static final String CONSUMER_SECRET = "YOUR_FLICKR_API_SECRET";
  static final String CALLBACK_URL = "photoshake://flickr_login";

  private String accessToken;
  private String tokenSecret;
  private AuthDialog dialog;
  private LoginCallback callback;

  /**
   * Signs in on a worker thread and calls back on the UI thread. The return value tells only that
   * the sign-in has started.
   */
  public final boolean login(final Context context, final String savedToken, LoginCallback callback) {
    this.callback = UiThread.wrap(callback);
    new Thread(() -> startLogin(context, savedToken)).start();
    return true;
  }

  private void startLogin(final Context context, String savedToken) {
    if (savedToken != null) {
      String[] parts = savedToken.split(";");
      if (parts.length == 2) {
        accessToken = parts[0];
        tokenSecret = parts[1];
        OAuthParams params = new OAuthParams();
        params.put("method", "flickr.test.login");
        StringBuilder response = new StringBuilder();
        int sc = OAuthHelper.execute("https://api.flickr.com/services/rest/", "POST", params,
            CONSUMER_KEY, CONSUMER_SECRET, accessToken, tokenSecret, null, null, response);
        if (sc == 200 && isOk(response)) {
          callback.onResult(ShareResult.Success);
          return;
        }
      }
      accessToken = null;
      tokenSecret = null;
    }

    StringBuilder response = new StringBuilder();
    int sc = OAuthHelper.execute("https://www.flickr.com/services/oauth/request_token", "GET",
        null, CONSUMER_KEY, CONSUMER_SECRET, null, null,
        TextUtil.urlEncode(CALLBACK_URL, true), null, response);
    if (sc < 0) {
      callback.onResult(ShareResult.CannotConnectServer);
      return;
    }
    OAuthParams token = sc == 200 ? OAuthParams.parse(response.toString()) : null;
    if (token == null || token.get("oauth_token") == null) {
      callback.onResult(ShareResult.LoginFailed);
      return;
    }
    // The request token stands in the token fields until the access token replaces it.
    accessToken = token.get("oauth_token");
    tokenSecret = token.get("oauth_token_secret");
    final String loginUrl = "https://www.flickr.com/services/oauth/authorize?oauth_token="
        + accessToken + "&perms=write";
    UiThread.post(() -> {
      dialog = new AuthDialog(context, "Flickr", loginUrl, CALLBACK_URL);
      dialog.setOnDismissListener(this);
      dialog.show();
    });
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    final OAuthParams result = dialog.getResult();
    new Thread(() -> finishLogin(result)).start();
  }

  private void finishLogin(OAuthParams result) {
    String verifier = result == null ? null : result.get("oauth_verifier");
    if (verifier == null) {
      callback.onResult(ShareResult.LoginFailed);
      return;
    }
    StringBuilder response = new StringBuilder();
    int sc = OAuthHelper.execute("https://www.flickr.com/services/oauth/access_token", "GET",
        null, CONSUMER_KEY, CONSUMER_SECRET, accessToken, tokenSecret, null, verifier, response);
    ShareResult loginResult = ShareResult.LoginFailed;
    if (sc < 0) {
      loginResult = ShareResult.CannotConnectServer;
    } else if (sc == 200) {
      OAuthParams token = OAuthParams.parse(response.toString());
      if (token.get("oauth_token") != null && token.get("oauth_token_secret") != null) {
        accessToken = token.get("oauth_token");
        tokenSecret = token.get("oauth_token_secret");
        loginResult = ShareResult.Success;
      }
    }
    callback.onResult(loginResult);
  }

  public final String getAccessToken() {
    return accessToken + ";" + tokenSecret;
  }

  /**
   * Uploads the picture with the request's title and description (network; worker thread). The
   * photo itself is left out of the signature, as Flickr's upload API asks.
   */
  public final boolean upload(String path, PhotoUploadRequest request) {
    String url = "https://up.flickr.com/services/upload/";
    OAuthParams signed = new OAuthParams();
    signed.put("title", TextUtil.urlEncode(request.title, true));
    signed.put("description", TextUtil.urlEncode(request.description, true));
    String authStr = "OAuth " + OAuthHelper.buildSignedParams(null, url, "POST", signed,
        CONSUMER_KEY, CONSUMER_SECRET, accessToken, tokenSecret, null, null).toHeaderString();
    HttpRequest httpRequest = new HttpRequest("Photoshake", "--FlickrPhotoshake--");
    httpRequest.setHeader("Authorization", authStr);
    StringBuilder response = new StringBuilder();
    return httpRequest.postMultipart(url, new MultipartPart[] {
        new MultipartPart(PartType.Data, "title", request.title),
        new MultipartPart(PartType.Data, "description", request.description),
        new MultipartPart(PartType.File, "photo", path, path)
    }, null, response) && isOk(response);
  }

  /**
   * Flickr answers 200 also on errors; the rsp element's stat tells them apart.
   */
  private static boolean isOk(CharSequence response) {
    return response.toString().contains("stat=\"ok\"");
  }
}
