/*
 * The preference keeps its colour only in memory. setColor stores it and calls notifyChanged, and
 * onBindView then draws it as a swatch in the widget frame. onClick builds a grid of swatches from
 * COLORS inside a dialog. Each swatch has a SwatchClickListener, which closes that dialog through
 * the shared dialog field, offers the colour to callChangeListener and, only on true, goes back
 * through setColor, so a rejected pick leaves the shown colour as it was.
 */
package com.quamera.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A preference that shows its colour as a swatch and, when clicked, a table of colours. The
 * colour picked goes to the change listener as an Integer and becomes the shown colour if the
 * listener accepts it. The value is not stored by the preference itself.
 */
public class ColorTablePreference extends Preference {
    /**
     * Sixteen entries, laid out in rows of COLUMNS, so four full rows. A count that is not a
     * multiple of COLUMNS leaves a short last row, whose swatches share the full row width and so
     * come out wider.
     */
    private static final int[] COLORS = {
        0xFF000000, 0xFF444444, 0xFF888888, 0xFFCCCCCC,
        0xFFFFFFFF, 0xFFFF0000, 0xFFFF8800, 0xFFFFFF00,
        0xFF00CC00, 0xFF00CCCC, 0xFF0000FF, 0xFF000088,
        0xFF8800CC, 0xFFFF00FF, 0xFFFF88AA, 0xFF884400,
    };
    private static final int COLUMNS = 4;

    /**
     * Shown until setColor is called; no saved value is read in here.
     */
    private int color = Color.WHITE;
    /**
     * Set by each onClick and read by SwatchClickListener, so a listener always dismisses the
     * dialog opened last.
     */
    private AlertDialog dialog;

    public ColorTablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        // notifyChanged makes the list rebind the view, which runs onBindView with the new colour.
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            int size = swatchSize();
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            // A view can be bound more than once, so without this each bind would add another
            // swatch to the frame.
            frame.removeAllViews();
            frame.addView(swatch, new ViewGroup.LayoutParams(size, size));
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        int size = swatchSize();
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(LinearLayout.VERTICAL);
        table.setPadding(size / 4, size / 4, size / 4, size / 4);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // A new row starts at every multiple of COLUMNS, and i = 0 starts the first one, so
            // row is never null when a swatch is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                table.addView(row);
            }
            View swatch = new View(getContext());
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setOnClickListener(new SwatchClickListener(COLORS[i]));
            // With width 0 and weight 1, the swatches of a row split its width equally; the height
            // is 1.5 swatch sizes, for example 96 px when the size is 64 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size * 3 / 2, 1);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, lp);
        }

        dialog = new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(table)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int swatchSize() {
        // 32 dp in pixels: at density 2.0 this gives 64 px, so the table padding is 16 px and the
        // swatch margins are 8 px.
        return (int) (32 * getContext().getResources().getDisplayMetrics().density);
    }

    private final class SwatchClickListener implements View.OnClickListener {
        private final int swatchColor;

        SwatchClickListener(int swatchColor) {
            this.swatchColor = swatchColor;
        }

        @Override
        public void onClick(View v) {
            // Dismissed first, so the dialog also closes when the listener rejects the colour.
            dialog.dismiss();
            if (callChangeListener(Integer.valueOf(swatchColor))) {
                setColor(swatchColor);
            }
        }
    }
}
