/*
 * Lays out one page of the drawer as a grid. Each cell's width and height is this view's size
 * divided by the cell counts, and every child is measured to exactly one cell. Child i goes to
 * column i modulo cellCountX and row i divided by cellCountX, so the grid fills row by row. The
 * class only stores mLoaded; setting and reading it is up to its callers.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the drawer: its items in a grid of cellCountX by cellCountY equal cells, filled row
 * by row.
 */
public class PagedViewGridLayout extends ViewGroup {
    private final int mCellCountX, mCellCountY;
    /** Set once the page's items are added, or on their way from a background task. */
    boolean mLoaded;

    public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
        super(context);
        mCellCountX = cellCountX;
        mCellCountY = cellCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: a width of 1080 over 4 columns gives 270 pixels, and any remainder
        // stays empty at the right edge.
        int cellWidth = MeasureSpec.makeMeasureSpec(width / mCellCountX, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / mCellCountY, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / mCellCountX;
        int cellHeight = (b - t) / mCellCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With 4 columns, child 5 goes to column 1 of row 1.
            int left = (i % mCellCountX) * cellWidth, top = (i / mCellCountX) * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
