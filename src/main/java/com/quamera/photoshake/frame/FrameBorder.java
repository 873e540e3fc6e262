/*
 * Builds the outline of a decorative photo frame as an android Path, and computes the inner
 * rectangle that each border style leaves free. Style 0 gives a plain rectangle; styles 1 to 10
 * stitch SVG path snippets into one path. buildFramePath places a corner snippet, then a run of
 * edge tiles, then the next corner turned a further 90 degrees, and so on clockwise around the
 * rectangle. Every piece is appended to the path returned by the first parse. The static tables
 * are parallel arrays indexed by style minus one, so a new style needs an entry in each of them.
 */
package com.quamera.photoshake.frame;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quamera.photoshake.util.PointUtil;
import com.quamera.photoshake.util.SvgPathParser;

public final class FrameBorder {
  /**
   * SVG path data for the top-left corner of each style, in unscaled units; the other three
   * corners reuse the same snippet, rotated.
   */
  private static String[] cornerPaths = {"M5.483,15.5v-5.033L0.5,10.468V0.5h9.966v4.983H15.5",
      "M7.701,26.011l-0.004-0.23L0.015,19.9l7.681-5.879L0.098,8.709L0.096,0.171h8.651L14.082,7.5l5.902-7.489l5.902,7.57l0.129,0.001",
      "M0,20v-2.758c2,0,4-2.069,4-4.828c0-2.758-2-4.828-4-4.828V0h8l0,0c0,2.07,1.79,4.141,4.457,4.141c2.352,0,4.211-2.072,4.211-4.141l0,0H20",
      "M2.955,26.011v-1.415c-2.167-2.17-2.954-3.972-2.954-6.862c0-2.893,0.786-5.431,2.954-6.877V2.903h7.946c1.445-1.446,3.019-2.892,7.163-2.892c3.271,0,5.119,1.446,6.563,2.892h1.375",
      "M4.886,26.036v-2.51l0,0c-2.772,0-4.851-2.771-4.851-5.545c0-2.771,2.079-4.85,4.851-4.85l0,0V5.575h8.315c0-0.693,0-0.693,0-0.693c0-2.772,2.078-4.851,4.85-4.851c2.772,0,4.852,2.079,4.852,4.851c0,0,0,0,0,0.693h3.069",
      "M4.895,20.008v-0.099c0,0-4.889-0.443-4.889-5.196c0-4.198,3.72-4.711,3.72-4.711s-3.72-0.688-3.72-5.006c0-2.985,2.046-4.988,5.075-4.988c3.877,0,4.572,3.85,4.572,3.85s0.779-3.85,4.975-3.85c4.586,0,5.189,4.543,5.189,4.543h0.188",
      "M0,34c0,-4.95838,3.54103,-9.20809,7.79191,-10.6243c-4.25089,-2.12603,-7.79191,-6.37456,-7.79191,-11.3353c0,-7.08323,4.9572,-12.0404,12.0404,-12.0404c4.95838,0,9.91677,3.54221,11.3329,7.79191c1.41854,-4.25089,5.66824,-7.79191,10.6266,-7.79191l0,0",
      "M5.113,16l0.015-2.14h-2.21v-2.943H0.522V0.516h10.344l0.001,2.377h2.999v2.213H16",
      "M4.483,15.5v-3.033L0.5,9.468V0.5h8.966l3,3.983H15.5",
      "M15.5,8.688h-3.203l-0.318-3.989c0.871-0.273,1.506-1.088,1.506-2.05c0-1.187-0.961-2.148-2.148-2.148c-1.186,0-2.146,0.961-2.146,2.148c0,0.926,0.588,1.713,1.41,2.014l-0.255,4.025l-5.27-4.554c0.197-0.353,0.311-0.758,0.311-1.191c0-1.349-1.094-2.443-2.443-2.443S0.5,1.594,0.5,2.943c0,1.349,1.094,2.442,2.443,2.442c0.387,0,0.751-0.092,1.076-0.252l4.695,5.203l-4.04,0.359C4.381,9.859,3.586,9.256,2.648,9.256c-1.187,0-2.148,0.96-2.148,2.148c0,1.185,0.961,2.146,2.148,2.146c0.946,0,1.747-0.613,2.034-1.461l4.032,0.221V15.5"};
 
