package com.quamera.photoshake.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quamera.photoshake.util.AppConfig;

/**
 * A floating object: a sticker, drawn here from its IconPaths shape scaled into contentRect, or
 * the base of a text balloon (SpeechBubble). A sticker has a delete handle at its top-right
 * corner and a handle at its bottom-right corner that resizes and turns it.
 */
public class BubbleBase extends CellBase {
   private static float defaultTextSize = 20;
   /** Size of the layer the objects are drawn in, grown by ensureCanvasSize */
   private static int canvasWidth = 1;
   private static int canvasHeight = 1;

   protected int fillColor = Color.WHITE;
   protected int borderColor = Color.BLACK;
   protected int shadowColor = 0x80000000;
   protected Enum subtype;

   private final ItemKind kind;
   private final boolean fillPath;
   private final boolean drawText;
   private int alpha = 255;
   private Filter shadow = Filter.RightDown;
   private Filter textShadow = Filter.None;
   private int textColor = Color.BLACK;
   private float textSize;
   private String text = "";
   /** "left", "center" or "right", as ChangeTextActivity gives it */
   private String textAlignment = "center";
   private Path shape;
   private PointF shapeSize;
   private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
   private final RectF handleRect = new RectF();
   private final Matrix matrix = new Matrix();

   /**
    * @param fillPath a sticker is filled with fillColor when set, else only its outline is drawn
    * @param drawText whether the text is drawn
    */
   public BubbleBase(ItemKind kind, Enum subType, boolean fillPath, boolean drawText) {
      this.kind = kind;
      this.subtype = subType;
      this.fillPath = fillPath;
      this.drawText = drawText;
      this.textSize = defaultTextSize;
      paint.setAntiAlias(true);
      if (subType instanceof StickerType) {
         shape = IconPaths.buildStickerPath((StickerType) subType);
         shapeSize = IconPaths.getStickerSize((StickerType) subType);
      }
   }

   public static void init(Context context) {
      defaultTextSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
   }

   /** Grows the layer that objects are drawn in so that it reaches width x height. */
   protected static void ensureCanvasSize(int width, int height) {
      canvasWidth = Math.max(canvasWidth, width);
      canvasHeight = Math.max(canvasHeight, height);
   }

   /** The sticker's shape scaled into contentRect, before the turn. */
   private Path placeShape() {
      matrix.reset();
      matrix.postScale(contentRect.width() / shapeSize.x, contentRect.height() / shapeSize.y);
      matrix.postTranslate(contentRect.left, contentRect.top);
      Path path = new Path();
      shape.transform(matrix, path);
      return path;
   }

