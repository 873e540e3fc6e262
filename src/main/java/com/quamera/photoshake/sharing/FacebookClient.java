package com.quamera.photoshake.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URLDecoder;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.OAuthParams;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;

/**
 * Facebook through its login dialog (OAuth 2.0, the token flow for apps that sign in in a web
 * view) and the Graph API. The session lives in the "facebook-session" preferences until it
 * expires or the saved logins are removed.
 */
public final class FacebookClient implements DialogInterface.OnDismissListener {
  static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
  static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";
  static final String UPLOAD_URL = "https://graph.facebook.com/me/photos";

  private final Activity activity;
  private String accessToken;
  private AuthDialog dialog;
  private LoginCallback callback;

  public FacebookClient(Activity activity) {
    this.activity = activity;
  }

  /**
   * Uses the saved session while it lasts, else opens the login dialog. Calls back on the UI
   * thread.
   */
  public final void login(LoginCallback callback) {
    SharedPreferences session = activity.getSharedPreferences("facebook-session",
        Context.MODE_PRIVATE);
    accessToken = session.getString("access_token", null);
    long expires = session.getLong("expires", 0);
    if (accessToken != null && (expires == 0 || System.currentTimeMillis() < expires)) {
      callback.onResult(ShareResult.Success);
      return;
    }
    this.callback = callback;
    String loginUrl = "https://www.facebook.com/dialog/oauth?client_id=" + APP_ID
        + "&redirect_uri=" + TextUtil.urlEncode(REDIRECT_URL, true)
        + "&response_type=token&scope=publish_actions";
    dialog = new AuthDialog(activity, "Facebook", loginUrl, REDIRECT_URL);
    dialog.setOnDismissListener(this);
    dialog.show();
  }

  /**
   * The login dialog closed: with a token (and its lifetime in seconds) on success, with
   * error=access_denied when the user declined, with nothing when the user closed it.
   */
  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    OAuthParams result = dialog.getResult();
    if (result == null || "access_denied".equals(result.get("error"))) {
      callback.onResult(ShareResult.UserCanceled);
      return;
    }
    if (result.get("access_token") == null) {
      callback.onResult(ShareResult.LoginFailed);
      return;
    }
    accessToken = URLDecoder.decode(result.get("access_token"));
    long expires = 0;
    try {
      expires = System.currentTimeMillis() + Long.parseLong(result.get("expires_in")) * 1000;
    } catch (NumberFormatException e) {
      // no lifetime given: the token does not expire
    }
    activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
        .putString("access_token", accessToken)
        .putLong("expires", expires)
        .commit();
    callback.onResult(ShareResult.Success);
  }

  /**
   * Posts the picture with the caption to the user's photos on a worker thread; the result
   * comes back on the UI thread.
   */
  public final void upload(final String path, final String caption, final ResultCallback callback) {
    new Thread(() -> {
      HttpRequest request = new HttpRequest("Photoshake", "--FacebookPhotoshake--");
      boolean ok = request.postMultipart(UPLOAD_URL, new MultipartPart[] {
          new MultipartPart(PartType.Data, "access_token", accessToken),
          new MultipartPart(PartType.Data, "message", caption),
          new MultipartPart(PartType.File, "source", path, path)
      }, null, new StringBuilder());
      final ShareResult result = ok ? ShareResult.Success
          : request.getStatusCode() < 0 ? ShareResult.CannotConnectServer
          : ShareResult.UploadFailed;
      UiThread.post(() -> callback.onResult(result));
    }).start();
  }

  /**
   * Sign-in runs in a dialog, not in another activity, so no activity result concerns it.
   */
  public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
