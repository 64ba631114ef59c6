/*
 * Pairs a workspace screen with its edit-grid tile, its starting index and its item count.
 * EditWorkspaceDialog uses initialpos -1 for screens added during editing, and compares initialpos
 * with the final index to find moved screens.
 */
package com.home.mega.launcher.hide;

import android.view.View;

public class EditWorkItem {
	View workView;
	View dragView;

	public EditWorkItem(View workView, View dragView,int initialpos,int childCount) {
		super();
		this.workView = workView;
		this.dragView = dragView;
		this.initialpos = initialpos;
		this.childCount = childCount;
	}
	public View getDragView() {
		return dragView;
	}
	public View getWorkView() {
		return workView;
	}
	public int getInitialpos() {
		return initialpos;
	}
	public void setDragView(View dragView) {
		this.dragView = dragView;
	}
	public void setWorkView(View workView) {
		this.workView = workView;
	}
	public void setInitialpos(int initialpos) {
		this.initialpos = initialpos;
	}
	int initialpos;
	int childCount;
}
