/*
 * Signs in to Twitter in one of two ways: by checking a saved token and secret against
 * verify_credentials, or by an xAuth exchange of user name and password for a token. It then
 * uploads a photo to a photo host through delegated verification headers (OAuth Echo) and posts a
 * status with the link. The token fields are set only by the two login methods and are read by
 * getCredentialsString, uploadPhoto and postStatus, so a login must succeed first. In both logins,
 * status 200 means Success, another positive status LoginFailed, and zero or less
 * CannotConnectServer.
 */
package com.quamera.photoshake.sharing;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.MultipartPart;
import com.quamera.photoshake.util.OAuthHelper;
import com.quamera.photoshake.util.OAuthParams;
import com.quamera.photoshake.util.PartType;
import com.quamera.photoshake.util.TextUtil;
import com.quamera.photoshake.util.XmlUtil;

public final class TwitterClient {

    /**
     * Set only after a successful login; both are used to sign every later request.
     */
    private String accessToken;
    private String tokenSecret;
    private String screenName;

    public final ShareResult loginWithSavedCredentials(String credentials) {
        ShareResult result;
        if (credentials == null) {
            result = ShareResult.LoginFailed;
        } else {
            // Expects "token;secret" as made by getCredentialsString, e.g. "abc;def". A value
            // containing a further ';' splits into three parts and fails without any network call.
            String[] parts = credentials.split(";");
            if (parts.length != 2) {
                result = ShareResult.LoginFailed;
            } else {
                String token = parts[0];
                String secret = parts[1];
                int statusCode = OAuthHelper.execute(
                        "http://api.twitter.com/1/account/verify_credentials.xml",
                        "GET", null,
                        "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                        token, secret, null, null, new StringBuilder());
                // The fields are assigned only after the server accepts the pair, so a failed
                // check keeps the previous session.
                if (statusCode == 200) {
                    accessToken = token;
                    tokenSecret = secret;
                    result = ShareResult.Success;
                } else {
                    if (statusCode > 0) {
                        result = ShareResult.LoginFailed;
                    } else {
                        result = ShareResult.CannotConnectServer;
                    }
                }
            }
        }
        return result;
    }

    public final ShareResult loginWithPassword(String userName, String password) {
        OAuthParams oAuthParams = new OAuthParams();
        // The xAuth values are URL-encoded before they join the signed parameters. No token or
        // secret is passed, since none exists yet.
        oAuthParams.put("x_auth_username", TextUtil.urlEncode(userName, true));
        oAuthParams.put("x_auth_password", TextUtil.urlEncode(password, true));
        oAuthParams.put("x_auth_mode", "client_auth");
        StringBuilder response = new StringBuilder();
        int statusCode = OAuthHelper.execute("https://api.twitter.com/oauth/access_token", "POST",
                oAuthParams, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                null, null, null, null, response);
        ShareResult result;
        if (statusCode == 200) {
            // The reply is form-encoded; the fields are taken as given, with no null check.
            oAuthParams = OAuthParams.parse(response.toString());
            accessToken = oAuthParams.get("oauth_token");
            tokenSecret = oAuthParams.get("oauth_token_secret");
            screenName = oAuthParams.get("screen_name");
            result = ShareResult.Success;
        } else {
            if (statusCode > 0) {
                result = ShareResult.LoginFailed;
            } else {
                result = ShareResult.CannotConnectServer;
            }
        }
        return result;
    }

    public final String getCredentialsString() {
        // String.valueOf turns a null token into "null", so before any login this returns
        // "null;null".
        return new StringBuilder(String.valueOf(accessToken)).append(";").append(tokenSecret)
                .toString();
    }

    public final String uploadPhoto(String filePath, String content) {
        String imageUrl = null;
        String authHeader = "OAuth realm=\"http://api.twitter.com\", ";
        // Signs a GET to verify_credentials.json, not the upload URL, because the photo host
        // replays that request to verify the user. Each signed pair is appended as key="value",
        // followed by ", ".
        for (Map.Entry entry : (Set<Map.Entry>)
                OAuthHelper.buildSignedParams(null,
                        "https://api.twitter.com/1/account/verify_credentials.json", "GET", null,
                        "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                        accessToken, tokenSecret, null, null).entries()) {
            authHeader = new StringBuilder(String.valueOf(authHeader))
                    .append((String) entry.getKey())
                    .append("=\"")
                    .append((String) entry.getValue())
                    .append("\", ")
                    .toString();
        }

        // Drops the trailing ", " left by the loop, so the header ends with the last value's
        // closing quote.
        authHeader = authHeader.substring(0, authHeader.length() - 2);
        HttpRequest request = new HttpRequest("PhotoShake", "psASDFGUIO---");
        request.setHeader("X-Verify-Credentials-Authorization", authHeader);
        request.setHeader("X-Auth-Service-Provider",
                "https://api.twitter.com/1/account/verify_credentials.json");

        StringBuilder response = new StringBuilder();

        // postMultipart is true only on a 2xx reply; otherwise imageUrl stays null and null is
        // returned.
        if (request.postMultipart("http://api.twitpic.com/2/upload.xml",
                new MultipartPart[]{
                    new MultipartPart(PartType.Data, "key", "YOUR_TWITPIC_API_KEY"),
                    new MultipartPart(PartType.Data, "message", content),
                    new MultipartPart(PartType.File, "media", filePath, filePath)
                }, null, response)) {
            // Any parse or lookup failure returns null instead of throwing to the caller.
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(
                        response.toString().getBytes()));
                // The text of the image element's url child is the link that postStatus appends to
                // the tweet.
                Node node = XmlUtil.selectNode(doc, "/image/url");
                imageUrl = XmlUtil.getTextValue(node);
            } catch (Exception ex) {
                return null;
            }
        }

        return imageUrl;
    }

    public final boolean postStatus(String content, String url) {
        content = TextUtil.urlEncode(content + " " + url, true);
        OAuthParams oAuthParams = new OAuthParams();
        oAuthParams.put("status", content);
        StringBuilder response = new StringBuilder();
        // Only exactly 200 counts as posted; any other status, including other 2xx codes, gives
        // false.
        return OAuthHelper.execute("http://api.twitter.com/statuses/update.xml", "POST", oAuthParams,
                "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                accessToken, tokenSecret, null, null, response) == 200;
    }
}
