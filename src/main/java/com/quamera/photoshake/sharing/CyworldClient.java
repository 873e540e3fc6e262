/*
 * Signs a user in to a photo service through an OAuth token exchange, then lists their photo
 * folders and uploads images into them. login first tries saved credentials from getCredentials by
 * fetching the folder list. If that fails, it obtains a request token and shows an AuthDialog
 * whose dismiss listener carries the flow on. The package-visible token fields are shared with
 * that listener, and fetchFolders and uploadPhoto sign each request with whatever those fields
 * hold.
 */
package com.quamera.photoshake.sharing;

import android.content.Context;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.OAuthHelper;
import com.quamera.photoshake.util.OAuthParams;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;
import com.quamera.photoshake.util.XmlUtil;

public final class CyworldClient {
  /**
   * Consumer credentials passed to every signed request this class makes.
   */
  static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
  static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

  /**
   * Folder list filled by fetchFolders; this class only ever appends to it.
   */
  private Vector<AlbumInfo> folders = new Vector<AlbumInfo>();
 
  /**
   * Holds the request token after login's request-token step, or the token restored from saved
   * credentials.
   */
  String accessToken;
  String tokenSecret;
  String verifier;
  boolean loggedIn = false;
 
  /**
   * Reads oauth_token and oauth_token_secret from a form-encoded body; each value runs to the next
   * '&' or to the end. Example: "oauth_token=ab&oauth_token_secret=cd" gives accessToken "ab" and
   * tokenSecret "cd". The first marker cannot match inside the second, because there "oauth_token"
   * is followed by '_'. The secret is searched for only when a token was found, and a missing key
   * leaves its field unchanged.
   */
  void parseTokenResponse(String response) {
    final String tokenMarker = "oauth_token=";
    final String secretMarker = "oauth_token_secret=";
 
    int start, end;
    start = response.indexOf(tokenMarker);
    if (start != -1) {
      end = response.indexOf("&", start);
      if (end == -1)
        end = response.length();
      accessToken = response.substring(start + tokenMarker
          .length(), end);
 
      start = response.indexOf(secretMarker);
      if (start != -1) {
        end = response.indexOf("&", start);
        if (end == -1)
          end = response.length();
        tokenSecret = response.substring(start + secretMarker
            .length(), end);
      }
    }
  }
 
