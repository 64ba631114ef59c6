/*
 * Builds one tile of the screen-editing grid: a thumbnail plus remove and set-home buttons,
 * inflated from a layout. The parent must be a DraggableGridView, because each action casts
 * getParent() to it and uses this tile's index there. Remove is guarded in three steps. If this is
 * the last tile, a warning is shown. If the recorded child count is positive, the user is asked to
 * confirm. Otherwise the tile is removed at once. Set-home stores the tile's one-based position as
 * the default screen in the launcher's shared preferences.
 */
package com.home.mega.launcher.hide;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.home.mega.launcher.Workspace;

public class DragableView extends RelativeLayout {
	Context mContext;

	ImageView dragImageView;

	ImageButton removeImageButton;
	ImageButton setHomeImageButton;
	/**
	 * Number of items on the screen this tile stands for. It stays 0 unless setChildCount is
	 * called, and it is read only to decide whether removal needs confirmation.
	 */
	int childCount;

	public DragableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public DragableView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		init();
	}

	public DragableView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Every constructor calls this, so the buttons are wired as soon as the view exists. Inflating
	 * with this as the root attaches the layout's contents directly to this RelativeLayout.
	 */
	public void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dragable_view_layout, this);
		dragImageView = (ImageView) view.findViewById(R.id.dragImageView);

		removeImageButton = (ImageButton) view
				.findViewById(R.id.removeDragView);
		setHomeImageButton = (ImageButton) view
				.findViewById(R.id.setHomeDragView);

		removeImageButton.setOnClickListener(clickListener);
		setHomeImageButton.setOnClickListener(clickListener);
	}

	/**
	 * One handler serves both buttons, told apart by view id. Example: in a grid of 3 tiles, a
	 * tile with childCount 4 opens the confirmation dialog, while a tile with childCount 0 is
	 * removed immediately. In a grid of 1 tile, only the warning appears.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();

			switch (id) {
			case R.id.removeDragView:
				if (isLastItem()) {
					warningBox();
				} else {
					if (childCount > 0) {
						dialogBox();
					} else {
						removeCurrentView();
					}
				}
				break;
			case R.id.setHomeDragView:
				setCurrentViewDefault();
				break;
			}
		}

	};

	public void setBitmap(Bitmap bitmap) {
		dragImageView.setImageBitmap(bitmap);
	}

	public void setChildCount(int count) {
		childCount = count;
	}

	public void setCurrentViewDefault() {
		DraggableGridView parent = ((DraggableGridView) getParent());
		// The grid index is zero-based but the stored screen number is one-based, so the third
		// tile (index 2) is saved as screen 3.
		int screenNumber = parent.getIndexOf(DragableView.this) + 1;
		SharedPreferences screenPreferences = mContext.getSharedPreferences(
				LauncherApplication.getSharedPreferencesKey(),
				Context.MODE_PRIVATE);
		Editor edit = screenPreferences.edit();
		edit.putInt(Workspace.WORKSPACE_DEFAULT_SCREEN, screenNumber);
		// commit writes synchronously, so the default is already stored when the toast appears.
		edit.commit();
		Toast.makeText(mContext, "screen " + screenNumber + " made default",
				Toast.LENGTH_LONG).show();
	}

	public void removeCurrentView() {
		DraggableGridView parent = ((DraggableGridView) getParent());
		// The number is read before removeView, because the tile has no index in the grid
		// afterwards.
		int screenNumber = parent.getIndexOf(DragableView.this) + 1;
		parent.removeView(DragableView.this);
		Toast.makeText(mContext, "screen " + screenNumber + " removed",
				Toast.LENGTH_LONG).show();
	}

	public void dialogBox() {
		Builder alertDialog = new Builder(mContext);
		alertDialog
				.setMessage("Current screen contains items. Do you want to delete them?");
		alertDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeCurrentView();
					}
				});
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.create().show();
	}

	/**
	 * True when the parent grid holds at most one tile, counting this one.
	 */
	public boolean isLastItem() {
		DraggableGridView parent = ((DraggableGridView) getParent());
		int count = parent.getChildCount();
		if (count <= 1) {
			return true;
		} else {
			return false;
		}
	}

	public void warningBox() {
		Builder builder = new Builder(mContext);
		builder.setMessage("Their has to be atleat one layout");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
}
