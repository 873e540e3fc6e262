/*
 * Signs and sends OAuth 1.0 requests with HMAC-SHA1 over HttpURLConnection. execute turns any
 * query string in the URL into parameters. buildSignedParams adds the oauth_ protocol values,
 * builds the signature base from the method, the URL without its query and all parameters sorted,
 * and signs it through computeSignature. sendRequest puts only the oauth_ values in the
 * Authorization header and, for POST, writes the body parameters as a form. The response body goes
 * into the caller's StringBuilder, and the HTTP status or -1 is returned.
 */
package com.quamera.photoshake.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OAuthHelper {
    /**
     * Returns the HTTP status code, or -1 when none can be obtained; response lines are appended
     * to result with their line breaks removed.
     */
    private static int sendRequest(OAuthParams headerParams, String url, String method, OAuthParams params, StringBuilder result) {
        HttpURLConnection conn = null;
        int responseCode = -1;
        try {
            URL u = new URL(url);

            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("User-Agent", "Photoshake");

            // Values go into the header as stored, quoted and joined by commas with no spaces,
            // e.g. oauth_nonce="abc",oauth_version="1.0"; of these, only oauth_signature has been
            // URL-encoded, by computeSignature.
            String header = "OAuth " + buildAuthHeader(headerParams);
            conn.setRequestProperty("Authorization", header);
            Log.d("OAuth", "Authorization header set");
            // Sent with the method it is signed for.
            conn.setRequestMethod(method);

            if(method.equals("POST")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.connect();
                OutputStream o = new BufferedOutputStream(conn.getOutputStream());
                // params must not be null for POST. Its pairs are written as key=value joined by
                // &, with no encoding beyond what the caller stored.
                o.write(params.toQueryString().getBytes("utf-8"));
                o.flush();
            }

            responseCode = conn.getResponseCode();
            conn.getResponseMessage();
            // HttpURLConnection throws IOException here for error statuses, which leads to the
            // handler below that still reads the status code.
            InputStream is = conn.getInputStream();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is), 1000);
            String line = rd.readLine();
            while(line != null) {
                result.append(line);
                line = rd.readLine();
            }
            is.close();
            conn.disconnect();
        }
        catch(IOException ex) {
            // Report the status code even when the response body cannot be read
            responseCode = -1;
            try { responseCode = conn.getResponseCode(); }
            catch(Exception e) {}
        }
        catch(Exception ex) {
            if(conn != null)
                conn.disconnect();
            responseCode = -1;
        }
        return responseCode;
    }

    /**
     * path is the full URL, including any query. token, callback and verifier are left out when
     * null, and a null tokenSecret signs with an empty token secret. Returns sendRequest's status
     * code.
     */
    public static int execute(String path, String method, OAuthParams params, String consumerKey, String consumerSecret, String token, String tokenSecret, String callback, String verifier, StringBuilder result) {
        // Parameters in the query string of the path are part of the signature
        OAuthParams queryParams = OAuthParams.parse(OAuthParams.extractQuery(path));

        // Build and send the request
        OAuthParams headerParams = OAuthHelper.buildSignedParams(queryParams, path, method, params, consumerKey, consumerSecret, token, tokenSecret, callback, verifier);
        return OAuthHelper.sendRequest(headerParams, path, method, params, result);
    }

    /**
     * Returns only the oauth_ entries plus oauth_signature, ready for the header. When request is
     * non-null, that object itself receives the body and oauth_ entries rather than a copy. Body
     * entries are signed only for POST.
     */
    public static OAuthParams buildSignedParams(OAuthParams request, String path, String method, OAuthParams body, String consumerKey, String consumerSecret, String token, String tokenSecret, String callback, String verifier) {
        long timestamp = Calendar.getInstance().getTimeInMillis();
        // oauth_timestamp is in whole seconds, e.g. 12345678 ms becomes "12345".
        String time = new Long(timestamp / 1000).toString();
        String nonce = generateNonce();

        String version = "1.0";
        String signatureMethod = "HMAC-SHA1";

        OAuthParams oauth = new OAuthParams();
        oauth.put("oauth_timestamp", time);
        oauth.put("oauth_nonce", nonce);
        oauth.put("oauth_version", version);
        oauth.put("oauth_signature_method", signatureMethod);
        oauth.put("oauth_consumer_key", consumerKey);
        if(token != null)
            oauth.put("oauth_token", token);
        if(callback != null)
            oauth.put("oauth_callback", callback);
        if(verifier != null)
            oauth.put("oauth_verifier", verifier);

        OAuthParams params = request;
        if(params == null)
            params = new OAuthParams();
        if(method.equals("POST") && body != null)
            for(Iterator i = body.entries().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                params.put((String) entry.getKey(), (String) entry.getValue());
            }
        // oauth_ entries go in last, so they replace any query or body parameter of the same name,
        // since the map keeps one value per key.
        for(Iterator i = oauth.entries().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            params.put((String) entry.getKey(), (String) entry.getValue());
        }

        String normalizedUrl = normalizeUrl(path);
        String normalizedRequestParameters = params.toSignatureBase();

        String base = method + "&" +
                TextUtil.urlEncode(normalizedUrl, true) + "&" +
                TextUtil.urlEncode(normalizedRequestParameters, true);

        String signature = computeSignature(base, consumerSecret, tokenSecret);
        oauth.put("oauth_signature", signature);

        return oauth;
    }

    /**
     * Builds a 17-character nonce, as i runs from 0 through 16, from letters and digits picked
     * with Math.random.
     */
    private static String generateNonce() {
        StringBuilder sb = new StringBuilder();
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for(int i = 0; i <= 16; i++) {
            int j = (int) (Math.random() * base.length() - 1.0);
            sb.append(base.charAt(j));
        }
        return sb.toString();
    }

    /**
     * Produces the same format as OAuthParams.toHeaderString: key="value" pairs in key order,
     * joined by commas.
     */
    private static String buildAuthHeader(OAuthParams params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Iterator i = params.entries().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            if(first)
                first = false;
            else
                result.append(",");
            result.append(entry.getKey().toString() + "=\"" + entry.getValue().toString() + "\"");
        }
        return result.toString();
    }

    /**
     * The query is left out: its parameters are signed among the others, not as part of the URL.
     */
    private static String normalizeUrl(String input) {
        String result = null;
        try {
            // Text before the first '?' keeps the scheme, host and path, and normalize removes .
            // and .. segments. An unparsable URL gives null.
            URI uri = new URI(input.split("\\?")[0]);
            result = uri.normalize().toString();
        }
        catch(URISyntaxException ex) {
        }
        return result;
    }

    /**
     * The key is encode(consumerSecret)&encode(tokenSecret), with an empty second part when
     * tokenSecret is null; e.g. "cs" and null give "cs&". Returns the URL-encoded signature, or
     * null if any step throws.
     */
    private static String computeSignature(String baseString, String consumerSecret, String tokenSecret) {
        consumerSecret = TextUtil.urlEncode(consumerSecret, true);
        if(tokenSecret != null)
            tokenSecret = TextUtil.urlEncode(tokenSecret, true);
        else
            tokenSecret = "";
        String keyString = consumerSecret + "&" + tokenSecret;
        byte[] keyBytes;
        try {
            keyBytes = keyString.getBytes("utf-8");
            byte[] text = baseString.getBytes("utf-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            byte[] sig = mac.doFinal(text);
            return TextUtil.urlEncode(new String(Base64.encode(sig)), true);
        }
        catch(Exception ex) {
        }
        return null;
    }
}
