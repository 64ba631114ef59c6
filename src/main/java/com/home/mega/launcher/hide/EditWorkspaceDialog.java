/*
 * On open, every Workspace child is taken out and kept. Each one is drawn to a bitmap scaled to a
 * third of its size and paired with a DragableView tile in an EditWorkItem. Grid callbacks keep
 * workItems in step: a rearrange moves the item, a removal drops it and remembers screens that
 * existed before, and Add appends a blank screen with a blank thumbnail sized like the first
 * captured one. Done adds the screens back in list order, saves moved screens' locations and
 * deletes the removed screens' items; cancel adds back the original list in its old order.
 */
package com.home.mega.launcher.hide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.home.mega.launcher.CellLayout;
import com.home.mega.launcher.ItemInfo;
import com.home.mega.launcher.LauncherModel;
import com.home.mega.launcher.R;
import com.home.mega.launcher.Workspace;

import java.util.ArrayList;

/**
 * Full-screen editor that detaches every screen from the Workspace and shows one tile per screen
 * for reordering, removal and adding. Done re-adds the screens in the new order. workItems must
 * stay index-aligned with the tiles in draggableGridView.
 */
public class EditWorkspaceDialog extends Dialog {

	Context mContext;
	Display display;
	Workspace mWorkspace;
	DraggableGridView draggableGridView;
	ArrayList<EditWorkItem> workItems = new ArrayList<EditWorkItem>();
	ArrayList<CellLayout> removedScreens = new ArrayList<CellLayout>();
	/**
	 * The THUMB sizes stay -1 until the first screen is captured. NEW_ADDED is the initialpos
	 * marker for screens created with Add, so initialpos > NEW_ADDED means the screen existed
	 * before editing.
	 */
	int THUMB_WIDTH = -1, THUMB_HEIGHT = -1, NEW_ADDED = -1;
	String TAG = "EditWorkspaceDialog";
	Button button_add, button_done;

	public EditWorkspaceDialog(Context context, Workspace mWorkspace) {
		super(context);
		this.mContext = context;
		this.mWorkspace = mWorkspace;
	}

	public EditWorkspaceDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Index i becomes initialpos, the screen's place in the Workspace before editing. Each child
	 * is cast to CellLayout.
	 */
	private ArrayList<EditWorkItem> createWorkItems(ArrayList<View> views) {
		ArrayList<EditWorkItem> items = new ArrayList<EditWorkItem>();

		for (int i = 0; i < views.size(); i++) {
			View screen = views.get(i);
			int itemCount = ((CellLayout) screen).getShortcutsAndWidgets()
					.getChildCount();

			Bitmap bitmap = loadBitmapFromView(screen);

			DragableView dragableView = new DragableView(mContext);
			dragableView.setBitmap(bitmap);
			dragableView.setChildCount(itemCount);
			items.add(new EditWorkItem(screen, dragableView, i, itemCount));
		}
		return items;
	}

	/**
	 * Children are collected first and removed in a second loop, because removing by index while
	 * iterating would shift the later children and skip every other one.
	 */
	public ArrayList<View> detachAllChildren(View v) {
		ArrayList<View> views = new ArrayList<View>();
		ViewGroup group = (ViewGroup) v;
		for (int i = 0; i < group.getChildCount(); i++) {

			views.add(group.getChildAt(i));
		}

		for (int j = 0; j < views.size(); j++) {

			group.removeView(views.get(j));
		}
		return views;
	}

