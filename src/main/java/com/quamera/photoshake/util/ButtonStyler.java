/*
 * Gives buttons a pressed look by drawing each drawable once through a colour filter into a
 * bitmap, then pairing that copy with the original in a StateListDrawable. styleView walks a view
 * tree and styles image buttons by their image and plain buttons by their background. A button
 * with no background is styled by its compound drawables instead. setPressFeedbackListener instead
 * installs PressTouchListener, which clicks on release and repeats while the view is held.
 */
package com.quamera.photoshake.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

public final class ButtonStyler {


    /**
     * Returns null when the drawable is null or when any step throws, for example when
     * createBitmap rejects an intrinsic size of -1.
     */
    private static StateListDrawable makePressedState(Drawable drawable) {
        StateListDrawable stateListDrawable = null;
        if (drawable != null) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                drawable.setColorFilter(new LightingColorFilter(-1, -14671840));
                // Bounds match the bitmap, so the drawable fills the whole copy.
                drawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                drawable.draw(canvas);
                // The filter was only for the pressed copy; the normal state shows the drawable as it was.
                drawable.clearColorFilter();
                Drawable pressedDrawable = new BitmapDrawable(bitmap);
                stateListDrawable = new StateListDrawable();
                // States are matched in the order they were added, so the pressed entry must come
                // first; the empty state set added next matches every state.
                stateListDrawable.addState(new int[]{
                    android.R.attr.state_pressed
                }, pressedDrawable);
                stateListDrawable.addState(new int[0], drawable);
            } catch (Exception exception) {
            }
        }
        return stateListDrawable;
    }

    public static void styleView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            // Recurses into containers, so one call on a root styles every button beneath it.
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                styleView(viewgroup.getChildAt(i));
            }
        } else if (view instanceof ImageButton) {
            styleImageButton((ImageButton) view);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            Drawable drawable = view.getBackground();
            if (drawable == null) {
                Drawable drawables[] = button.getCompoundDrawables();
                for (int k = 0; k < drawables.length; k++) {
                    // A drawable with no size of its own gets no pressed state and stays as it is.
                    StateListDrawable pressed = makePressedState(drawables[k]);
                    if (pressed != null) {
                        drawables[k] = pressed;
                        // setCompoundDrawables uses whatever bounds the drawables already carry,
                        // so the replacements need bounds set here.
                        drawables[k].setBounds(0, 0, drawables[k].getIntrinsicWidth(),
                                drawables[k].getIntrinsicHeight());
                    }
                }
                // Passes back all four slots (left, top, right, bottom), including those left
                // unchanged or null.
                button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            } else {
                // A background with no size of its own, such as a colour, is kept as it is.
                StateListDrawable pressed = makePressedState(drawable);
                if (pressed != null) {
                    view.setBackgroundDrawable(pressed);
                }
            }
        }
    }


    public static void setPressFeedbackListener(View view, android.view.View.OnClickListener onClickListener) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new PressTouchListener(onClickListener, view));
    }

    public static void styleImageButton(ImageButton imageButton) {
        Drawable drawable = imageButton.getDrawable();
        // Skipping an image that already has states stops a second call from wrapping it again.
        if (!(drawable instanceof StateListDrawable)) {
            StateListDrawable stateListDrawable = makePressedState(drawable);
            if (stateListDrawable != null) {
                imageButton.setImageDrawable(stateListDrawable);
            }
        }
    }
}
