// Stand-in for the colour picker's listener (TurkiTAK material color picker): told the ARGB colour
// of the swatch the user tapped.
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
