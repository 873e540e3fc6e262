package com.quamera.photoshake.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Something placed on the document: a photo cell or a floating object. contentRect is where its
 * content is drawn before the turn by angle (degrees, about the rect's centre) and the flip.
 */
public abstract class CellBase {
   /** Flags of getFlip/setFlip */
   public static final int FLIP_HORIZONTAL = 1;
   public static final int FLIP_VERTICAL = 2;

   /** Side of the drawn handles in pixels, set by init */
   protected static float handleSize = 20;

   protected Paint paint = new Paint();
   protected RectF contentRect = new RectF();
   protected float angle = 0;
   /** Turn added on top of angle, e.g. while a gesture runs */
   protected float extraAngle = 0;
   protected HitArea activeArea = HitArea.None;
   private int flip = 0;
   private final PointF lastPoint = new PointF();

   public static void init(Context context) {
      handleSize = 20 * context.getResources().getDisplayMetrics().density;
   }

   protected abstract HitArea hitTest(float x, float y);

   public abstract void draw(Canvas canvas);

   public abstract void drawSelection(Canvas canvas, boolean selected);

   /**
    * Draws the selection of the selected object. The canvas already carries the view's pan and
    * zoom, which offset is part of, so offset is not applied again.
    */
   public final void draw(Canvas canvas, PointF offset) {
      drawSelection(canvas, true);
   }

   /** Saves the canvas, then turns and flips it about the centre of contentRect. */
   protected final void beginDraw(Canvas canvas) {
      float cx = contentRect.centerX();
      float cy = contentRect.centerY();
      canvas.save();
      canvas.rotate(angle + extraAngle, cx, cy);
      canvas.scale((flip & FLIP_HORIZONTAL) != 0 ? -1 : 1, (flip & FLIP_VERTICAL) != 0 ? -1 : 1, cx, cy);
   }

   protected final void endDraw(Canvas canvas) {
      canvas.restore();
   }

   /** Hit-tests the point; true when something was hit. dragTo then follows the finger. */
   public boolean pressAt(float x, float y) {
      activeArea = hitTest(x, y);
      lastPoint.set(x, y);
      return activeArea != HitArea.None;
   }

   /** Moves contentRect with the finger while the press hit Move. */
   public boolean dragTo(float x, float y) {
      if (activeArea == HitArea.Move) {
         contentRect.offset(x - lastPoint.x, y - lastPoint.y);
      }
      lastPoint.set(x, y);
      return activeArea != HitArea.None;
   }

   public void layout(RectF rect) {
      contentRect.set(rect);
   }

   /**
    * Grows (or shrinks) contentRect about its centre, keeping its aspect ratio, so that its
    * extent on screen along one axis (vertical or horizontal, after the turn) changes by margin.
    */
   protected final void applyMargin(float margin, boolean vertical) {
      double rad = Math.toRadians(angle + extraAngle);
      float cos = (float) Math.abs(Math.cos(rad));
      float sin = (float) Math.abs(Math.sin(rad));
      float w = contentRect.width();
      float h = contentRect.height();
      float extent = vertical ? (w * sin + h * cos) : (w * cos + h * sin);
      if (extent <= 0) return;
      float scale = (extent + margin) / extent;
      float cx = contentRect.centerX();
      float cy = contentRect.centerY();
      contentRect.set(cx - w * scale / 2, cy - h * scale / 2, cx + w * scale / 2, cy + h * scale / 2);
   }

   /** The rect the content is placed in; the field itself. */
   public RectF getBounds() {
      return contentRect;
   }

   public void setBounds(RectF rect) {
      layout(rect);
   }

   public float getAngle() {
      return angle;
   }

   public void setRotation(float angle) {
      this.angle = angle;
   }

   public int getFlip() {
      return flip;
   }

   public void setFlip(int flip) {
      this.flip = flip;
   }
}
