package com.quamera.photoshake.sharing;

import java.io.File;
import java.net.URLDecoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;
import com.quamera.photoshake.util.XmlUtil;

/**
 * Picasa Web Albums: signs in with Google ClientLogin (user name and password) and uploads to the
 * account's default album. Every call does network I/O and runs on a worker thread.
 */
public final class PicasaClient {
  static final String CLIENT_LOGIN_URL = "https://www.google.com/accounts/ClientLogin";
  static final String UPLOAD_URL =
      "https://picasaweb.google.com/data/feed/api/user/default/albumid/default";

  private String username;
  private String password;
  private String authToken;

  private HttpRequest httpClient = new HttpRequest("Photoshake", "--PicasawebOPFG890--");

  /**
   * Google ClientLogin for the given service ("lh2" is Picasa, "blogger" Blogger). On Success the
   * token for "Authorization: GoogleLogin auth=" is appended to tokenOut.
   */
  public static ShareResult authenticate(String service, HttpRequest httpClient,
      String username, String password, StringBuilder tokenOut) {
    httpClient.reset();
    httpClient.setHeader("Content-Type", "application/x-www-form-urlencoded");
    String body = "accountType=HOSTED_OR_GOOGLE"
        + "&Email=" + TextUtil.urlEncode(username, true)
        + "&Passwd=" + TextUtil.urlEncode(password, true)
        + "&service=" + service
        + "&source=Quamera-Photoshake-1";
    StringBuilder response = new StringBuilder();
    if (!httpClient.request(CLIENT_LOGIN_URL, "POST", body, response)) {
      return httpClient.getStatusCode() < 0 ? ShareResult.CannotConnectServer
          : ShareResult.LoginFailed;
    }
    // The reply holds the lines SID=, LSID= and Auth=; only Auth is used.
    int start = response.indexOf("Auth=");
    if (start == -1) {
      return ShareResult.LoginFailed;
    }
    int end = response.indexOf("\n", start);
    if (end == -1) {
      end = response.length();
    }
    tokenOut.append(response.substring(start + "Auth=".length(), end).trim());
    return ShareResult.Success;
  }

  public final ShareResult login(String username, String password) {
    StringBuilder tokenBuilder = new StringBuilder();
    ShareResult result = authenticate("lh2", httpClient, username, password, tokenBuilder);
    if (result == ShareResult.Success) {
      this.username = username;
      this.password = password;
      this.authToken = tokenBuilder.toString();
    }
    return result;
  }

  /**
   * Signs in again with a key from getKey; null gives LoginFailed.
   */
  public final ShareResult loginWithToken(String key) {
    if (key == null) {
      return ShareResult.LoginFailed;
    }
    String[] parts = key.split(";");
    if (parts.length != 2) {
      return ShareResult.LoginFailed;
    }
    return login(URLDecoder.decode(parts[0]), URLDecoder.decode(parts[1]));
  }

  /**
   * The saved form of the sign-in: the URL-encoded user name and password joined by ';', which
   * the Blogger login splits too.
   */
  public final String getKey() {
    return TextUtil.urlEncode(username, true) + ";" + TextUtil.urlEncode(password, true);
  }

  /**
   * Uploads the picture with the caption as its description. Returns the picture's own URL when
   * imageUrl is set (for an img tag), else the URL of its page on the site; null on failure.
   */
  public final String uploadImage(String path, String caption, boolean imageUrl) {
    httpClient.reset();
    httpClient.setHeader("Authorization", "GoogleLogin auth=" + authToken);
    httpClient.setHeader("GData-Version", "2");
    httpClient.setHeader("MIME-version", "1.0");
    MultipartPart entry = new MultipartPart(PartType.Data, "entry",
        "<entry xmlns='http://www.w3.org/2005/Atom'>"
            + "<title>" + TextUtil.escapeXml(new File(path).getName()) + "</title>"
            + "<summary>" + TextUtil.escapeXml(caption) + "</summary>"
            + "<category scheme='http://schemas.google.com/g/2005#kind'"
            + " term='http://schemas.google.com/photos/2007#photo'/>"
            + "</entry>");
    entry.contentType = "application/atom+xml";
    MultipartPart photo = new MultipartPart(PartType.File, "photo", path, path);
    StringBuilder response = new StringBuilder();
    if (!httpClient.postMultipart(UPLOAD_URL, new MultipartPart[] { entry, photo },
        "multipart/related", response)) {
      return null;
    }
    Document doc = XmlUtil.parseXml(response.toString());
    if (doc == null) {
      return null;
    }
    NodeList nodes = XmlUtil.selectNodes(doc, imageUrl ? "entry/content" : "entry/link");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element el = (Element) nodes.item(i);
      if (imageUrl) {
        return el.getAttribute("src");
      }
      if (el.getAttribute("rel").equals("alternate")) {
        return el.getAttribute("href");
      }
    }
    return null;
  }
}
