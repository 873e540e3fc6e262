package com.quamera.photoshake.util;

/**
 * What a MultipartPart carries: a text value, or the bytes of a file read from its path.
 */
public enum PartType {
    Data,
    File
}
