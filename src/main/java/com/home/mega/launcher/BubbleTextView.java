/*
 * A text label for a launcher item that gets its icon from the item and bounces whenever its
 * visibility changes. It can also paint a numeric badge at its top-left corner. Touches start or
 * cancel a long-press check through a helper, and each non-null tag passes the model's item check
 * before it is stored. showNotificaton sets the badge count, bitmap and paint, and onDraw reads
 * them.
 */
package com.home.mega.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    Animation bounceAnim;
    int height;
    private CheckLongPressHelper mLongPressHelper;
    private String notificationCount;
    private Bitmap notificationbitmap;
    int width;
    Paint notificationPaint = new Paint();
    String TAG = "Launchers.BubbleTextView";
    Paint paint = new Paint();

    public BubbleTextView(Context context) {
        super(context);
        init(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint({"InlinedApi"})
    private void init(Context context) {
        this.mLongPressHelper = new CheckLongPressHelper(this);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.RED);
        this.paint.setAntiAlias(true);
        // The animation is loaded once per view and reused for every visibility change.
        this.bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        MyBounceInterpolator bounceInter = new MyBounceInterpolator(0.2d, 20.0d);
        this.bounceAnim.setInterpolator(bounceInter);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, boolean showIconBase, boolean updateText, int textColor, Typeface fontFamily) {
        // Icon creation is delegated to the item, which receives this view as its target.
        info.createIcon(showIconBase, this, null);
        if (updateText) {
            setText(info.title);
            setTextColor(textColor);
            setTypeface(fontFamily);
        }
        // Max lines and the tag are set even when updateText is false, so the view always holds
        // the latest item.
        setMaxLines(1);
        setTag(info);
    }

    public void setTextVisibility(View v, boolean visible, boolean isHiddenList) {
        ItemInfo info = (ItemInfo) v.getTag();
        // Acts only in hidden-list mode. A visible mark blanks the label to a single space;
        // otherwise the title from the other view's tag is restored. Outside that mode the text is
        // untouched.
        if (isHiddenList) {
            if (visible) {
                setText(" ");
            } else {
                setText(info.title);
            }
        }
    }

    @Override // android.widget.TextView, android.view.View
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Replays the bounce on every visibility change of this view or an ancestor, including
        // when it becomes hidden.
        startAnimation(this.bounceAnim);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A count of zero or less clears the badge, and a null count throws on unboxing.
     */
    public void showNotificaton(Integer notificationCount, Bitmap bitmap, Paint textPaint) {
        if (notificationCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // This runs on each badge update, and the layer type stays software after the
                // badge is cleared.
                setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
            }
            this.notificationbitmap = bitmap;
            this.notificationCount = notificationCount.toString();
            this.notificationPaint = textPaint;
            return;
        }
        // Clearing keeps the old bitmap and paint. onDraw checks only the count, so no badge is
        // drawn.
        this.notificationCount = null;
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.notificationCount != null) {
            canvas.drawBitmap(this.notificationbitmap, 0.0f, 0.0f, null);
            canvas.save();
            canvas.drawColor(Color.TRANSPARENT);
            // The x position is half the bitmap width, and the baseline sits 0.35 text sizes below
            // half its height. For example, a 40px-square bitmap with 20px text draws at (20, 27).
            canvas.drawText(this.notificationCount, this.notificationbitmap.getWidth() * 0.5f, (this.notificationbitmap.getHeight() * 0.5f) + (this.notificationPaint.getTextSize() * 0.35f), this.notificationPaint);
            canvas.restore();
        }
    }

    @Override // android.view.View
    public void setTag(Object tag) {
        if (tag != null) {
            // Every non-null tag must be an ItemInfo; anything else throws ClassCastException
            // before the model check.
            LauncherModel.checkItemInfo((ItemInfo) tag);
        }
        super.setTag(tag);
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, and its result is returned unchanged.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press arms the delayed long-press check, and a release or cancel disarms it.
                // Moves leave it armed.
                this.mLongPressHelper.postCheckForLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mLongPressHelper.cancelLongPress();
                break;
        }
        return result;
    }

    int getPressedOrFocusedBackgroundPadding() {
        // Half the helper's maximum outer blur radius, using integer division.
        return HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS / 2;
    }

    @Override // android.view.View
    public void cancelLongPress() {
        super.cancelLongPress();
        // Cancels both the platform's and the helper's pending long-press checks.
        this.mLongPressHelper.cancelLongPress();
    }

    public Drawable getDrawable() {
        // Index 1 of the compound drawables is the top one, so this returns the icon drawn above
        // the text, or null if there is none.
        return getCompoundDrawables()[1];
    }
}