  /**
   * SVG path data for one edge tile per style, drawn as for the top edge, with x running along the
   * edge.
   */
  private static String[] edgePaths = {"M0,5.473h3.547V0.5h8.875v4.973H16",
      "M0,7.613l0.318,0.005L6.592,0l6.025,7.618H13",
      "M0,0h3.479l0,0c0,2.079,2.136,4.158,4.37,4.158c3.067,0,4.673-2.079,4.673-4.158l0,0h3.479",
      "M0.017,2.983h1.449c1.488-1.485,3.57-2.97,7.304-2.97c2.742,0,5.344,1.484,6.832,2.97h1.415",
      "M0.015,5.565h3.121c0-0.693,0-0.693,0-0.693c0-2.772,2.454-4.851,5.226-4.851c2.771,0,5.001,2.079,5.001,4.851c0,0,0,0,0,0.693h3.648",
      "M0.038,4.541h0.174c0,0,0.56-4.543,4.82-4.543h0.012c4.259,0,4.82,4.543,4.82,4.543h0.174",
      "M0,0l0,0c9.93343,0,11.3567,9.70192,11.3567,9.70192c0,0,1.17996,-9.70192,10.6468,-9.70192",
      "M0,5.107h2.183V2.854h3.17V0.516h5.069v2.378h3.401v2.213H16",
      "M0,4.473h2.547l2-3.973h6.875l2,3.973H16",
      "M0,8.719h4.933l0.358-4.04C4.455,4.386,3.853,3.592,3.853,2.654c0-1.187,0.96-2.148,2.149-2.148c1.186,0,2.145,0.96,2.145,2.148c0,0.946-0.613,1.747-1.459,2.034l0.219,4.032H12"};
 
  /**
   * Width and height of the square cell each corner occupies, in the same unscaled units as the
   * path data.
   */
  private static PointF[] cornerOffsets = new PointF[] { new PointF(15, 15),
      new PointF(26, 26), new PointF(20, 20), new PointF(26, 26),
      new PointF(26, 26), new PointF(20, 20), new PointF(34, 34),
      new PointF(16, 16), new PointF(15, 15), new PointF(16, 16) };
 
  /**
   * Per-style tile size: x is the tile's length along the edge and y is its depth into the frame.
   */
  private static PointF[] tileSizes = new PointF[] { new PointF(15, 15),
      new PointF(13, 26), new PointF(16, 20), new PointF(17, 26),
      new PointF(17, 26), new PointF(10, 20), new PointF(22, 34),
      new PointF(16, 16), new PointF(15, 15), new PointF(12, 16) };
 
  /**
   * Per-style margins that insetRect removes from each side; no scale factor is applied to them.
   */
  private static PointF[] insets = new PointF[] { new PointF(8, 8),
      new PointF(10, 10), new PointF(6, 6), new PointF(6, 6),
      new PointF(8, 8), new PointF(6, 6), new PointF(10, 10),
      new PointF(8, 8), new PointF(8, 8), new PointF(14, 14) };
 
