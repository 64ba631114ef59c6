// Stand-in for the colour picker dialog (TurkiTAK material color picker): a grid of colour swatches,
// the selected colour marked; a tap reports the swatch's colour to the ColorListener and closes it.
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorChooserDialog extends Dialog implements View.OnClickListener {

    static final int[] COLORS = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
    static final int COLUMNS = 4;

    private final int selectedColor;
    private ColorListener listener;

    public ColorChooserDialog(Context context, int selectedColor) {
        super(context);
        this.selectedColor = selectedColor;
    }

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(Color.DKGRAY);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setTag(COLORS[i]);
            swatch.setGravity(Gravity.CENTER);
            // the chosen colour carries a check mark in a colour that reads on it
            if (COLORS[i] == selectedColor) {
                swatch.setText("\u2713");
                swatch.setTextColor(Color.red(COLORS[i]) + Color.green(COLORS[i]) + Color.blue(COLORS[i]) > 384 ? Color.BLACK : Color.WHITE);
            }
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        setContentView(grid);
    }

    @Override
    public void onClick(View v) {
        listener.OnColorClick(v, (Integer) v.getTag());
        dismiss();
    }
}