	/**
	 * Uses the view's current size, so it needs a laid-out view with nonzero width and height.
	 */
	public Bitmap loadBitmapFromView(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		// Re-applies the view's current bounds so draw renders it at its existing size.
		view.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		view.draw(c);
		// Example: a 720 by 1100 screen gives a 240 by 366 thumbnail.
		int w = b.getWidth() / 3;
		int h = b.getHeight() / 3;
		// Only the first captured screen sets the size that getThumb later uses.
		if (THUMB_WIDTH < 0 && THUMB_HEIGHT < 0) {
			THUMB_WIDTH = w;
			THUMB_HEIGHT = h;

		}
		// Passing false disables filtering, so scaling uses nearest-neighbour sampling.
		return Bitmap.createScaledBitmap(b, w, h, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_workspace_layout);

		// Full screen, with a fully transparent background.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		draggableGridView = (DraggableGridView) this
				.findViewById(R.id.vgv);
		// The screens leave the Workspace here and return when Done is pressed, or unchanged when
		// the dialog is cancelled.
		final ArrayList<View> screens = detachAllChildren(mWorkspace);
		workItems = createWorkItems(screens);
		// Cancel re-adds the list captured here, so tiles that were added, removed or moved in the
		// grid have no effect on the Workspace.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				for (View screen : screens)
					mWorkspace.addView(screen);
			}
		});
		// Tiles are added in workItems order, which gives the index alignment the listeners below
		// rely on.
		for (int i = 0; i < workItems.size(); i++) {
			draggableGridView.addView(workItems.get(i).getDragView());
		}

		button_add = (Button) findViewById(R.id.button_add);
		button_done = (Button) findViewById(R.id.button_done);
		setListeners();
	}

	private void setListeners() {
		draggableGridView.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newIndex) {

				// Removing and then inserting at newIndex in the shortened list mirrors the grid's
				// move. Example: with A, B, C, moving index 0 to 2 removes A to give B, C, then
				// inserts it at 2 to give B, C, A.
				EditWorkItem item = workItems.remove(oldIndex);

				if (oldIndex < newIndex) {
					workItems.add(newIndex, item);
				} else {
					workItems.add(newIndex, item);
				}

			}
		});

		draggableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((DragableView) view).setCurrentViewDefault();
			}
		});

		draggableGridView
				.setOnViewRemovedListner(new OnViewRemovedListner() {

					@Override
					public void onViewRemoved(int index) {
						// Only screens whose initialpos is above NEW_ADDED are remembered for
						// database cleanup; a screen created with Add is simply dropped.
						EditWorkItem removed = workItems.remove(index);
						if (removed.initialpos > NEW_ADDED)
							removedScreens.add((CellLayout) removed.getWorkView());
					}
				});

		button_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DragableView dragableView = new DragableView(mContext);
				// A blank bitmap at the size captured from the first screen.
				Bitmap thumb = getThumb();

				dragableView.setBitmap(thumb);
				View workView = LayoutInflater.from(mContext).inflate(
						R.layout.workspace_screen, null);

				// The new tile's childCount is never set, so it stays 0 and removing the tile
				// skips the confirmation dialog.
				workItems.add(new EditWorkItem(workView, dragableView, NEW_ADDED,
						0));
				draggableGridView.addView(dragableView);
			}
		});

		button_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// re-add screens in their new order; moved existing screens are saved again
				for (int i=0;i<workItems.size();i++) {
					EditWorkItem item=workItems.get(i);
					mWorkspace.addView(item.getWorkView());
					// Example: a screen that started at index 2 and was dragged to the front ends
					// at i = 0, so its location is updated. A screen still at 2 is not updated.
					if(item.initialpos>NEW_ADDED && item.initialpos!=i){
						mWorkspace.updateScreenLocationInDatabase((CellLayout)item.getWorkView());
					}
				}
				// the items of removed screens leave the database
				for (CellLayout screen : removedScreens) {
					ViewGroup items = screen.getShortcutsAndWidgets();
					// Each child's tag is cast to ItemInfo and passed to deleteItemFromDatabase.
					for (int i = 0; i < items.getChildCount(); i++)
						LauncherModel.deleteItemFromDatabase(mContext, (ItemInfo) items.getChildAt(i).getTag());
				}
				mWorkspace.invalidate();
				// Tiles are cleared from the grid before dismissing; the screens now belong to the
				// Workspace again.
				draggableGridView.removeAllViews();
				EditWorkspaceDialog.this.dismiss();
			}
		});

	}

	private Bitmap getThumb() {
		return Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT,
				Bitmap.Config.ARGB_8888);
	}

}
