/*
 * Lays out one home-screen page as a uniform grid, with each child placed by the cell and span
 * stored in its CellLayout.LayoutParams. The same cell size is derived from the padded area in
 * both measure and layout, so children fill their spans exactly. The vacancy checks and the search
 * for a free cell all use getChildAt(x, y, ignore) to test whether a cell is covered.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home-screen page: a grid of LauncherModel's cell counts that holds the items' views.
 */
public class CellLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Cell position counted from the top left and the span in cells; a span of 1 by 1 covers
         * one cell.
         */
        public int cellX, cellY, cellHSpan, cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // The pixel size is not used: onMeasure gives each child an exact size from its span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCountX() {
        // The grid size comes from LauncherModel, so all pages share it.
        return LauncherModel.getCellCountX();
    }

    public int getCountY() {
        return LauncherModel.getCellCountY();
    }

    /** The views of the items on this page. */
    public ViewGroup getShortcutsAndWidgets() {
        // The children are held directly by this view.
        return this;
    }

    public void addViewToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /** The view covering the cell, if it is not the one to ignore. */
    public View getChildAt(int cellX, int cellY, View ignore) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A child covers the cells from its cell up to but excluding cell plus span: a view at
            // 1,0 with a span of 2 by 1 covers 1,0 and 2,0.
            if (child != ignore && cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan
                    && cellY >= lp.cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** True when the area lies inside the grid and no view but ignore covers any of its cells. */
    public boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
        // Areas that go past the grid are never vacant; for example, cellX 3 with spanX 2 on a
        // 4-column grid fails because 3 + 2 > 4.
        if (cellX < 0 || cellY < 0 || cellX + spanX > getCountX() || cellY + spanY > getCountY()) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (getChildAt(x, y, ignore) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The first vacant area of the span, row by row, as {cellX, cellY}, or null. */
    public int[] findVacantCell(int spanX, int spanY) {
        // Scans rows from top to bottom and each row from left to right, so the highest and then
        // leftmost fit wins.
        for (int y = 0; y < getCountY(); y++) {
            for (int x = 0; x < getCountX(); x++) {
                if (isVacant(x, y, spanX, spanY, null)) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /** The cell under the point x, y of this view. */
    public int[] pointToCell(int x, int y) {
        // Scales the offset from the padding to grid units: with a 1080 px cell area and 4
        // columns, x 300 gives 300 * 4 / 1080 = 1. floorDiv turns points in the left padding into
        // -1 rather than 0, and Math.max keeps the divisor at least 1 before layout.
        return new int[]{Math.floorDiv((x - getPaddingLeft()) * getCountX(), Math.max(1, getCellAreaWidth())),
                Math.floorDiv((y - getPaddingTop()) * getCountY(), Math.max(1, getCellAreaHeight()))};
    }

    private int getCellAreaWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getCellAreaHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cell size is the padded area divided by the count, and remainder pixels stay unused; a
        // child spanning 2 columns gets exactly twice the cell width.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / getCountX();
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / getCountY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same cell size as onMeasure, so each child fits the rectangle it was measured
        // for.
        int cellWidth = getCellAreaWidth() / getCountX();
        int cellHeight = getCellAreaHeight() / getCountY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellWidth;
            int top = getPaddingTop() + lp.cellY * cellHeight;
            // The measured size is used, so a child spans cellHSpan by cellVSpan cells from its
            // top left.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
