/*
 * Shows a folder as its title under a round base holding up to four of its items' icons in a
 * two-by-two grid. bind stores the FolderInfo as the view's tag and registers the icon as its
 * listener, so every add or remove reaches onItemsChanged and rebuilds the preview. loadPreview
 * asks each item for its icon on a throwaway TextView. updatePreview then composes whatever icons
 * those views hold into a fresh bitmap set as the top drawable.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.home.mega.launcher.settings.HomeScreenSetFrag;

/**
 * A folder on the home screen: its title under a preview of its first four icons.
 */
public class FolderIcon extends BubbleTextView implements FolderInfo.FolderListener {
    private static final int PREVIEW_COUNT = 4;
    private final TextView[] mPreviewViews = new TextView[PREVIEW_COUNT];
    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FolderInfo mInfo;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBasePaint.setColor(0x99FFFFFF);
    }

    void bind(FolderInfo info) {
        mInfo = info;
        setText(info.title);
        setTag(info);
        info.addListener(this);
        loadPreview();
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    /** Loads the icons of the first items; each one loaded redraws the preview. */
    void loadPreview() {
        // The context must be the Launcher activity; its settings decide whether item icons are
        // drawn with their base.
        boolean showBase = ((Launcher) getContext()).getSharedPrefs().getBoolean(HomeScreenSetFrag.SHOW_ICON_BASE, true);
        for (int i = 0; i < PREVIEW_COUNT; i++) {
            mPreviewViews[i] = new TextView(getContext());
            if (i < mInfo.contents.size()) {
                mInfo.contents.get(i).createIcon(showBase, mPreviewViews[i], this);
            }
        }
        updatePreview();
    }

    /** Draws the loaded icons two by two on the folder's base. */
    void updatePreview() {
        int size = IconCache.getInstance().getIconSize();
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, mBasePaint);
        int cell = size / 2;
        // Example with an icon size of 96: cell is 48 and padding 9, so slot 0 spans 9 to 48 on
        // both axes and slot 3 spans 57 to 96, ending on the bitmap's edge.
        int padding = size / 10;
        for (int i = 0; i < PREVIEW_COUNT; i++) {
            // an icon loaded at once draws before the later preview views are made
            Drawable icon = mPreviewViews[i] == null ? null : mPreviewViews[i].getCompoundDrawables()[1];
            // Slots past the folder's item count stay empty, so a folder of two fills only the top
            // row.
            if (icon != null && i < mInfo.contents.size()) {
                int left = (i % 2) * cell + padding;
                int top = (i / 2) * cell + padding;
                icon.setBounds(left, top, left + cell - padding, top + cell - padding);
                icon.draw(canvas);
            }
        }
        // Replaces the top compound drawable, so the title stays below the preview.
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), preview), null, null);
    }

    /**
     * Additions and removals need nothing here: onItemsChanged, sent after each, rebuilds the
     * preview.
     */
    public void onAdd(ShortcutInfo item) {
    }

    public void onRemove(ShortcutInfo item) {
    }

    public void onTitleChanged(CharSequence title) {
        setText(title);
    }

    public void onItemsChanged() {
        loadPreview();
    }
}
