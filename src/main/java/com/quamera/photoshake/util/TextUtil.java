package com.quamera.photoshake.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class TextUtil {

    /**
     * Percent-encodes s as UTF-8. With rfc3986 only A-Z a-z 0-9 - . _ ~ stay as they are and a
     * space becomes %20, the form OAuth signs; without it, as an HTML form does (a space becomes
     * +). Returns null for null.
     */
    public static String urlEncode(String s, boolean rfc3986) {
        if (s == null) {
            return null;
        }
        try {
            String encoded = URLEncoder.encode(s, "UTF-8");
            if (!rfc3986) {
                return encoded;
            }
            return encoded.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Escapes text for XML, as the saved documents do.
     */
    public static String escapeXml(String s) {
        return LicenseChecker.escapeXml(s);
    }
}
