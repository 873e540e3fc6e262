/*
 * Draws and edits a speech balloon made of a body outline and a tail. The body outline is defined
 * once in a 100x100 system and scaled onto bodyRect on each draw. The tail is rebuilt in view
 * coordinates from the body center to tailPos, with a shape chosen by balloonType. pressAt picks a
 * handle through hitTest and records grabOffset. dragTo then moves the body, resizes it from its
 * top-left corner, or moves the tail, through setBounds or setTailPosition, both of which rebuild
 * the tail.
 */
package com.quamera.photoshake.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quamera.photoshake.BalloonPaths;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.PointUtil;

public final class SpeechBubble extends BubbleBase {
   /**
    * Fixed at construction; selects the tail shape and whether the outline is dashed.
    */
   private BalloonType balloonType;
   /**
    * Press point relative to bodyRect's top-left, so a dragged body keeps the spot under the
    * finger.
    */
   private PointF grabOffset = new PointF();
   /**
    * Starts empty at (0,0,0,0) until setBounds or layout gives it a size.
    */
   private RectF bodyRect = new RectF();
   private PointF tailPos = new PointF();
   /**
    * baseRect mapped onto bodyRect and truncated to whole pixels.
    */
   private RectF textRect = new RectF();
   private Path shapePath = new Path();
   private Path tailPath = new Path();
   /**
    * Text area inside the 100x100 system, inset 10 on every side, so it is 80x80.
    */
   private RectF baseRect = new RectF();
   private final Point baseSize = new Point(100, 100);
   
   private PathEffect pathEffect;
   /**
    * Scratch rect reused by hitTest and drawSelection; it is valid only right after a place*Handle
    * call.
    */
   private RectF handleRect = new RectF();
   private Matrix matrix = new Matrix();

   /** 指定した種類のSpeechBubbleを構築します。 */
   public SpeechBubble(BalloonType bt) {
      super(ItemKind.TextBalloon, bt, false, true);
      paint.setAntiAlias(true);
      baseRect.set(10, 10, baseSize.x-10, baseSize.y-10);
      borderColor = Color.TRANSPARENT;
      balloonType = bt;
      subtype = bt;
      
      // 吹き出しを100x100の座標系で定義
      Path pathBase = IconPaths.buildBalloonPath(balloonType);
      
      RectF orgRect = new RectF();
      pathBase.computeBounds(orgRect, true);

      Matrix baseMatrix = new Matrix();
      // Example: an outline with bounds (20,10)-(70,60) is shifted by (-20,-10), then scaled by
      // 100/50 = 2, so it spans exactly 0..100 on both axes.
      baseMatrix.postTranslate(-orgRect.left, -orgRect.top); // x,yを0からに修正
      baseMatrix.postScale((float) baseSize.x / orgRect.width(), 
                           (float) baseSize.y / orgRect.height());
      pathBase.transform(baseMatrix, shapePath);
      
      if (balloonType == BalloonType.Whisper) {
         // Dash pattern of 5 units drawn and 9 skipped, applied to the fill and border paths in
         // draw.
         pathEffect = new DashPathEffect(new float[] { 5, 9 }, 0);
      } else {
         pathEffect = null;
      }

      // With bodyRect empty and tailPos at the origin, both points are (0,0). For Speech the slope
      // is then 0/0 = NaN, which fails both range tests and takes the curved branch.
      updateTail();
   }
   
   private void placeDeleteHandle(RectF handleRect, boolean hitTest) {
      // The hit-test margin adds 5dp on each side, so the touch area is 30dp while the drawn
      // handle is 20dp.
      float margin = (hitTest) ? AppConfig.dpToPx(5) : 0;
      handleRect.set(bodyRect.right - AppConfig.dpToPx(20) - margin, bodyRect.top - margin,
                     bodyRect.right + margin, bodyRect.top + AppConfig.dpToPx(20) + margin);
   }
   
   private void placeResizeHandle(RectF handleRect, boolean hitTest) {
      float margin = (hitTest) ? AppConfig.dpToPx(5) : 0;
      // The resize handle sits on the top-left corner; the delete handle sits on the top-right.
      handleRect.set(bodyRect.left - margin, bodyRect.top - margin,
            bodyRect.left + AppConfig.dpToPx(20) + margin, bodyRect.top + AppConfig.dpToPx(20) + margin);
   }
   
   private void placeTailHandle(RectF handleRect, boolean hitTest) {
      float margin = (hitTest) ? AppConfig.dpToPx(5) : 0;
      handleRect.set(tailPos.x - AppConfig.dpToPx(10) - margin, tailPos.y - AppConfig.dpToPx(10) - margin,
                     tailPos.x + AppConfig.dpToPx(10) + margin, tailPos.y + AppConfig.dpToPx(10) + margin);
   }
   
