package com.quamera.photoshake.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.photoshake.util.LicenseChecker;

/**
 * Holds one photo placed in a frame shape. While cachedBitmap is null, every draw decodes the file
 * again and releases the result; loadBitmap and releaseBitmap control the cached copy.
 */
public final class PhotoCell extends CellBase {
   private int maxSize;     // 写真の最大サイズ
   private String imagePath = null;
   private int rotation;   // 回転角度
   private Point imageSize = new Point();
   private EffectApplier cachedBitmap = null;
   
   private int backgroundColor = Color.WHITE;
   
   private Path clipPath; // プレビュー領域
   private RectF bounds;  // 移動・回転前の矩形領域
   private Path maskPath; // drawImage時のクリップ領域
   private Region hitRegion;     // 編集画面のクリック判定
   private ViewMode viewMode = ViewMode.Show;
   private Effect effect = Effect.None;
   private int effectParam = 0;

   public PhotoCell() {
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
   }
   
   public PhotoCell(String imagePath, int rotation, int maxSize) {
      this();
      setImage(imagePath, rotation, maxSize);
   }

   public final void setBackgroundColor(int color) {
      backgroundColor = color;
   }
   
   private int vignetteColor = 0;
   private float vignetteStrength = 0.9f;
   
   /**
    * 写真の周りにグロー(光彩)を描画します。
    * 
    * @param canvas
    */
   private void drawGlow(Canvas canvas) {
      // A vignetteColor of 0 turns the glow off. For any other value only the RGB part is used, and
      // the alpha comes from vignetteStrength.
      if (vignetteColor == 0) return;
      
      canvas.save();
      // Rotates back by angle about the photo centre, so the gradient is placed on the unrotated
      // bounds.
      canvas.rotate(-angle, contentRect.centerX(), contentRect.centerY());
      
      // Half the shorter side, so the gradient radius 2*size equals the shorter side. For bounds
      // of 300x200, size is 100 and the radius is 200. The stops then fall at 80, 120 and 160 px,
      // and CLAMP keeps vignetteColor2 beyond that.
      float size = (bounds.width() > bounds.height()) ?
            bounds.height()/2 : bounds.width()/2;
      
      // vignetteStrength should stay within 0..1. With the default 0.9 this gives 43 and 229. Above 1,
      // the value shifted into the top byte no longer fits 8 bits.
      int vignetteAlpha1 = (int) (48*vignetteStrength);
      int vignetteAlpha2 = (int) (255*vignetteStrength);
      // Fully transparent at the centre, so the photo itself stays uncovered.
      int vignetteColor0 = vignetteColor & 0x00FFFFFF;
      int vignetteColor1 = (vignetteColor & 0x00FFFFFF) | (vignetteAlpha1 << 24);
      int vignetteColor2 = (vignetteColor & 0x00FFFFFF) | (vignetteAlpha2 << 24);
      RadialGradient shader = new RadialGradient(bounds.centerX(), bounds.centerY(), 2*size,
            new int[] { vignetteColor0, vignetteColor1, vignetteColor2 },
            new float[] {0.4f, 0.6f, 0.8f},
            Shader.TileMode.CLAMP);
      paint.setShader(shader);
      // Fills the whole current clip; the caller's clipPath or maskPath limits the glow to the
      // cell.
      canvas.drawPaint(paint);
      paint.setShader(null);
      
      canvas.restore();
   }

   private boolean hasImage() {
      return imagePath != null && bounds != null;
   }
   
   /**
    * クリック点がCellの何処にあるか判定します。
    * @param x x座標
    * @param y y座標
    * @return 判定結果
    */
   @Override
   protected final HitArea hitTest(float x, float y) {
      // hitRegion exists only after setShape, so an unshaped cell is never hit.
      if (hitRegion == null) return HitArea.None;

      return hitRegion.contains((int) x, (int) y) ? HitArea.Move : HitArea.None;
   }
   
   public final void setVignette(int argb, float alpha) {
      vignetteColor = argb;
      vignetteStrength = alpha;
   }
   
