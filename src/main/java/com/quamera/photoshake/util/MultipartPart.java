package com.quamera.photoshake.util;

/**
 * One part of a multipart request that HttpRequest sends.
 */
public final class MultipartPart {
    final PartType type;
    final String name;
    /** The text of a Data part, or the path of the file that a File part sends. */
    final String value;
    /** The file name a File part is sent under; callers pass the full path. */
    final String fileName;
    /** The part's Content-Type header, null for none. */
    public String contentType;

    public MultipartPart(PartType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.fileName = null;
    }

    public MultipartPart(PartType type, String name, String path, String fileName) {
        this(type, name, path, fileName, (byte)0);
    }

    /**
     * kind 0 is a JPEG picture, the only kind the app sends; any other is sent as plain bytes.
     */
    public MultipartPart(PartType type, String name, String path, String fileName, byte kind) {
        this.type = type;
        this.name = name;
        this.value = path;
        this.fileName = fileName;
        this.contentType = kind == 0 ? "image/jpeg" : "application/octet-stream";
    }
}