   @Override
   public void draw(Canvas canvas) {
      // The object's alpha applies to fill, outline and text together.
      RectF turned = new RectF(contentRect);
      matrix.reset();
      matrix.setRotate(angle + extraAngle, contentRect.centerX(), contentRect.centerY());
      matrix.mapRect(turned);
      ensureCanvasSize((int) turned.right + 30, (int) turned.bottom + 30);
      canvas.saveLayerAlpha(0, 0, canvasWidth, canvasHeight, alpha);
      beginDraw(canvas);
      if (shape != null) {
         Path path = placeShape();
         if (fillPath) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            setShadow(paint, shadowColor, 5);
            canvas.drawPath(path, paint);
            paint.clearShadowLayer();
         }
         if (Color.alpha(borderColor) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AppConfig.dpToPx(2));
            paint.setColor(borderColor);
            if (!fillPath) {
               setShadow(paint, shadowColor, 5);
            }
            canvas.drawPath(path, paint);
            paint.clearShadowLayer();
         }
      }
      if (drawText) {
         drawTextBlock(canvas, contentRect);
      }
      endDraw(canvas);
      canvas.restore();
   }

   /** The bottom-right (resize) or top-right (delete) handle, in the unturned frame. */
   private void placeHandle(RectF rect, boolean delete) {
      float x = contentRect.right;
      float y = delete ? contentRect.top : contentRect.bottom;
      rect.set(x - handleSize / 2, y - handleSize / 2, x + handleSize / 2, y + handleSize / 2);
   }

   @Override
   public void drawSelection(Canvas canvas, boolean selected) {
      canvas.save();
      canvas.rotate(angle + extraAngle, contentRect.centerX(), contentRect.centerY());
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(AppConfig.dpToPx(1));
      paint.setColor(selected ? 0xFF33B5E5 : Color.GRAY);
      paint.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
      canvas.drawRect(contentRect, paint);
      paint.setPathEffect(null);
      placeHandle(handleRect, false);
      drawHandle(canvas, paint, handleRect, selected);
      placeHandle(handleRect, true);
      drawDeleteHandle(canvas, paint, handleRect, selected);
      canvas.restore();
   }

   /**
    * Delete and resize handles first, then the body. The point is turned back into the
    * object's unturned frame; handles count a little wider than drawn.
    */
   @Override
   public HitArea hitTest(float x, float y) {
      float[] pt = { x, y };
      matrix.reset();
      matrix.setRotate(-(angle + extraAngle), contentRect.centerX(), contentRect.centerY());
      matrix.mapPoints(pt);
      float margin = handleSize / 4;
      placeHandle(handleRect, true);
      handleRect.inset(-margin, -margin);
      if (handleRect.contains(pt[0], pt[1])) {
         return HitArea.Delete;
      }
      placeHandle(handleRect, false);
      handleRect.inset(-margin, -margin);
      if (handleRect.contains(pt[0], pt[1])) {
         return HitArea.ResizeBody;
      }
      return contentRect.contains(pt[0], pt[1]) ? HitArea.Move : HitArea.None;
   }

   /**
    * The resize handle follows the finger: its distance from the centre sets the size (aspect
    * kept) and its direction the turn. Move is done by CellBase.
    */
   @Override
   public boolean dragTo(float x, float y) {
      if (activeArea != HitArea.ResizeBody) {
         return super.dragTo(x, y);
      }
      float cx = contentRect.centerX();
      float cy = contentRect.centerY();
      float w = contentRect.width();
      float h = contentRect.height();
      float halfDiagonal = (float) Math.hypot(w / 2, h / 2);
      float distance = (float) Math.hypot(x - cx, y - cy);
      if (halfDiagonal > 0 && distance > handleSize) {
         float scale = distance / halfDiagonal;
         contentRect.set(cx - w * scale / 2, cy - h * scale / 2, cx + w * scale / 2, cy + h * scale / 2);
      }
      angle = (float) (Math.toDegrees(Math.atan2(y - cy, x - cx)) - Math.toDegrees(Math.atan2(h, w)));
      return true;
   }

   /** Draws the text in target with its colour, size, alignment and shadow, centred vertically. */
   protected final void drawTextBlock(Canvas canvas, RectF target) {
      if (text == null || text.length() == 0) return;
      textPaint.setColor(textColor);
      textPaint.setTextSize(textSize);
      applyShadow(textPaint, textShadow, shadowColor, 3);
      Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
      if ("left".equals(textAlignment)) {
         align = Layout.Alignment.ALIGN_NORMAL;
      } else if ("right".equals(textAlignment)) {
         align = Layout.Alignment.ALIGN_OPPOSITE;
      }
      StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint,
            Math.max(1, (int) target.width())).setAlignment(align).build();
      canvas.save();
      canvas.translate(target.left, target.top + (target.height() - layout.getHeight()) / 2);
      layout.draw(canvas);
      canvas.restore();
   }

   /** A round handle: white, or blue when selected, with a dark outline. */
   protected final void drawHandle(Canvas canvas, Paint p, RectF rect, boolean selected) {
      p.clearShadowLayer();
      p.setStyle(Paint.Style.FILL);
      p.setColor(selected ? 0xFF33B5E5 : Color.WHITE);
      canvas.drawOval(rect, p);
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(AppConfig.dpToPx(1.5f));
      p.setColor(Color.DKGRAY);
      canvas.drawOval(rect, p);
   }

   /** A red round handle with a white cross, darker when selected. */
   protected final void drawDeleteHandle(Canvas canvas, Paint p, RectF rect, boolean selected) {
      p.clearShadowLayer();
      p.setStyle(Paint.Style.FILL);
      p.setColor(selected ? 0xFFB00000 : Color.RED);
      canvas.drawOval(rect, p);
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(AppConfig.dpToPx(2));
      p.setColor(Color.WHITE);
      float d = rect.width() / 4;
      canvas.drawLine(rect.left + d, rect.top + d, rect.right - d, rect.bottom - d, p);
      canvas.drawLine(rect.right - d, rect.top + d, rect.left + d, rect.bottom - d, p);
   }

   /** Sets or clears p's shadow layer as the object's shadow style says. */
   protected final void setShadow(Paint p, int color, int radius) {
      applyShadow(p, shadow, color, radius);
   }

   private static void applyShadow(Paint p, Filter filter, int color, float radius) {
      if (filter == Filter.RightDown) {
         p.setShadowLayer(radius, radius / 2, radius / 2, color);
      } else if (filter == Filter.Ambient) {
         p.setShadowLayer(radius, 0, 0, color);
      } else {
         p.clearShadowLayer();
      }
   }

   public final int getShadowColor() {
      return shadowColor;
   }

   public final ItemKind getType() {
      return kind;
   }

   public final Enum getSubType() {
      return subtype;
   }

   public final boolean isFillPath() {
      return fillPath;
   }

   public final boolean isDrawText() {
      return drawText;
   }

   public final int getAlpha() {
      return alpha;
   }

   public final void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public final Filter getShadow() {
      return shadow;
   }

   public final void setShadow(Filter shadow) {
      this.shadow = shadow;
   }

   public final Filter getTextShadow() {
      return textShadow;
   }

   public final void setTextShadow(Filter textShadow) {
      this.textShadow = textShadow;
   }

   public final int getBgColor() {
      return fillColor;
   }

   public final int getStrokeColor() {
      return borderColor;
   }

   public final int getTextColor() {
      return textColor;
   }

   public final void setColors(int bgColor, int strokeColor, int textColor) {
      this.fillColor = bgColor;
      this.borderColor = strokeColor;
      this.textColor = textColor;
   }

   public final float getTextSize() {
      return textSize;
   }

   public final void setTextSize(float textSize) {
      this.textSize = textSize;
   }

   public final String getText() {
      return text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final String getTextAlignment() {
      return textAlignment;
   }

   public final void setTextAlignment(String alignment) {
      this.textAlignment = alignment;
   }
}
