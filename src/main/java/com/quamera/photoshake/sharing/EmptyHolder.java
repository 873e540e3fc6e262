/*
 * Declares an empty final class with no fields or methods.
 */
package com.quamera.photoshake.sharing;

public final class EmptyHolder {
}