  public static Path buildFramePath(RectF frameRect, int frameBorderStyle,
      float scale) {
    Path path;
    // Style 0 means no decorative border.
    if (frameBorderStyle == 0) {
      path = new Path();
      path.addRect(frameRect, Path.Direction.CW);
    } else {
      int index = frameBorderStyle - 1;
 
      Matrix cornerMat = new Matrix();
      Matrix edgeMat = new Matrix();
 
      PointF currentOffset = new PointF();
      PointF cornerOffset = new PointF();
      cornerOffset.set(cornerOffsets[index]);
      PointF tileSize = new PointF();
      tileSize.set(tileSizes[index]);
 
      // Offsets and tile sizes are scaled here so all placement math is in frame pixels, while the
      // SVG data is scaled by the last preScale on each matrix.
      PointUtil.scale(cornerOffset, scale);
      PointUtil.scale(tileSize, scale);
 
      // Horizontal and vertical edges use the same tile length, because vertical tiles are the
      // horizontal ones rotated.
      float sep = tileSize.x;
      PointF trimSize = new PointF();
      trimSize.x = frameRect.width() - 2f * cornerOffset.x;
      trimSize.y = frameRect.height() - 2f * cornerOffset.y;
      // Counts the whole tiles that fit between two corners, then spreads the truncated remainder
      // over them. Example, style 1 at scale 1 on a 200-wide rect: trim is 200-30=170, repeatH=11
      // (165), remainder 5, extraScale.x=1+5/11/15≈1.0303, so hTileSize.x≈15.4545 and 11 tiles
      // fill exactly 170.
      int repeatH = (int) (trimSize.x / sep);
      int repeatV = (int) (trimSize.y / sep);
      PointF remainTrimSize = new PointF();
      remainTrimSize.x = trimSize.x - repeatH * sep;
      remainTrimSize.y = trimSize.y - repeatV * sep;
      PointF extraScale = new PointF();
      extraScale.x = 1 + remainTrimSize.x / repeatH / sep;
      extraScale.y = 1 + remainTrimSize.y / repeatV / sep;
      PointF hTileSize = new PointF();
      hTileSize.x = tileSize.x * extraScale.x;
      // The matrices stretch tiles only along x by this factor, but the y value is still used to
      // position the rotated bottom tiles.
      hTileSize.y = tileSize.y * extraScale.x;
      PointF vTileSize = new PointF();
      vTileSize.x = tileSize.x * extraScale.y;
      vTileSize.y = tileSize.y * extraScale.y;
 
      currentOffset.set(frameRect.left, frameRect.top);
 
      // Matrix pre-operations apply to points in reverse order, so each raw SVG point is scaled
      // first and then moved to currentOffset.
      cornerMat.reset();
      cornerMat.preTranslate(currentOffset.x, currentOffset.y);
      cornerMat.preScale(scale, scale);
      // The path returned by this first parse becomes the target that every later parse appends
      // to.
      path = SvgPathParser.parsePath(null, cornerPaths[index], cornerMat);
      currentOffset.x += cornerOffset.x;
 
      // Lays the top edge left to right; each tile is stretched by extraScale.x before the uniform
      // scale, and the cursor advances by the stretched length.
      for (int i = 0; i < repeatH; i++) {
        cornerMat.reset();
        cornerMat.preTranslate(currentOffset.x, currentOffset.y);
        cornerMat.preScale(extraScale.x, 1);
        cornerMat.preScale(scale, scale);
        SvgPathParser.parsePath(path, edgePaths[index], cornerMat);
        currentOffset.x += hTileSize.x;
      }
 
      // After the top run, currentOffset.x sits at right minus one corner cell, because the tiles
      // fill the trim exactly.
      cornerMat.reset();
      cornerMat.preTranslate(currentOffset.x, currentOffset.y);
      // These three steps turn the corner 90 degrees about the centre of its cell, so the top-left
      // snippet becomes the top-right one without leaving the cell; the pivot is in scaled units
      // because it is applied after preScale(scale, scale).
      cornerMat.preTranslate(cornerOffset.x * 0.5f, cornerOffset.y * 0.5f);
      cornerMat.preRotate(90);
      cornerMat.preTranslate(-cornerOffset.x * 0.5f, -cornerOffset.y * 0.5f);
      cornerMat.preScale(scale, scale);
      SvgPathParser.parsePath(path, cornerPaths[index], cornerMat);
      currentOffset.y += cornerOffset.y;
 
      // edgeMat turns a top-edge tile 90 degrees about its centre. It then shifts the tile to span
      // x from -vTileSize.y to 0 and y from 0 to vTileSize.x relative to the cursor, just inside
      // the right edge and extending downward.
      edgeMat.reset();
      edgeMat.preTranslate(-vTileSize.y * 0.5f, vTileSize.x * 0.5f);
      edgeMat.preRotate(90);
      edgeMat.preTranslate(-vTileSize.x * 0.5f, -vTileSize.y * 0.5f);
      edgeMat.preScale(extraScale.y, 1);
 
      // The right-edge cursor runs on the frame's right line itself, because edgeMat already
      // shifts each tile inward.
      currentOffset.x = frameRect.right;
      for (int i = 0; i < repeatV; i++) {
        cornerMat.reset();
        cornerMat.preTranslate(currentOffset.x, currentOffset.y);
        cornerMat.preConcat(edgeMat);
        cornerMat.preScale(scale, scale);
        SvgPathParser.parsePath(path, edgePaths[index], cornerMat);
        currentOffset.y += vTileSize.x;
      }
 
      // After the right run, y has reached bottom minus one corner cell, so stepping x back one
      // cell puts the cursor at the bottom-right cell's top-left.
      currentOffset.x -= cornerOffset.x;
      cornerMat.reset();
      cornerMat.preTranslate(currentOffset.x, currentOffset.y);
      cornerMat.preTranslate(cornerOffset.x * 0.5f, cornerOffset.y * 0.5f);
      cornerMat.preRotate(180);
      cornerMat.preTranslate(-cornerOffset.x * 0.5f, -cornerOffset.y * 0.5f);
      cornerMat.preScale(scale, scale);
      SvgPathParser.parsePath(path, cornerPaths[index], cornerMat);
 
      // Rotating 180 degrees flips the tile so it spans x 0..hTileSize.x and y -hTileSize.y..0
      // from the cursor, sitting just above the bottom line.
      edgeMat.reset();
      edgeMat.preTranslate(hTileSize.x * 0.5f, -hTileSize.y * 0.5f);
      edgeMat.preRotate(180);
      edgeMat.preTranslate(-hTileSize.x * 0.5f, -hTileSize.y * 0.5f);
      edgeMat.preScale(extraScale.x, 1);
 
      currentOffset.y = frameRect.bottom;
      // The bottom edge walks right to left, so the cursor moves before each tile rather than
      // after it.
      for (int i = 0; i < repeatH; i++) {
        currentOffset.x -= hTileSize.x;
        cornerMat.reset();
        cornerMat.preTranslate(currentOffset.x, currentOffset.y);
        cornerMat.preConcat(edgeMat);
        cornerMat.preScale(scale, scale);
        SvgPathParser.parsePath(path, edgePaths[index], cornerMat);
      }
 
      // These steps bring the cursor back to frameRect.left and one corner cell above the bottom.
      currentOffset.y -= cornerOffset.y;
      currentOffset.x -= cornerOffset.x;
      cornerMat.reset();
      cornerMat.preTranslate(currentOffset.x, currentOffset.y);
      cornerMat.preTranslate(cornerOffset.x * 0.5f, cornerOffset.y * 0.5f);
      cornerMat.preRotate(270);
      cornerMat.preTranslate(-cornerOffset.x * 0.5f, -cornerOffset.y * 0.5f);
      cornerMat.preScale(scale, scale);
      SvgPathParser.parsePath(path, cornerPaths[index], cornerMat);
 
      // A 270-degree turn places each tile in x 0..vTileSize.y and y 0..vTileSize.x from the
      // cursor, along the inside of the left edge.
      edgeMat.reset();
      edgeMat.preTranslate(vTileSize.y * 0.5f, vTileSize.x * 0.5f);
      edgeMat.preRotate(270);
      edgeMat.preTranslate(-vTileSize.x * 0.5f, -vTileSize.y * 0.5f);
      edgeMat.preScale(extraScale.y, 1);
      // The left edge walks bottom to top, again moving the cursor before each tile, so the last
      // tile ends where the top-left corner cell begins.
      for (int i = 0; i < repeatV; i++) {
        currentOffset.y -= vTileSize.x;
        cornerMat.reset();
        cornerMat.preTranslate(currentOffset.x, currentOffset.y);
        cornerMat.preConcat(edgeMat);
        cornerMat.preScale(scale, scale);
        SvgPathParser.parsePath(path, edgePaths[index], cornerMat);
      }
 
      // Closing joins the last point back to the first.
      path.close();
    }
    return path;
  }
 
  /**
   * Returns the rectangle inside a styled border. Style 0 returns the same RectF object; any other
   * style returns a new RectF, leaving the caller's rect unchanged. Example: style 10 insets by
   * 14, so 0,0,200,100 becomes 14,14,186,86.
   */
  public static RectF insetRect(RectF frameRect, int frameBorderStyle) {
    if (frameBorderStyle != 0) {
      float x = frameRect.left;
      float y = frameRect.top;
      float width = frameRect.width();
      float height = frameRect.height();
      x += insets[frameBorderStyle - 1].x;
      y += insets[frameBorderStyle - 1].y;
      width -= 2 * insets[frameBorderStyle - 1].x;
      height -= 2 * insets[frameBorderStyle - 1].y;
      frameRect = new RectF(x, y, x + width, y + height);
    }
    return frameRect;
  }
}
