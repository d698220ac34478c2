/*
 * Scroll listener that, after each scroll callback, finds the first visible and last completely
 * visible adapter positions for staggered grid, grid or linear layout managers. It calls
 * onNearStart or onNearEnd when those positions are within threshold items of the list's start or
 * end. Both hooks are empty here for subclasses to override, and they fire on every scroll
 * callback while the condition holds, not once per crossing.
 */
package com.talvovex.xlist.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

	private int threshold = 2; // 加载阀值，默认为2：距离列表底部还有2条数据

	private int firstVisiblePosition;
	private int lastVisiblePosition;

	private int[] firstVisiblePositions;
	private int[] lastVisiblePositions;

	/**
	 * Returns this so that calls can be chained after construction.
	 */
	public LoadMoreScrollListener setThreshold(int threshold) {
		this.threshold = threshold;
		return this;
	}

	/*
	 * Methods
	 */

	@Override
	public void onScrolled(RecyclerView rv, int dx, int dy) {
		RecyclerView.LayoutManager lm = rv.getLayoutManager();

		if (lm instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
			// 因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
			// 得到这个数组后再取到数组中position值最大的那个就是最后显示的position值了
			if (firstVisiblePositions == null
					|| firstVisiblePositions.length != staggeredGridLayoutManager.getSpanCount()) {
				// Sized from the span count and resized whenever the span count changes.
				firstVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
			} 
			staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);

			// The smallest position across spans is taken as the first visible item.
			firstVisiblePosition = firstVisiblePositions[0];
			for (int i = 1; i < firstVisiblePositions.length; i++ ) {
				if (firstVisiblePositions[i] < firstVisiblePosition) {
					firstVisiblePosition = firstVisiblePositions[i];
				}
			}

			if (lastVisiblePositions == null
					|| lastVisiblePositions.length != staggeredGridLayoutManager.getSpanCount()) {
				lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
			}
			staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastVisiblePositions);

			lastVisiblePosition = lastVisiblePositions[0];
			for (int i = 1; i < lastVisiblePositions.length; i++) {
				if (lastVisiblePositions[i] > lastVisiblePosition) {
					lastVisiblePosition = lastVisiblePositions[i];
				}
			}
		} else if (lm instanceof GridLayoutManager) {
			// Checked before LinearLayoutManager because GridLayoutManager extends it.
			GridLayoutManager layoutManager = (GridLayoutManager) lm;
			firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
		} else if (lm instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
			firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
		}

		// With any other layout manager type, the positions from the previous callback are left in
		// place.
		if (rv.getLayoutManager() == null) {
			return;
		}

		RecyclerView.LayoutManager rvMannager = rv.getLayoutManager();
		int childCount = rvMannager.getChildCount(); // 当前item数量
		int totalCount = rvMannager.getItemCount(); // 总item总数量

		// Requires at least two attached children; with threshold 2 this fires when the first
		// visible position is 0 or 1.
		if (childCount >= 2 && firstVisiblePosition >= 0
				&& firstVisiblePosition < threshold) {
			// 滑动到顶部
			onNearStart();
		}

		// For example, with 20 items and threshold 2, this fires once the last completely visible
		// position reaches 17.
		if (childCount >= 2 && lastVisiblePosition >= (totalCount - 1) - threshold) {
			// 滑动到底部
			onNearEnd();
		}
	}

	protected void onNearStart() {
	}

	protected void onNearEnd() {
	}
}
