package com.quamera.photoshake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamera.photoshake.util.AppConfig;

/**
 * Draws the back face of a library item: the thumbnail at the top left, the title, and four
 * labelled header fields. onDraw reads all five strings, so setData must run before the view is
 * drawn.
 */
public class LibraryActivity$BackView extends View {

    private Bitmap thumbnail;
    
    private String title;
    private String date;
    private String theme;
    private String type;
    private String pinking;

    private Paint paint = new Paint();

    public LibraryActivity$BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }
    
    /**
     * Unlike setTitle, this does not call invalidate.
     */
    final void setData(Bitmap bitmap, String title, String date, String theme, String type, String pinking) {
        this.thumbnail = bitmap;
        this.title = title;
        this.date  = date;
        this.theme = theme;
        this.type  = type;
        this.pinking   = pinking;
    }
    
    final void setTitle(String title) {
        this.title = title;
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width  = (int) getWidth();
        int height = (int) getHeight();
        // For a 400x400 view: left 35, top 250, row offset 44, right column at 205, size 133.
        int left   = width / 10 - 5;
        int top    = height / 2 + 50;
        int offset = height/9;
        int right  = width/2 + 5;
        int size   = width/3;

        if (thumbnail != null) {
            RectF dst = new RectF();
            
            // The constructor takes left, top, right and bottom, so size is the right and bottom
            // edge, not a width. For a 400x400 view this gives (35, 40) to (133, 133), a 98x93
            // box.
            RectF bound = new RectF(left, height/10, size, size);
            float bw = thumbnail.getWidth();
            float bh = thumbnail.getHeight();
            float l  = bound.left;
            float t  = bound.top;
            float w  = bound.width();
            float h  = bound.height();
            
            // fit the bitmap into the bound, keeping its aspect ratio
            float scaleX = w / bw;
            float scaleY = h / bh;
            float drawWidth;
            
            // Example: in the 98x93 box, a 200x100 bitmap gives scaleX 0.49 and scaleY 0.93. It
            // fills the width, is 49 high, and moves down 22 to be centred.
            if (scaleX > scaleY) {     // limited by height, center horizontally
                drawWidth = bw * scaleY;
                l += (w - drawWidth) / 2.0F;
            } else {               // limited by width, center vertically
                float drawHeight = bh * scaleX;
                t += (h - drawHeight) / 2.0F;
                h = drawHeight;
                drawWidth = w;
            }
            
            dst.set(l, t, drawWidth + l, h + t);
            
            float offsetv = dst.left - bound.left;
            if (offsetv != bound.right - dst.right) {
                dst.bottom = bound.width() - offsetv * 2.0F + dst.top;
            } 
            
            offsetv = dst.top - bound.top;
            if (offsetv != bound.bottom - dst.bottom) {
                dst.bottom = bound.height() - offsetv * 2.0F + dst.top;
            }
            
            Rect src = new Rect(0,0, thumbnail.getWidth(), thumbnail.getHeight());
            canvas.drawBitmap(thumbnail, src, dst, paint);
        }
        
        // The text size goes through AppConfig so it scales with the screen.
        paint.setTextSize(AppConfig.scaleTextSize(15.0F));
        
        // title
        paint.setColor(0xffffffff);
        canvas.drawText(title, right, height/3, paint);
        
        // theme
        String label = "Theme : ";
        // Each label is measured separately, so its value starts right after it.
        float labelWidth = paint.measureText(label);
        paint.setColor(0xffffffff);
        canvas.drawText(label,left, top, paint);
        paint.setColor(0xffeccd6f);
        canvas.drawText(theme, left + labelWidth, top, paint);
        
        label = "Type : ";
        labelWidth = paint.measureText(label);
        paint.setColor(0xffffffff);
        canvas.drawText(label, left, top + offset, paint);
        paint.setColor(0xffeccd6f);
        
        // condense the type name
        String displayType = type;
        // Names longer than 7 characters are cut to 7 plus "..", for example "Wallpaper" becomes
        // "Wallpap..".
        if (displayType.length() > 7) {
            displayType = displayType.substring(0, 7) + "..";
        }
        
        canvas.drawText(displayType, left + labelWidth, top + offset, paint);

        label = "Pinking : ";
        labelWidth = paint.measureText(label);
        paint.setColor(0xffffffff);
        // Pinking and Date go in the right column at x = right; Theme and Type go in the left
        // column, on the same two rows.
        canvas.drawText(label, right, top, paint);
        paint.setColor(0xffeccd6f);
        canvas.drawText(pinking, right + labelWidth, top, paint);

        label = "Date : ";
        labelWidth = paint.measureText(label);
        paint.setColor(0xffffffff);
        canvas.drawText(label, right, top + offset, paint);
        paint.setColor(0xffeccd6f);
        canvas.drawText(date, right + labelWidth, top + offset, paint);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // take the full size offered
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // The measure modes are ignored, and the view takes exactly the sizes the parent passes.
        setMeasuredDimension(width, height);
    }
}
