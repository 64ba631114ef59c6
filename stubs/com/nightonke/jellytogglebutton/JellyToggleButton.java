// Stand-in for nightonke's JellyToggleButton: a checkable on/off toggle (the jelly animation is
// left out). setChecked reports to the OnCheckedChangeListener at once, as a CompoundButton does.
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class JellyToggleButton extends Switch {

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
