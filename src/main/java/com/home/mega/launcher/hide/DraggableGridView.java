/*
 * A grid whose column count comes from the widest child: onMeasure sets columns and cell size, and
 * onLayout centres each tile in its cell. Each added tile gets a click listener, which reports it
 * by index, and a long-click listener, which marks it as dragged. From then on
 * onInterceptTouchEvent takes the rest of the gesture, and onTouchEvent moves the tile with the
 * finger and, on release, re-inserts it at the index under the finger. dragged is shared by the
 * listeners and the touch methods and is cleared at every new press.
 */
package com.home.mega.launcher.hide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its tiles out in rows, as many to a row as fit. A long press picks a tile up, and dropping it
 * over another cell moves it to that index (OnRearrangeListener hears old and new index). A tap
 * reports the tile to the item click listener, and removeView reports the removed index.
 */
public class DraggableGridView extends ViewGroup {
	OnRearrangeListener onRearrangeListener;
	AdapterView.OnItemClickListener onItemClickListener;
	OnViewRemovedListner onViewRemovedListner;
	int columns = 1, cellWidth, cellHeight;
	float downX, downY;
	View dragged;

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnViewRemovedListner(OnViewRemovedListner listener) {
		onViewRemovedListner = listener;
	}

	public int getIndexOf(View child) {
		return indexOfChild(child);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AdapterView argument is null, and position and id are both the tile's index
				// among the children.
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(null, v, indexOfChild(v), indexOfChild(v));
			}
		});
		child.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dragged = v;
				// Keeps the parent, such as a pager, from taking the gesture once a tile is picked
				// up.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public void removeView(View view) {
		// The index is read before removal, when it is still valid; views that were not children
		// are not reported.
		int index = indexOfChild(view);
		super.removeView(view);
		if (onViewRemovedListner != null && index >= 0)
			onViewRemovedListner.onViewRemoved(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// cellWidth starts at 1 so the column division below never divides by zero, even with no
		// children.
		cellWidth = 1;
		cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		// For example, width 1080 and a widest tile of 250 give 4 columns, cells widened to 270,
		// and 3 rows for 10 tiles.
		columns = Math.max(1, width / cellWidth);
		cellWidth = Math.max(cellWidth, width / columns);
		int rows = (getChildCount() + columns - 1) / columns;
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each tile is centred across its cell's width.
			int left = (i % columns) * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
			int top = (i / columns) * cellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new press clears any earlier pick-up; a long click during the gesture sets
			// dragged, and the following events are then intercepted.
			dragged = null;
			downX = event.getX();
			downY = event.getY();
		}
		return dragged != null;
	}

	/** While a tile is picked up it follows the finger; on release it moves to the cell below. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragged == null)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragged.setTranslationX(x - downX);
			dragged.setTranslationY(y - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			View tile = dragged;
			dragged = null;
			tile.setTranslationX(0);
			tile.setTranslationY(0);
			int oldIndex = indexOfChild(tile);
			// With cells 270 wide and 300 tall and 4 columns, a release at x 600, y 350 is row 1,
			// column 2, index 6. The clamp below sends a release past the last tile to the last
			// index.
			int newIndex = (int) (y / cellHeight) * columns + Math.min(columns - 1, (int) (x / cellWidth));
			newIndex = Math.max(0, Math.min(getChildCount() - 1, newIndex));
			// A cancel only puts the tile back; only a release on another index moves it.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && newIndex != oldIndex) {
				// super.removeView skips the removed-index report. addView(tile, newIndex) reaches
				// the overridden addView, so the tile gets fresh click and long-click listeners.
				super.removeView(tile);
				addView(tile, newIndex);
				if (onRearrangeListener != null)
					onRearrangeListener.onRearrange(oldIndex, newIndex);
			}
			break;
		}
		return true;
	}
}
