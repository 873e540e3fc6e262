/*
 * Declares an empty public final class with no members or behaviour.
 */
package com.quamera.photoshake;

public final class PhotoshakeMarker {
}
