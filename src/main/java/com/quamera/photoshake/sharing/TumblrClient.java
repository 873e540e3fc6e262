package com.quamera.photoshake.sharing;

import java.net.URLDecoder;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;

/**
 * Tumblr's write API (v1): every request carries the account's email and password, so signing
 * in only checks them and the saved key holds them.
 */
public final class TumblrClient {
  static final String AUTHENTICATE_URL = "https://www.tumblr.com/api/authenticate";
  static final String WRITE_URL = "https://www.tumblr.com/api/write";

  private String email;
  private String password;

  /**
   * Checks the email and password with the server (network; worker thread).
   */
  public final ShareResult login(String email, String password) {
    HttpRequest request = new HttpRequest("Photoshake", "--TumblrPhotoshake--");
    request.setHeader("Content-Type", "application/x-www-form-urlencoded");
    String body = "email=" + TextUtil.urlEncode(email, true)
        + "&password=" + TextUtil.urlEncode(password, true);
    if (request.request(AUTHENTICATE_URL, "POST", body, new StringBuilder())) {
      this.email = email;
      this.password = password;
      return ShareResult.Success;
    }
    return request.getStatusCode() < 0 ? ShareResult.CannotConnectServer
        : ShareResult.LoginFailed;
  }

  /**
   * Takes back a key from getKey, without network; the next upload shows whether it still works.
   */
  public final ShareResult loginWithToken(String key) {
    String[] parts = key == null ? new String[0] : key.split(";");
    if (parts.length != 2) {
      return ShareResult.LoginFailed;
    }
    email = URLDecoder.decode(parts[0]);
    password = URLDecoder.decode(parts[1]);
    return ShareResult.Success;
  }

  /**
   * The URL-encoded email and password joined by ';'.
   */
  public final String getKey() {
    return TextUtil.urlEncode(email, true) + ";" + TextUtil.urlEncode(password, true);
  }

  /**
   * Posts the picture as a photo post with the caption (network; worker thread). The server
   * answers 201 Created with the new post's id.
   */
  public final boolean upload(String path, String caption) {
    if (email == null || password == null) {
      return false;
    }
    HttpRequest request = new HttpRequest("Photoshake", "--TumblrPhotoshake--");
    return request.postMultipart(WRITE_URL, new MultipartPart[] {
        new MultipartPart(PartType.Data, "email", email),
        new MultipartPart(PartType.Data, "password", password),
        new MultipartPart(PartType.Data, "type", "photo"),
        new MultipartPart(PartType.Data, "caption", caption),
        new MultipartPart(PartType.Data, "generator", "Photoshake"),
        new MultipartPart(PartType.File, "data", path, path)
    }, null, new StringBuilder());
  }
}
