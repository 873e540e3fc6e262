/*
 * Builds an AlertDialog with three sliders from 0 to 255, set from the starting colour's red,
 * green and blue, and a swatch above them that repaints each time a slider changes. The positive
 * button sends the slider colour and the target to Transformer.applyColor. The negative button has
 * no listener, so it only dismisses the dialog. The constructor builds the whole dialog, so show
 * can be called as soon as it returns.
 */
package com.quamera.photoshake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The custom colour of the colour panels: red, green and blue sliders under a swatch of the
 * colour. OK hands the colour to the Transformer for its target; Cancel drops it.
 */
final class ColorPickerDialog implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final SeekBar[] bars = new SeekBar[3];
    private final View swatch;
    private final Transformer transformer;
    private final int target;
    AlertDialog dialog;

    ColorPickerDialog(Transformer transformer, int color, int target) {
        this.transformer = transformer;
        this.target = target;
        Context context = transformer.view.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        // Forcing the alpha byte to FF makes the first swatch opaque, as every later swatch from
        // getColor is: 0x00FF0000 is shown as 0xFFFF0000.
        swatch.setBackgroundColor(color | 0xFF000000);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        // Only the colour channels set the bars, and the alpha is dropped. The order is red,
        // green, blue, the same order getColor reads them in.
        int[] values = { Color.red(color), Color.green(color), Color.blue(color) };
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            // The listener is attached after setProgress, so setting the starting values does not
            // call onProgressChanged.
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    final void show() {
        dialog.show();
    }

    /** The colour the sliders give, opaque */
    final int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        transformer.applyColor(target, getColor());
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress and fromUser are ignored because all three bars are read again, so a change
        // made in code also repaints the swatch.
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
