/*
 * Contract a drag origin implements to learn how a drop or fling-to-delete ended.
 */
package com.home.mega.launcher;

import android.view.View;

public interface DragSource {
    void onDropCompleted(View view, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success);

    void onFlingToDeleteCompleted();

    boolean supportsFlingToDelete();
}