   /**
    * Must run after any change to bodyRect or tailPos, because the tail is built in absolute
    * coordinates and draw does not transform it. TextOnly matches no branch, so tailPath keeps its
    * current value, which starts as an empty Path.
    */
   private void updateTail() {
      // tail側の描画
      if (balloonType == BalloonType.Sentence) {
         tailPath = null;
      } else {
         PointF center = new PointF(bodyRect.centerX(), bodyRect.centerY());
         PointF p2 = new PointF(tailPos.x, tailPos.y);
         
         if (balloonType == BalloonType.Speech) {
            Path path;
            // Example: center (100,100) and tip (200,130) give 0.3, which picks the spike. A tip
            // at (120,200) gives 5, which picks the curve. A vertical line divides by zero, and
            // the infinite result also picks the curve.
            float slope = (center.y - p2.y) / (center.x - p2.x);
            if (-0.5 < slope && slope < 0.5) {
               // 横方向に近い場合
               path = BalloonPaths.spikeTail(center, p2, 18.75f);
            } else {
               PointF mid = new PointF((center.x + p2.x) / 2, (center.y + p2.y) / 2);
               PointF np1 = new PointF(), np2 = new PointF(), np3 = new PointF(), np4 = new PointF();
               
               // When the tip is left of the center, the output points are passed in swapped
               // pairs, which mirrors the curve.
               if (center.x > p2.x) {
                  PointUtil.computeControlPoints(np2, np1, np4, np3, center, p2);
               } else {
                  PointUtil.computeControlPoints(np1, np2, np3, np4, center, p2);
               }
               
               // The outline runs from np1 by a quadratic curve to the tip, then by a cubic curve
               // back to np2. Its control points are taken from the midpoint row and column.
               PointF pts[] = {
                  np1, new PointF(np1.x, mid.y), p2,
                  new PointF(mid.x, np3.y), new PointF(np2.x, mid.y), np2 
               };
               
               path = new Path();
               path.moveTo(pts[0].x, pts[0].y);
               path.quadTo(pts[1].x, pts[1].y, pts[2].x, pts[2].y);
               path.cubicTo(pts[3].x, pts[3].y, pts[4].x, pts[4].y, pts[5].x, pts[5].y);
               path.close();
            }
            tailPath = path;
            
         } else if (balloonType == BalloonType.Shout || 
                    balloonType == BalloonType.Whisper || 
                    balloonType == BalloonType.Exclaim || 
                    balloonType == BalloonType.Media) {
            tailPath = BalloonPaths.spikeTail(center, p2, 25);
            
         } else if (balloonType == BalloonType.Thought) {
            tailPath = BalloonPaths.thoughtTail(center, p2);
         }
      }
   }
   
   @Override
   public final HitArea hitTest(float x, float y) {
      // Checked in order delete, resize, tail, body, so where handles overlap the earlier one
      // wins.
      placeDeleteHandle(handleRect, true);
      if (handleRect.contains(x, y)) {
         return HitArea.Delete;
      }
      
      placeResizeHandle(handleRect, true);
      if (handleRect.contains(x, y)) {
         return HitArea.ResizeBody;
      } 
      
      // Only a drawn tail has a handle; a Sentence bubble has none.
      if (tailPath != null) {
         placeTailHandle(handleRect, true);
         if (handleRect.contains(x, y)) {
            return HitArea.MoveTail;
         }
      }
      
      // Only the body rectangle is tested, so a touch on the tail outside its handle returns None.
      return bodyRect.contains(x, y) ? HitArea.MoveBody : HitArea.None; // grab area
   }
   