  /**
   * Sends a signed POST asking for photo folders; on a 2xx reply each Folder element becomes an
   * AlbumInfo with its name and number. Any exception while parsing returns false, possibly after
   * some folders were already added. login also uses this call to test whether saved tokens still
   * work.
   */
  boolean fetchFolders() {
    String sUrl = "http://openapi.nate.com/OApi/RestApi/CY/200110/xml_RetrieveFolderList/v1";
 
    OAuthParams params = new OAuthParams();
    params.put("menuType", "photo");
    StringBuilder responseBuilder = new StringBuilder();
    int sc = OAuthHelper.execute(sUrl, "POST", params,
        CONSUMER_KEY, CONSUMER_SECRET,
        accessToken, tokenSecret, null, null, responseBuilder);
    if (sc >= 200 && sc < 300) {
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory
            .newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(
            responseBuilder.toString())));
        NodeList folderNodes = XmlUtil.selectNodes(doc,
            "/ArrayOfFolder/Folder");
        int len = folderNodes.getLength();
        for (int i = 0; i < len; i++) {
          Node folderNode = folderNodes.item(i);
          AlbumInfo album = new AlbumInfo(this);
          album.name = XmlUtil.getTextValue(XmlUtil
              .selectNode(folderNode, "folderName"));
          album.id = XmlUtil.getTextValue(XmlUtil
              .selectNode(folderNode, "folderNo"));
          folders.add(album);
        }
        return true;
      } catch (Exception e) {
 
      }
    }
    return false;
  }
 
  /**
   * Joins the tokens as "token;secret", the form login splits back apart; before any token is held
   * this gives "null;null".
   */
  public final String getCredentials() {
    StringBuilder sb = new StringBuilder();
    sb.append(accessToken);
    sb.append(";");
    sb.append(tokenSecret);
    return sb.toString();
  }
 
  /**
   * Returns true when saved credentials pass the folder check or when the authorization dialog is
   * shown. In the dialog case the outcome is reported later from the dismiss listener; every other
   * failure calls back before returning.
   */
  public final boolean login(Context context, String cred, LoginCallback callback) {
    if (cred != null) {
      String[] parts = cred.split(";");
      // A cred string that does not split into exactly two parts leaves the current tokens in
      // place for the folder check.
      if (parts.length == 2) {
        accessToken = parts[0];
        tokenSecret = parts[1];
      }
      if (fetchFolders()) {
        loggedIn = true;
        callback.onResult(ShareResult.Success);
        return true;
      }
      // The saved tokens were refused: a failed request below must not leave them set.
      accessToken = null;
      tokenSecret = null;
    }
 
    String sUrl = "https://oauth.nate.com/OAuth/GetRequestToken/V1a";
    OAuthParams params = new OAuthParams();
    StringBuilder tokenBuilder = new StringBuilder();
    // The URL-encoded callback address goes with the request-token call; a negative status is
    // reported as CannotConnectServer.
    int sc = OAuthHelper.execute(sUrl, "POST", params, CONSUMER_KEY,
        CONSUMER_SECRET, null, null, TextUtil.urlEncode(
            "photoshake://login_success", true),
        null, tokenBuilder);
    if (sc >= 0) {
      if (sc >= 200 && sc < 300)
        parseTokenResponse(tokenBuilder.toString());
      // The fields are cleared above when saved credentials fail, so a non-2xx reply ends as
      // LoginFailed unless tokens were already set before the call.
      if (accessToken != null && tokenSecret != null) {
        String callbackUrl = "photoshake://login_success";
        // The request token goes into the authorize URL the dialog loads; callbackUrl matches the
        // address sent when asking for the token.
        String loginUrl = "https://oauth.nate.com/OAuth/Authorize/V1a?oauth_token=" + accessToken;
 
        final AuthDialog dlg = new AuthDialog(context, "Cyworld", loginUrl, callbackUrl);
        dlg.applyLightTheme();
        dlg.setOnDismissListener(new CyworldAuthDismissListener(this, dlg, params, callback));
        dlg.show();
        return true;
      } else {
        callback.onResult(ShareResult.LoginFailed);
      }
    } else {
      callback.onResult(ShareResult.CannotConnectServer);
    }
 
    return false;
  }
 
  /**
   * Uploads in two steps: a multipart upload of the file, whose XML reply names the stored photo
   * under Data/Attach/AttachNm, then a signed call that registers that photo in the folder with a
   * fixed title and desc as content. Returns true only when the second call gets a 2xx status; the
   * first step is judged only by postMultipart's return value.
   */
  public final boolean uploadPhoto(String folderNo, String photoPath, String desc) {
    String sUrl = "http://openapi.nate.com/OApi/CyPhotoRestApi/V1";
    // The OAuth header is built here because this request goes through HttpRequest directly
    // instead of OAuthHelper.execute.
    String authStr = "OAuth " + OAuthHelper.buildSignedParams(
        null,
        sUrl,
        "POST",
        null,
        CONSUMER_KEY,
        CONSUMER_SECRET,
        accessToken,
        tokenSecret,
        null,
        null).toHeaderString();
    HttpRequest httpRequest = new HttpRequest("photoShakeUA",
        "-----XCYUA789as");
    httpRequest.setHeader("Authorization", authStr);
    MultipartPart[] mparts = new MultipartPart[1];
    mparts[0] = new MultipartPart(
        PartType.File,
        "file",
        photoPath,
        photoPath,
        (byte)0);
 
    StringBuilder responseBuilder = new StringBuilder();
    if (httpRequest.postMultipart(sUrl, mparts, null, responseBuilder)) {
      String photoUrl;
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(
            responseBuilder.toString())));
        Node attachNmNode = XmlUtil.selectNode(doc,
            "/Data/Attach/AttachNm");
        photoUrl = XmlUtil.getTextValue(attachNmNode);
 
        OAuthParams params = new OAuthParams();
        params.put("folderNo", folderNo);
        // Values are URL-encoded before they go into the signed parameters.
        params.put("title", TextUtil.urlEncode("PhotoShake Photo", true));
        params.put("content", TextUtil.urlEncode(desc, true));
        params.put("photoUrls", TextUtil.urlEncode(photoUrl, true));
 
        responseBuilder = new StringBuilder();
        sUrl = "https://openapi.nate.com/OApi/RestApiSSL/CY/200110/xml_RegisterPhotoItem/v1";
        int sc = OAuthHelper.execute(sUrl, "POST",  params, CONSUMER_KEY,
            CONSUMER_SECRET, accessToken, tokenSecret, null, null, responseBuilder);
        if (sc >= 200 && sc < 300) {
          return true;
        }
      } catch (Exception e) {
        return false;
      }
    }
 
    return false;
  }
 
  public final boolean isLoggedIn() {
    // Set in this class only when saved credentials pass the folder check.
    return loggedIn;
  }
 
  public final Vector<AlbumInfo> getFolders() {
    return folders;
  }
}
