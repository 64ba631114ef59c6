/*
 * An item that starts an app, carrying its launch intent and a selection flag. It is built from an
 * ApplicationInfo, which copies the intent, or from another ShortcutInfo with copy, which shares
 * it. createIcon puts the app's icon on a TextView, and onAddToDatabase adds the intent, as a uri
 * string, to the values its superclass fills.
 */
package com.home.mega.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * An app's icon on the home screen or in a folder.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public boolean isSelected;

    ShortcutInfo() {
    }

    public ShortcutInfo(ApplicationInfo info, Context context) {
        super(info);
        title = info.title;
        // Copies the app's intent, so later changes to this shortcut's intent do not reach the
        // ApplicationInfo.
        intent = new Intent(info.intent);
        itemType = 0;
    }

    /** A new item of the same app, in no folder and on no screen yet. */
    ShortcutInfo copy() {
        ShortcutInfo item = new ShortcutInfo();
        item.title = title;
        // The copy shares the same Intent object, so changing one item's intent changes the
        // other's.
        item.intent = intent;
        return item;
    }

    public void setisSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** Toggles the selection and returns the new value. */
    public boolean updateSelection() {
        // Each call flips the flag: false becomes true and is returned, and the next call returns
        // false.
        isSelected = !isSelected;
        return isSelected;
    }

    public String getPackageName() {
        return getPackageName(intent);
    }

    /**
     * Loads the app's icon as the view's top drawable; a folder icon given here redraws its preview
     * once the icon is there.
     */
    public void createIcon(boolean showIconBase, TextView view, final FolderIcon folderIcon) {
        // Without a folder icon no callback is passed; with one, only the TextView form of
        // onSuccess does anything.
        Callback callback = folderIcon == null ? null : new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(TextView textView) {
                folderIcon.updatePreview();
            }
        };
        Picasso.with().load(intent, android.R.mipmap.sym_def_app_icon, showIconBase).into(view, callback);
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // toUri(0) turns the intent into one string for the intent column.
        values.put(LauncherSettings.Favorites.INTENT, intent.toUri(0));
    }
}
