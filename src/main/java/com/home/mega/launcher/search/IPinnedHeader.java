package com.home.mega.launcher.search;

import android.view.View;

/**
 * This interface defines a method to implement for a {@link ListView} adapter.
 * A method can configure pinned header depending on its state or we can
 * configure its positions.
 */
public interface IPinnedHeader {

	/**
	 * PINNED_HEADER_PUSHED_UP: pinned header will be pushed- up while scroll up
	 * operation
	 */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * PINNED_HEADER_GONE : pinned header gone while scroll up operation
	 */
	public static final int PINNED_HEADER_GONE = 0;

	/**
	 * PINNED_HEADER_VISIBLE : pinned header is visible while scroll up
	 * operation
	 */
	public static final int PINNED_HEADER_VISIBLE = 1;

	/**
	 * Classes that implements this method define the state for the pinned
	 * header.
	 * 
	 * @param postionOfFirstVisibleItem
	 * @return
	 */
	public int getPinnedHeaderState(int postionOfFirstVisibleItem);

	/**
	 * Classes implements this method and it defined the postion and its
	 * configuration.
	 * 
	 * @param pinnedHeaderView
	 * @param sectionPosition
	 */
	void configurePinnedHeader(View pinnedHeaderView, int sectionPosition);
}
