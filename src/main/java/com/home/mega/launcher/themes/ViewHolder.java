/*
 * Holds one theme grid cell's views, stored as the cell's tag, so MyThemeAdapter can rebind a
 * recycled cell without looking the views up again.
 */
package com.home.mega.launcher.themes;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    TextView themeName;
    ListImageView icon;
    RelativeLayout tick;
    LinearLayout itemLayout;
    Context context;

    public ViewHolder(Context context) {
        this.context=context;
        this.icon=new ListImageView(context);
    }
}
