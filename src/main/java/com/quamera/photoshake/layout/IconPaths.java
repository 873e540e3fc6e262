package com.quamera.photoshake.layout;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Shapes of the balloons and stickers. These are plain shapes built in code: each sticker gets one
 * solid parametric shape, picked by its ordinal so that no two are alike. A sticker's path lies
 * in (0,0)-getStickerSize(type).
 */
public final class IconPaths {
   private static final float SIZE = 100;

   /** Body of a balloon; SpeechBubble stretches its bounds to its 100x100 box. */
   public static Path buildBalloonPath(BalloonType type) {
      Path path = new Path();
      RectF box = new RectF(0, 0, SIZE, SIZE);
      switch (type) {
         case Speech:
         case Whisper:
            path.addOval(box, Path.Direction.CW);
            break;
         case Shout:
            addStar(path, 12, 0.75f);
            break;
         case Exclaim:
            addStar(path, 20, 0.85f);
            break;
         case Thought:
            // An oval with bumps round its edge, joined into one outline
            path.addOval(new RectF(10, 15, 90, 85), Path.Direction.CW);
            for (int i = 0; i < 8; i++) {
               double a = Math.PI * 2 * i / 8;
               Path bump = new Path();
               bump.addCircle(50 + 36 * (float) Math.cos(a), 50 + 31 * (float) Math.sin(a), 16, Path.Direction.CW);
               path.op(bump, Path.Op.UNION);
            }
            break;
         case Media:
            path.addRoundRect(box, 20, 20, Path.Direction.CW);
            break;
         case Sentence:
            path.addRoundRect(box, 4, 4, Path.Direction.CW);
            break;
         default: // TextOnly
            path.addRect(box, Path.Direction.CW);
            break;
      }
      return path;
   }

   /** Natural size of a sticker's shape. */
   public static PointF getStickerSize(StickerType type) {
      int i = type.ordinal();
      int p = i / 7;
      switch (i % 7) {
         case 3: // oval
            return new PointF(SIZE, 40 + 5 * p);
         case 4: // rounded rectangle
            return new PointF(SIZE, 50 + 5 * p);
         default:
            return new PointF(SIZE, SIZE);
      }
   }

   /**
    * The shape kind goes round star, polygon, flower, oval, rounded rectangle, heart and cross,
    * and each round changes its parameter (points, sides, petals, height, arm width).
    */
   public static Path buildStickerPath(StickerType type) {
      int i = type.ordinal();
      int p = i / 7;
      PointF size = getStickerSize(type);
      Path path = new Path();
      switch (i % 7) {
         case 0:
            addStar(path, 5 + p, 0.45f + 0.03f * p);
            break;
         case 1:
            addPolygon(path, 3 + p, 1, 0);
            break;
         case 2:
            addPolygon(path, 180, 0.7f, 4 + p);
            break;
         case 3:
            path.addOval(new RectF(0, 0, size.x, size.y), Path.Direction.CW);
            break;
         case 4:
            path.addRoundRect(new RectF(0, 0, size.x, size.y), 15, 15, Path.Direction.CW);
            break;
         case 5:
            addHeart(path, 0.3f + 0.02f * p);
            break;
         default:
            // A plus sign as one outline, arms w wide
            float w = 20 + 4 * p;
            float a = (SIZE - w) / 2, b = a + w;
            float[] xy = { a, 0, b, 0, b, a, SIZE, a, SIZE, b, b, b, b, SIZE, a, SIZE, a, b, 0, b, 0, a, a, a };
            path.moveTo(xy[0], xy[1]);
            for (int k = 2; k < xy.length; k += 2) path.lineTo(xy[k], xy[k + 1]);
            path.close();
            break;
      }
      return path;
   }

   /** A star in the 100x100 box, first point up; inner is the inner radius over the outer. */
   private static void addStar(Path path, int points, float inner) {
      float r = SIZE / 2;
      for (int k = 0; k < points * 2; k++) {
         double a = Math.PI * k / points - Math.PI / 2;
         float rr = (k % 2 == 0) ? r : r * inner;
         float x = r + rr * (float) Math.cos(a);
         float y = r + rr * (float) Math.sin(a);
         if (k == 0) path.moveTo(x, y); else path.lineTo(x, y);
      }
      path.close();
   }

   /**
    * A polygon of n corners in the 100x100 box, first corner up. With petals above 0 the radius
    * swings between base and 1 that many times round, which gives a flower.
    */
   private static void addPolygon(Path path, int n, float base, int petals) {
      float r = SIZE / 2;
      for (int k = 0; k < n; k++) {
         double a = Math.PI * 2 * k / n - Math.PI / 2;
         float rr = (petals > 0) ? r * (base + (1 - base) * (float) Math.abs(Math.cos(petals * a / 2))) : r;
         float x = r + rr * (float) Math.cos(a);
         float y = r + rr * (float) Math.sin(a);
         if (k == 0) path.moveTo(x, y); else path.lineTo(x, y);
      }
      path.close();
   }

   /** A heart in the 100x100 box; dip is how deep the notch at the top goes. */
   private static void addHeart(Path path, float dip) {
      float top = SIZE * dip;
      path.moveTo(50, top);
      path.cubicTo(50, 0, 0, 0, 0, top + 5);
      path.cubicTo(0, 60, 40, 75, 50, 100);
      path.cubicTo(60, 75, 100, 60, 100, top + 5);
      path.cubicTo(100, 0, 50, 0, 50, top);
      path.close();
   }
}
