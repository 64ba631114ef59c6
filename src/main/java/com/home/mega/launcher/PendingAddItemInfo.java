/*
 * Item info with an added ComponentName field for the item's component.
 */
package com.home.mega.launcher;

import android.content.ComponentName;

class PendingAddItemInfo extends ItemInfo {
    ComponentName componentName;
}
