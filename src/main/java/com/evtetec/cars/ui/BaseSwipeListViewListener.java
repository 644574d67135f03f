package com.evtetec.cars.ui;

/**
 * Callbacks of a SwipeListView, all empty; override the ones needed. Positions are list positions
 * (the adapter positions when the list has no header views).
 */
public class BaseSwipeListViewListener {

	/** The row at position was tapped while closed (not on a child that handles clicks itself). */
	public void onClickFrontView(int position) {
	}

	/**
	 * SwipeListView.dismiss removed rows: the listener should drop these positions (in descending
	 * order) from its data and notify the adapter.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
