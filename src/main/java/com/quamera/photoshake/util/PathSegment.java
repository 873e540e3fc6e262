/*
 * Kinds of SVG path segment; the parser records which came last.
 */
package com.quamera.photoshake.util;

enum PathSegment {
    S_NONE,
    S_MOVE,
    S_LINE,
    S_CUBIC_CURVE,
    S_QUAD_CURVE;
}
