/*
 * Builds and sends HTTP requests for the sharing clients. request sends a UTF-8 string body, and
 * postMultipart assembles a multipart body in memory from MultipartPart values. Both go through
 * send, which applies the user agent, the stored headers and the content type, then appends a 2xx
 * reply to the caller's StringBuilder. The status of the last reply stays readable, and callers
 * use it to tell a connection failure (-1) from a rejection. Headers persist across requests until
 * reset is called.
 */
package com.quamera.photoshake.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends requests with HttpURLConnection, so the JVM's proxy settings apply to them. One object
 * can serve several requests: reset clears the headers set for the last one.
 */
public final class HttpRequest {
    private final String userAgent;
    private final String boundary;
    /**
     * Insertion order is kept, so headers go out in the order they were set; setting a name again
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Cleared to -1 by reset, postMultipart and send, so it never shows an earlier request's
     * status.
     */
    private int statusCode = -1;

    public HttpRequest(String userAgent, String boundary) {
        this.userAgent = userAgent;
        this.boundary = boundary;
    }

    public final void reset() {
        headers.clear();
        statusCode = -1;
    }

    public final void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * The status of the last reply, -1 when there was none.
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Sends the body (UTF-8; none when null) with the headers set. True on a 2xx reply, whose
     * body is appended to out.
     */
    public final boolean request(String url, String method, String body, StringBuilder out) {
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, an IOException, which is
            // why the catch is needed.
            return send(url, method, null, body == null ? null : body.getBytes("UTF-8"), out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the parts as multipart/form-data, or as the multipart type given (such as
     * "multipart/related", whose parts go without form-data names). True on a 2xx reply, whose
     * body is appended to out.
     */
    public final boolean postMultipart(String url, MultipartPart[] parts, String multipartType,
            StringBuilder out) {
        // Cleared before the body is built, so a file that cannot be read leaves -1, which callers
        // report as CannotConnectServer.
        statusCode = -1;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (MultipartPart part : parts) {
                // Only form-data parts get a Content-Disposition; multipart/related parts carry
                // just their optional Content-Type.
                writePart(body, part, multipartType == null);
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
        String type = multipartType == null ? "multipart/form-data" : multipartType;
        // With boundary "--X--" and no type given, this sends "multipart/form-data;
        // boundary=--X--".
        return send(url, "POST", type + "; boundary=" + boundary, body.toByteArray(), out);
    }

    private void writePart(OutputStream out, MultipartPart part, boolean formData)
            throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
        if (formData) {
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.type == PartType.File) {
                // Only the last path segment is sent, so "/sdcard/a/b.jpg" becomes "b.jpg"; the
                // bytes come from part.value below.
                head.append("; filename=\"").append(new File(part.fileName).getName()).append('"');
            }
            head.append("\r\n");
        }
        if (part.contentType != null) {
            head.append("Content-Type: ").append(part.contentType).append("\r\n");
        }
        // The blank line ends the part headers and starts its content.
        head.append("\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        if (part.type == PartType.File) {
            // The whole file is copied into the in-memory body, so memory use grows with the
            // photo's size.
            InputStream in = new FileInputStream(part.value);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
        } else {
            out.write(part.value.getBytes("UTF-8"));
        }
        out.write("\r\n".getBytes("UTF-8"));
    }

    private boolean send(String url, String method, String contentType, byte[] body,
            StringBuilder out) {
        statusCode = -1;
        HttpURLConnection conn = null;
        try {
            // User-Agent is set first, then the stored headers, then contentType. Because
            // setRequestProperty replaces values, a later setting of the same name wins.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                conn.setDoOutput(true);
                // The exact length is known because the body is fully in memory, so it is sent
                // without chunking.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            // If no reply arrives, this throws and statusCode stays -1.
            statusCode = conn.getResponseCode();
            // On a non-2xx reply the body is not read and out is left untouched; the status stays
            // available.
            if (statusCode < 200 || statusCode >= 300) {
                return false;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, reply);
            } finally {
                in.close();
            }
            // The reply is decoded as UTF-8, whatever charset the server declares.
            out.append(reply.toString("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including failures.
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8 KiB chunks until read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
