/*
 * A sorted map of string parameters for OAuth requests. It parses query strings and writes its
 * entries out three ways: as a form or query body, as Authorization header fields, and as the
 * sorted list used in a signature base string. Each key holds one value; a later put replaces the
 * earlier one, and no encoding is applied when writing out.
 */
package com.quamera.photoshake.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public final class OAuthParams {
    /**
     * Raw TreeMap of String keys to String values; its ascending key order is the order
     * toQueryString and toHeaderString write.
     */
    private TreeMap params = new TreeMap();

    /**
     * Splits on & and then on =; only pieces that split into exactly two parts are kept, so
     * "a=1&flag&b=x=y&c=" gives just a=1. Null input returns null.
     */
    public static OAuthParams parse(String input) {
        OAuthParams result = null;
        if(input != null) {
            result = new OAuthParams();
            String[] part = input.split("&");
            for(int i = 0; i < part.length; i++) {
                String[] name_value = part[i].split("=");
                if(name_value.length == 2)
                    result.put(name_value[0], name_value[1]);
            }
        }
        return result;
    }

    /**
     * Returns the decoded query of urlString, or null when it has none or is not a valid URI.
     */
    public static String extractQuery(String urlString) {
        String result = null;
        try {
            URI uri = new URI(urlString);
            result = uri.getQuery();
        }
        catch(URISyntaxException ex) {
        }
        return result;
    }

    public final String get(String key) {
        return (String) params.get(key);
    }

    public final Set entries() {
        return params.entrySet();
    }

    public final void put(String key, String value) {
        params.put(key, value);
    }

    public final String toQueryString() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            if(first)
                first = false;
            else
                result.append("&");
            result.append(entry.getKey().toString() + "=" + entry.getValue().toString());
        }
        return result.toString();
    }

    public final String toHeaderString() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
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
     * Sorts the key=value pairs as whole strings and joins them with &, e.g. {b: 2, a: 1} gives
     * "a=1&b=2"; an empty map gives an empty string.
     */
    public final String toSignatureBase() {
        Vector parameters = new Vector();
        for(Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            parameters.add(entry.getKey().toString() + "=" + entry.getValue().toString());
        }
        Collections.sort(parameters);
        StringBuilder sb = new StringBuilder();
        for(Iterator i = parameters.iterator(); i.hasNext();) {
            String pair = (String) i.next();
            if(sb.length() > 0)
                sb.append("&");
            sb.append(pair);
        }
        return sb.toString();
    }
}
