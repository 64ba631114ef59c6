/*
 * Holds a folder's items in order and tells registered listeners of each change. add and remove
 * send the item's own event and then onItemsChanged, while setTitle sends only the new title.
 * contains compares items by the component their intents start.
 */
package com.home.mega.launcher;

import android.content.ComponentName;

import java.util.ArrayList;

/**
 * A folder on the home screen; its contents are stored with the folder's id as their container.
 */
public class FolderInfo extends ItemInfo {
    public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    private final ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    FolderInfo() {
        // Every folder is stored with this item type.
        itemType = 2;
    }

    public void add(ShortcutInfo item) {
        contents.add(item);
        for (FolderListener listener : listeners) {
            listener.onAdd(item);
        }
        itemsChanged();
    }

    public void remove(ShortcutInfo item) {
        // Removes the first equal entry; listeners are told even when the item was not there.
        contents.remove(item);
        for (FolderListener listener : listeners) {
            listener.onRemove(item);
        }
        itemsChanged();
    }

    public void setTitle(CharSequence title) {
        // A null title throws here before any listener hears of it.
        this.title = title.toString();
        for (FolderListener listener : listeners) {
            listener.onTitleChanged(title);
        }
    }

    /** True when an item of the folder starts the same component. */
    public boolean contains(ShortcutInfo item) {
        // The item's intent must name a component, since equals is called on it; contents without
        // one never match.
        ComponentName component = item.intent.getComponent();
        for (ShortcutInfo content : contents) {
            if (component.equals(content.intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    void addListener(FolderListener listener) {
        // A listener registered twice is kept once, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    void itemsChanged() {
        for (FolderListener listener : listeners) {
            listener.onItemsChanged();
        }
    }

    interface FolderListener {
        void onAdd(ShortcutInfo item);

        void onRemove(ShortcutInfo item);

        void onTitleChanged(CharSequence title);

        void onItemsChanged();
    }
}
