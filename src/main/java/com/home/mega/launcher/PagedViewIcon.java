/*
 * A TextView that shows an app's icon and one-line title from an ApplicationInfo, and draws two
 * overlays on top of the text. The first is an uninstall mark in the top right corner and the
 * second a notification badge with a count in the top left. Callers set the overlay state through
 * showUnistallIcon and showNotificaton. Neither method invalidates, so a change shows on the next
 * draw. The width kept from onSizeChanged places the uninstall mark.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app icon with its title, shown in the launcher's paged view.
 */
public class PagedViewIcon extends TextView {
    String TAG = "PagedViewIcon";
    boolean isSystemApp;
    boolean uninstall;
    Bitmap uninstallbitmap;
    Bitmap notificationbitmap;
    int width, height;
    Paint notificationPaint=new Paint();
    /**
     * Badge text. It is null when no badge is shown and is set only for a positive count.
     */
    String notificationCount=null;
    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Applies the item info to the paged view icon */
    public void applyFromApplicationInfo(ApplicationInfo info, boolean showTitle,
                                         boolean showBase, int textcolor, Typeface font) {
        // The ApplicationInfo applies its icon onto this view, with or without a base.
        info.getIcon(showBase, this);
        isSystemApp = info.isSystemApp;
        if (showTitle) {
            // a leading '#' is not shown
            if (info.title != null && info.title.length() > 0 && info.title.charAt(0) == '#') {
                setText(info.title.substring(1));
            } else {
                setText(info.title);
            }
        } else {
            setText("");
        }
        setTextColor(textcolor);
        setTypeface(font);
        setMaxLines(1);
        // Stores the info as the view's tag, replacing any earlier tag.
        setTag(info);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept for onDraw, which places the uninstall mark at x = width minus the mark's width.
        // For example, 120 - 30 gives 90.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In uninstall mode a ticked app shows the mark in its top right corner.
        if (uninstall && uninstallbitmap != null) canvas.drawBitmap(uninstallbitmap, width - uninstallbitmap.getWidth(), 0, null);
        if(notificationCount!=null) {
            canvas.drawBitmap(notificationbitmap, 0, 0, null);
            canvas.save();
            canvas.drawColor(Color.TRANSPARENT);
            // The text x is the badge's horizontal centre. The baseline sits 0.35 times the text
            // size below the badge's vertical centre, so the digits land near the middle. For a 40
            // px badge with 20 px text, that gives x 20 and y 27.
            canvas.drawText(notificationCount, notificationbitmap.getWidth() * 0.5f, notificationbitmap.getHeight() * 0.5f + notificationPaint.getTextSize() * 0.35f, notificationPaint);
            canvas.restore();
        }
    }

    public void showUnistallIcon(boolean uninstall, Bitmap uninstallbitmap) {
        this.uninstall=uninstall;
        this.uninstallbitmap=uninstallbitmap;
    }

    public void showNotificaton(Integer count,Bitmap notificationbitmap,Paint notificationPaint) {
         // Passing null throws when it is unboxed. A count of zero or less clears the badge text
         // but keeps the old bitmap and paint.
         if(count > 0) {
            this.notificationbitmap=notificationbitmap;
             this.notificationCount=count.toString();
             this.notificationPaint=notificationPaint;
        } else {
             this.notificationCount=null;
         }
    }
}
