/*
 * Static bitmap helpers for Android: decoding image files at a power-of-two sample size with
 * optional resizing, loading bitmaps from assets, rotating a bitmap, drawing a bordered thumbnail
 * with an optional selection mark, and reading an image's file path and orientation from the media
 * store into an ImageInfo. drawThumbnail recycles the bitmap it is given. rotateBitmap does the
 * same whenever it draws a rotated copy, so callers must stop using the source afterwards.
 * decodeScaledFull can either decode or, given a Point, only report the size it would scale to.
 */
package com.quamera.photoshake.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.quamera.photoshake.R;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    /**
     * Draws src into a new RGB_565 bitmap of thumbWidth by thumbHeight. When selected, adds
     * a translucent white wash and the selection icon. A gray one-pixel border is always drawn.
     */
    public static Bitmap drawThumbnail(Context context, Bitmap src, final int thumbWidth, final int thumbHeight, boolean isSelected) {
        // RGB_565 has no alpha channel, so the thumbnail is fully opaque.
        Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        // DENSITY_NONE keeps the thumbnail from being scaled for screen density when it is drawn.
        thumb.setDensity(Bitmap.DENSITY_NONE);
        Canvas canvas = new Canvas(thumb);

        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        // destRect comes from LicenseChecker.fitRect, given the full thumbnail bounds and the
        // source's width and height; the whole source is drawn into it.
        RectF destRect = LicenseChecker.fitRect(new RectF(0, 0, thumbWidth, thumbHeight), src.getWidth(), src.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(src, srcRect, destRect, paint);
        // src is recycled as soon as it has been drawn, so the caller's bitmap cannot be used
        // after this call.
        src.recycle();

        if(isSelected) {
            paint.setStyle(Paint.Style.FILL);
            // Alpha 96 of 255 is about 38% opacity, so the image stays visible under the wash.
            paint.setColor(Color.argb(96, 255, 255, 255));
            canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);

            Drawable icon = context.getResources().getDrawable(R.drawable.selected);
            // Anchors the icon at its intrinsic size, 3 pixels in from the bottom-right corner;
            // e.g. a 24x24 icon on a 100x80 thumb gets bounds (73, 53, 97, 77).
            icon.setBounds(thumbWidth - icon.getIntrinsicWidth() - 3, thumbHeight - icon.getIntrinsicHeight() - 3, thumbWidth - 3, thumbHeight - 3);
            icon.draw(canvas);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        // Drawn last so the border lies over both the image and any selection wash.
        canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);

        return thumb;
    }

    /**
     * Opens name from the app's assets and decodes it; a null name returns null without touching
     * the assets.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;
        if(name != null) {
            InputStream stream = null;
            try { stream = context.getResources().getAssets().open(name); }
            catch(IOException ex) { ex.printStackTrace(); }
            bitmap = BitmapFactory.decodeStream(stream);
            try { if(stream != null) stream.close(); }
            catch(IOException ex) { ex.printStackTrace(); }
        }
        return bitmap;
    }

    /**
     * Returns src itself when rotation is 0 or src is null; otherwise it draws a rotated copy and
     * recycles src. Angles other than 90 and 270 keep the source's width and height.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotation) {
        Bitmap dst = src;
        if(rotation != 0 && src != null) {
            int width, height;
            if(rotation == 90 || rotation == 270) {
                width = src.getHeight();
                height = src.getWidth();
            }
            else {
                width = src.getWidth();
                height = src.getHeight();
            }

            // e.g. a 400x300 source turned 90 gives a 300x400 destination; src is drawn at (-50,
            // 50) and rotated about (150, 200), which lands it exactly on the new bounds.
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(dst);

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // The source is centred in the destination and turned about that common centre, so a
            // quarter turn fills the swapped size exactly.
            canvas.rotate(rotation, width / 2f, height / 2f);
            canvas.drawBitmap(src, (width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f, paint);

            src.recycle();
        }
        return dst;
    }

    /**
     * Decodes with resizing to exactly maxSize pixels wide, keeping the aspect ratio, without the
     * low-memory adjustment and without size reporting.
     */
    public static Bitmap decodeScaled(String path, int maxSize, Bitmap.Config config) {
        return ImageUtils.decodeScaledFull(path, maxSize, true, false, config, null);
    }

    /**
     * With size null, decodes path at a power-of-two sample size and, if scaled, resizes the
     * result to maxSize wide. With size given, it only reads the bounds, stores the scaled
     * dimensions in size and returns null. A file whose bounds cannot be read also returns null.
     */
    public static Bitmap decodeScaledFull(String path, int maxSize, boolean scaled, boolean forLowMemory, Bitmap.Config config, Point size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;

        // This first pass only fills outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if(options.outWidth > 0 && options.outHeight > 0) {
            if(size == null) {
                int scale = 1;
                // Doubles the sample size while half the current width still reaches maxSize. A
                // 4000-wide image with maxSize 500 goes 4000, 2000, 1000, 500, stops at scale 8
                // and decodes 500 wide. Only the width is compared.
                for(int width = options.outWidth; width / 2 >= maxSize; width /= 2)
                    scale *= 2;
                // An image over 1000 pixels on either side is at least halved; e.g. 1200x900 with
                // maxSize 700 stays at scale 1 in the loop but decodes at 2.
                if(scale == 1 && (options.outWidth > 1000 || options.outHeight > 1000))
                    scale = 2;

                // Use one size smaller than the usual sized when the image is not too large though low memory device
                if(forLowMemory && scale >= 2 && (100 <= maxSize && maxSize <= 600))
                    scale /= 2;

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = scale;
                decodeOptions.inPreferredConfig = config;
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;

                // Retry with a larger sample size if the decoding failed
                try  {
                    bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                }
                catch(Throwable ex)  {
                    // Any Throwable from the first decode, such as an OutOfMemoryError, leads to
                    // one retry at double the sample size; a failure on the retry is not caught
                    // here.
                    decodeOptions.inSampleSize *= 2;
                    bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                }

                if(scaled) {
                    Bitmap decoded = bitmap;
                    try {
                        // The height keeps the ratio by integer division: 4000x3000 with maxSize
                        // 500 gives 500x375. A null decode makes this throw, and null is returned.
                        bitmap = Bitmap.createScaledBitmap(decoded, maxSize, options.outHeight * maxSize / options.outWidth, true);
                    }
                    catch(Throwable ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    // The scaled bitmap may be the decoded one itself when the size already matches
                    if(bitmap != decoded)
                        decoded.recycle();
                }
            }
            else {
                // Only the target size is reported here, e.g. (500, 375) for 4000x3000 with
                // maxSize 500; bitmap stays null.
                size.x = maxSize;
                size.y = maxSize * options.outHeight / options.outWidth;
            }
        }

        return bitmap;
    }

    /**
     * Reads the file path and orientation from the first row for uri; any exception, including one
     * from an empty result, returns null.
     */
    public static ImageInfo queryImageInfo(Activity activity, Uri uri) {
        ImageInfo imageInfo = null;
        try {
            String[] columns = { Images.Media.DATA, Images.Media.ORIENTATION };
            // The activity manages this cursor, so it is not closed here.
            Cursor cursor = activity.managedQuery(uri, columns, null, null, null);
            if(cursor != null) {
                int dataIndex = cursor.getColumnIndexOrThrow(Images.Media.DATA);
                int orientationIndex = cursor.getColumnIndexOrThrow(Images.Media.ORIENTATION);
                cursor.moveToFirst();
                imageInfo = new ImageInfo(cursor.getString(dataIndex), cursor.getInt(orientationIndex));
            }
        }
        catch(Exception e) {
        }
        return imageInfo;
    }
}
