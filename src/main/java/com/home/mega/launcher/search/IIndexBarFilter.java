package com.home.mega.launcher.search;

/**
 * Callback for filtering a list from an index bar.
 */
public interface IIndexBarFilter {
	
	/**
	 * This method used to filter the list item according to indexing character
	 * selected .
	 * 
	 * @param y
	 * @param orignalPos
	 * @param indexText
	 */

	public abstract void filterList(float y, int orignalPos , String indexText);

}