   public final void setBounds(float left, float top, float width, float height) {
      // A non-positive width or height means move only: size is kept and body and text are shifted
      // by the change in the top-left corner.
      if (width > 0 && height > 0) {
         // 最小サイズは80
         if (width < 80) width = 80;
         // When dragTo resizes below 80, the right or bottom edge moves out instead of the corner
         // stopping.
         if (height < 80) height = 80;
         bodyRect.set(left, top, left+width, top+height);
         updateTail();
         
      } else {
         float dx = left - bodyRect.left;
         float dy = top  - bodyRect.top;
         bodyRect.offset(dx, dy);
         textRect.offset(dx, dy);
         updateTail();
         return;
      }
      
      Matrix matTextRect = new Matrix();
      // Example: a 50x120 request becomes 80x120. baseRect (10,10,90,90) is scaled by 0.8 and 1.2
      // to (8,12,72,108), then shifted by left and top.
      matTextRect.postScale(bodyRect.width() / baseSize.x, bodyRect.height() / baseSize.y);
      matTextRect.postTranslate(left, top);
      
      RectF src = new RectF(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
      RectF dst = new RectF();
      matTextRect.mapRect(dst, src);
      textRect.set((int) dst.left, (int) dst.top, (int) dst.right, (int) dst.bottom);
   }
   
   @Override
   public final void draw(Canvas canvas) {
      // Drawing order: body fill, body border, tail fill and border, then a second body fill, then
      // text.
      final int borderWidth = AppConfig.dpToPx(2.5f);
      
      canvas.save();
      
      float w = bodyRect.width();
      float h = bodyRect.height();
      matrix.reset();
      matrix.postScale(w / baseSize.x, h / baseSize.y);
      matrix.postTranslate(bodyRect.left, bodyRect.top);
      Path path = new Path();
      shapePath.transform(matrix, path);
      
      paint.setPathEffect(pathEffect);
      
      paint.setColor(fillColor);
      paint.setStyle(Paint.Style.FILL);
      if (Color.alpha(borderColor) == 0) { // 境界線のないものは影をつける
         setShadow(paint, getShadowColor(), 5);
      }
      canvas.drawPath(path, paint);
      paint.clearShadowLayer();
      
      if (Color.alpha(borderColor) != 0) {
         paint.setColor(borderColor);
         // The second body fill covers the inner half of this stroke, leaving about borderWidth
         // visible outside, as on the tail.
         paint.setStrokeWidth(borderWidth*2); // 中心線がそろうようにFillの倍の長さにする
         paint.setStyle(Paint.Style.STROKE);
         setShadow(paint, getShadowColor(), 5);
         canvas.drawPath(path, paint);
         paint.clearShadowLayer();
      }
      
      // (Sentence型の場合) tailPath が null の場合があるので注意
      
      if (tailPath != null) {
         paint.setColor(fillColor);
         paint.setStyle(Paint.Style.FILL);
         setShadow(paint, shadowColor, 5);
         canvas.drawPath(tailPath, paint);
         paint.clearShadowLayer();
         
         if (Color.alpha(borderColor) != 0) {
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tailPath, paint);
         }
      }
      
      // 内部塗りつぶし
      paint.setColor(fillColor);
      // This refill hides the tail's base where it overlaps the body, along with the inner half of
      // the body border.
      paint.setStyle(Paint.Style.FILL);
      canvas.drawPath(path, paint);
      
      // paint is shared, so the dash is cleared before handles or text use it.
      paint.setPathEffect(null);
      
      matrix.reset();
      paint.setColor(borderColor);
      paint.setStyle(Paint.Style.FILL);
      matrix.postScale(w / baseSize.x, h / baseSize.y);
      matrix.postTranslate(textRect.left, textRect.top);

      canvas.concat(matrix);
      canvas.restore();
      
      // テキスト領域の描画
      RectF target = new RectF(0, 0, baseRect.width(), baseRect.height());
      // target starts at baseRect's 80x80 size at the origin, is scaled by body/100 and moved to
      // textRect's corner. For a 200x160 body it becomes 160x128.
      matrix.mapRect(target);
      drawTextBlock(canvas, target);
   }
   
   @Override
   public final void drawSelection(Canvas canvas, boolean selected) {
      // Handles are drawn without the hit margin; the tail handle is drawn only when a tail
      // exists.
      placeResizeHandle(handleRect, false);
      drawHandle(canvas, paint, handleRect, selected);
      
      if (tailPath != null) {
         placeTailHandle(handleRect, false);
         drawHandle(canvas, paint, handleRect, selected);
      }
      
      placeDeleteHandle(handleRect, false);
      drawDeleteHandle(canvas, paint, handleRect, selected);
   }
   
   @Override
   public final void layout(RectF scaled) {
      // The rect is truncated to ints. A zero width or height takes setBounds's move-only branch.
      super.layout(scaled);

      // 描画・テキストサイズ変更のバウンド
      setBounds(
            (int) contentRect.left, (int) contentRect.top, (int) contentRect.width(), (int) contentRect.height());
      
      // キャンバス側の更新
      ensureCanvasSize((int) contentRect.right + 30, 
        (int) contentRect.bottom + 30);
   }
   
   @Override
   public final boolean pressAt(float x, float y) {
      activeArea = hitTest(x, y);
      if (activeArea != HitArea.None) {
         // The offset is taken from the body corner even for tail drags, which use the raw point
         // instead.
         grabOffset.set(x - bodyRect.left, y - bodyRect.top);
         return true;
      }
      return false;
   }
   
   @Override
   public final boolean dragTo(float x, float y) {
      float left = x - grabOffset.x;
      float top = y - grabOffset.y;
      
      if (activeArea == HitArea.MoveBody) {
         // Negative size selects setBounds's move-only branch.
         setBounds(left, top, -1, -1);
         
      } else if (activeArea == HitArea.ResizeBody) {
         // Right and bottom stay fixed while the top-left follows the finger.
         setBounds(left, top, bodyRect.right-left, bodyRect.bottom-top);
         
      } else if (activeArea == HitArea.MoveTail) {
         setTailPosition(x, y);
      }
      
      return activeArea != HitArea.None;
   }
   
   /**
    * The tip is in view coordinates. Moving the body does not offset it, so the tip stays put
    * while the body moves.
    */
   public final void setTailPosition(float x, float y) {
      tailPos.x = x;
      tailPos.y = y;
      updateTail();
   }
   
   public final RectF getBodyRect() {
      // Returns the internal object, so changes made by a caller skip updateTail.
      return bodyRect;
   }
   
   public final PointF getTailPosition() {
      return tailPos;
   }
}
