/*
 * Draws a toast message as white text centred in a dark rounded box with a soft grey shadow, sized
 * from the text bounds plus fixed margins.
 */
package com.quamera.photoshake.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

final class ToastView  extends View {

    private String text;
    private Paint paint;

    public ToastView(Context context)
    {
        super(context);
        text = "fjkdgjds";
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }


    public final void setText(String s)
    {
        text = s;

    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        Rect rect = new Rect();
        // Sizes are given in dp and converted with AppConfig.toPixels on every draw.
        paint.setTextSize(AppConfig.toPixels(20f));
        paint.getTextBounds(text, 0, text.length(), rect);
        float fontSpacing = paint.getFontSpacing();
        // Widens the text bounds by 25 dp and deepens them by 30 dp to form the box.
        rect.right += AppConfig.toPixels(25f);
        rect.bottom += AppConfig.toPixels(30f);
        
        // Shifts the box by half the spare canvas width and height.
        rect.offset((canvas.getWidth() - rect.width()) / 2, (canvas.getHeight() - rect.height()) / 2);
        paint.setColor(Color.rgb(50, 50, 50));
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(AppConfig.toPixels(5f), 0.0F, 0.0F, Color.rgb(192, 192, 192));
        RectF rectf = new RectF(rect);
        canvas.drawRoundRect(rectf, AppConfig.toPixels(7f), AppConfig.toPixels(7f), paint);
        // Cleared so the text is drawn without the box's shadow.
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);
        // ascent is negative, so subtracting it moves the baseline down; for example, centre 100,
        // spacing 40 and ascent -30 put the baseline at 100 - 20 + 30 = 110.
        canvas.drawText(text, rect.centerX(), rect.centerY() - fontSpacing / 2.0F - paint.ascent(), paint);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Always measures 400 by 200 pixels, whatever the parent offers.
        setMeasuredDimension(400, 200);
    }
}