   /**
    * 指定のCanvasに描画します。写真は viewMode が Show の場合のみ描画し、
    * HideCell の場合は何も描画しません。
    */
   @Override
   public final void draw(Canvas canvas) {
      // HideCell skips even the background. Hide still fills the shape with backgroundColor, but
      // draws no photo.
      if (viewMode == ViewMode.HideCell) return;
      
      canvas.save();
      // Clip first so that drawColor fills only the cell shape, not the whole canvas.
      canvas.clipPath(clipPath);
      canvas.drawColor(backgroundColor);
      beginDraw(canvas);
      
      paint.setColor(Color.WHITE);
      if (viewMode == ViewMode.Show && hasImage()) {
         if (cachedBitmap != null) {
            Bitmap scaled = cachedBitmap.getResult();
            canvas.drawBitmap(scaled, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()), contentRect, paint);
         } else {
            // With no cache, the photo is decoded at maxSize for this one draw and recycled right
            // after, so no bitmap is kept between frames. As in drawImage, a photo that can't be
            // decoded is skipped.
            Bitmap orgBitmap = ImageUtils.decodeScaled(imagePath, maxSize, Bitmap.Config.RGB_565);
            if (orgBitmap != null) {
               EffectApplier applier = new EffectApplier(orgBitmap);
               applier.applyEffect(effect, effectParam, true);
               Bitmap scaled = applier.getResult();
               canvas.drawBitmap(scaled, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()), contentRect, paint);
               applier.recycle();
            }
         }
         drawGlow(canvas);
      }
      endDraw(canvas);
      canvas.restore();
   }
   
   /**
    * 指定のCanvasに写真を描画します。
    */
   public final void drawImage(Canvas canvas, Object params) {
      // With no params the preview path is used, clipped by clipPath instead of maskPath.
      if (params == null) {
         draw(canvas);
         return;
      }
      canvas.save();
      canvas.clipPath(maskPath);
      canvas.drawColor(backgroundColor);
      beginDraw(canvas);
      
      // drawSelection leaves its translucent red in the shared paint; the photo is drawn opaque.
      paint.setColor(Color.WHITE);
      if (hasImage() && viewMode == ViewMode.Show) {
         // params must be a PhotoParams; any other type throws ClassCastException.
         PhotoParams photoParams = (PhotoParams) params;
         // Decode size follows the output scale. For scale 2 and a 400 px wide contentRect it is
         // 800, which limitSize cuts to 500, or to 400 when an effect is set. Sizes at or below
         // 500 are never changed.
         int scaledSize = (int) (photoParams.scale * contentRect.width());
         if (photoParams.limitSize && scaledSize > 500) {
            // サイズ縮小
            scaledSize = (effect == Effect.None) ? 500 : 400;
         }
         // lowMemory uses RGB_565, which takes half the bytes per pixel of ARGB_8888.
         Bitmap.Config cfg = (AppConfig.lowMemory) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
         Bitmap orgBitmap = null;
         if (photoParams.cropped) {
            orgBitmap = ImageUtils.decodeScaledFull(imagePath, scaledSize, true, true, cfg, null);
         } else {
            orgBitmap = ImageUtils.decodeScaled(imagePath, scaledSize, cfg);
         }
         // If decoding yields null, the photo is skipped but the glow is still drawn.
         if (orgBitmap != null) {
            EffectApplier applier = new EffectApplier(orgBitmap);
            applier.applyEffect(effect, effectParam, true);
            Bitmap scaled = applier.getResult();
            canvas.drawBitmap(scaled, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()), contentRect, paint);
            applier.recycle();
         }
         drawGlow(canvas);
      }
      endDraw(canvas);
      canvas.restore();
   }
   
   @Override
   public final void drawSelection(Canvas canvas, boolean selected) {
      paint.setStrokeWidth(AppConfig.dpToPx(2));
      // A selected cell gets a translucent red outline (alpha 0x60); an unselected one gets opaque
      // red.
      paint.setColor(selected ? 0x60FF0000 : Color.RED);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(clipPath, paint);
   }
   
   /**
    * 写真を入れる枠を変更・再設定します。
    * 
    * @param clipPath プレビュー領域
    * @param bounds 移動・回転前の矩形領域
    * @param maskPath drawImage時のクリップ領域
    */
   public final void setShape(Path clipPath, RectF bounds, Path maskPath) {
      // Must run before this.bounds is replaced, because it reads the old bounds. It keeps the
      // photo's offset and size relative to the fitted rect. If the old fit is 100 wide, the new
      // fit is 200 wide and the photo sat 10 px right of the old bounds, it lands 20 px right of
      // the new bounds at twice its width.
      if (hasImage()) {
         // 現在の領域に対する相対サイズを求め、変更後の領域に同じ相対サイズを設定
         RectF  prev = LicenseChecker.fitRect(this.bounds, imageSize.x, imageSize.y);
         RectF  next = LicenseChecker.fitRect(bounds, imageSize.x, imageSize.y);
         float px = contentRect.left  - this.bounds.left;
         float py = contentRect.top   - this.bounds.top;
         float pw = next.width() / prev.width();
         float ph = next.height() / prev.height();
         float w = contentRect.width();
         float h = contentRect.height();
         
         contentRect.left   = bounds.left + px * pw;
         contentRect.top    = bounds.top  + py * ph;
         contentRect.right  = contentRect.left + w * pw;
         contentRect.bottom = contentRect.top  + h * ph;
      }
      this.clipPath = clipPath;
      this.bounds = bounds;
      this.maskPath = maskPath;
      // Hit area is clipPath intersected with bounds, truncated to whole pixels.
      hitRegion = new Region();
      Region clip = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
      hitRegion.setPath(clipPath, clip);
      // A photo with no place yet (new, or after CellCollection.clear) is fitted to its cell; a
      // loaded one keeps its saved rect.
      if (contentRect.isEmpty()) {
         refreshLayout();
      }
   }
   
   public final void setEffect(Effect effect, int param) {
      if (effect == Effect.Random) {
         // Random stores one of the real effects, with param 0, so the preview, the export and
         // the saved document all show the same one.
         this.effect = Effect.random();
         effectParam = 0;
         
      } else {
         this.effect = effect;
         effectParam = param;
      }
      
      // A cached bitmap gets the new effect at once. Otherwise the effect is applied at the next
      // decode.
      if (cachedBitmap != null) {
         cachedBitmap.applyEffect(this.effect, effectParam, false);
      }
   }
   
   /**
    * 他の PhotoCellと View上の位置を入れ替えます。
    * @param other 入れ替え対象の PhotoCell
    */
   public final void swapWith(PhotoCell other) {
      // Only the geometry is exchanged; image, effect, frame and background stay with each cell.
      Path clipPath = this.clipPath;
      RectF bounds  = this.bounds;
      Path maskPath = this.maskPath;
      Region hitRegion = this.hitRegion;
      
      this.clipPath = other.clipPath;
      this.bounds   = other.bounds;
      this.maskPath = other.maskPath;
      this.hitRegion = other.hitRegion;
      
      other.clipPath = clipPath;
      other.bounds   = bounds;
      other.maskPath = maskPath;
      other.hitRegion= hitRegion;
      
      // refreshLayout recomputes contentRect from the new bounds, so any earlier move or resize of
      // the photo is discarded.
      refreshLayout();
      other.refreshLayout();
   }
   
   public final void setViewMode(ViewMode mode) {
      viewMode = mode;
   }
   
   public final void setImage(String imagePath, int rotation, int maxSize) {
      this.imagePath = imagePath;
      this.rotation = rotation;
      this.maxSize = maxSize;
      
      // 画像サイズの取得
      ImageUtils.decodeScaledFull(this.imagePath, maxSize, true, false, Bitmap.Config.RGB_565, imageSize);
      // The old photo's cache is freed, not only dropped.
      releaseBitmap();
      
      if (imageSize.x == 0 || imageSize.y == 0) {
         this.imagePath = null;
      }
      refreshLayout();
   }
   
   public final boolean isEmpty() {
      return imagePath == null;
   }
   
   public final int getRotation() {
      return rotation;
   }
   
   @Override
   public final boolean pressAt(float x, float y) {
      return super.pressAt(x, y);
   }
   
   public final int getMemorySize() {
      // Estimates 4 bytes per pixel at full image size; for example, 1000x800 gives 3,200,000.
      return imageSize.x * imageSize.y * 4;
   }
   
   @Override
   public final boolean dragTo(float x, float y) {
      return super.dragTo(x, y);
   }
   
   public final void loadBitmap() {
      // Decodes only when nothing is cached. To rebuild the cache, call releaseBitmap first.
      if (imagePath != null && cachedBitmap == null) {
         Bitmap scaled = ImageUtils.decodeScaled(imagePath, maxSize, Bitmap.Config.RGB_565);
         cachedBitmap = new EffectApplier(scaled);
         cachedBitmap.applyEffect(effect, effectParam, false);
         // Random is replaced only after applyEffect has already received it.
         if (effect == Effect.Random) {
            effect = Effect.random();
         }
      }
   }
   
   public final void releaseBitmap() {
      if (cachedBitmap != null) {
         cachedBitmap.recycle();
         cachedBitmap = null;
      }
   }
   
   public final String getImagePath() {
      return imagePath;
   }
   
   public final ViewMode getViewMode() {
      return viewMode;
   }
   
   public final void refreshLayout() {
      if (hasImage()) {
         // Resets the rotation to the image's own rotation and drops any extra angle.
         angle = rotation;
         extraAngle = 0;
         
         // Fits the image's aspect ratio inside bounds.
         RectF fitted = LicenseChecker.fitRect(bounds, imageSize.x, imageSize.y);
         layout(fitted);
         
         // At 90 or 270 degrees the on-screen width and height swap, so margins are applied to
         // keep the turned photo inside bounds.
         if (rotation == 90 || rotation == 270) {
            
            // 回転時は枠内に収まるよう余白を調整
            float marginw = bounds.width() - fitted.height();
            applyMargin(marginw, false);
            if (bounds.height() > contentRect.width()) {
               float marginh = bounds.height() - contentRect.width();
               applyMargin(marginh, true);
            }
            
         }
      }
   }
   
   public final Effect getEffect() {
      return effect;
   }
   
   public final int getEffectParam() {
      return effectParam;
   }
   
   public final int getVignetteColor() {
      return vignetteColor;
   }
   
   public final float getVignetteStrength() {
      return vignetteStrength;
   }
   
   public final int getBackgroundColor() {
      return backgroundColor;
   }
   
   @Override
   public final String toString() {
      // Returns the part after the last '/', or the whole path if it has no slash.
      return (imagePath == null) ? "Null" : imagePath.substring(imagePath.lastIndexOf('/') + 1);
   }
}
