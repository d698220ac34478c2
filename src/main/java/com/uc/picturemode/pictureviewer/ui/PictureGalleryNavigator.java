/*
 * Maps one integer position onto the pager's pages and the gallery strip, with each page spanning
 * pageSize positions. scrollToPosition clamps the position and selects the page in the PictureList
 * when the page changes. It then sets alpha, translation and the CoverFlowEffect on each pager
 * child, scrolls the gallery by the matching pixel distance and stores currentPosition.
 * scrollByOffset turns a pixel drag into a position change, while alignToCurrent and
 * syncSelectedPosition bring the gallery and the list back in line with the stored position.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;
import app.picturemode.viewer.PictureList;

/**
 * 图集画廊导航器。
 * 通过滚动位置 position 驱动各页的显示效果和索引位置变化，
 * 并在底部栏文字动画进行时刷新其显示。
 */
public class PictureGalleryNavigator extends PictureNavigatorBase {

	private PictureList pagerCallback;
	private PictureRecycleGallery gallery;
	private boolean scrolled = false;

	/* 底部栏引用 */
	BottomBarView bottomBar = null;

	public PictureGalleryNavigator(RecyclePictureViewPager pager,
			PictureRecycleGallery gallery) {
		listener = new PictureViewPagerHost(pager);
		this.gallery = gallery;
		effect = new CoverFlowEffect();
	}

	/**
	 * 返回当前列表长度。
	 */
	public int getItemCount() {
		return pagerCallback != null ? pagerCallback.getItemCount() : 0;
	}

	/**
	 * 标记已滚动，返回此前的标记状态。
	 */
	public boolean consumeScrolled(boolean isPenalty, int right, int top,
			int right2, int bottom) {
		// Returns false only on the first call; scrolled is never cleared, so every later call
		// returns true.
		boolean alreadyDone = scrolled;
		scrolled = true;
		return alreadyDone;
	}

	/**
	 * 重置滚动位置和页面索引。
	 */
	public void resetPosition() {
		if (pagerCallback != null) {
			pagerCallback.selectIndex(0);
		}
		// -1 means no position yet, which makes the next animated scrollToPosition place the
		// gallery absolutely instead of by a delta.
		currentPosition = -1;
		if (gallery != null) {
			gallery.selectPosition(0, false);
		}
	}

	/**
	 * 将画廊视图滚动到与当前位置对应的偏移，返回当前位置是否有效。
	 */
	public boolean alignToCurrent() {
		boolean done = false;

		// Until a scroll has been consumed, the gallery is first sent to its first item.
		if (!scrolled && gallery != null) {
			gallery.selectPosition(0, false);
		}

		if (gallery != null && pageSize != 0 && gallery.getChildAt(0) != null) {
			gallery.stopScroll();

			// Same page arithmetic as scrollToPosition: with pageSize 10 and child width 200,
			// position 25 gives residual 5 and offset 100 - 100 = 0, position 20 gives residual 10
			// and offset -100, and -1 gives residual -1, offset 120 and a false result.
			int residual = currentPosition % pageSize;
			if (currentPosition != 0 && residual == 0) {
				residual = pageSize;
			}

			float pos = (gallery.getChildAt(0).getWidth() / 2 - (float) (residual * gallery
					.getChildAt(0).getWidth()) / (float) pageSize);
			gallery.scrollToPositionInternal((int) pos, true);
			done = currentPosition != -1;
		}

		return done;
	}

	/**
	 * 将画廊当前选中项同步到图片列表。
	 * 画廊及其首个子视图可用且 pageSize 非零时返回 true。
	 */
	public boolean syncSelectedPosition() {
		if (gallery != null && listener != null && gallery.getChildAt(0) != null && pageSize != 0) {
			// Only a differing selection is pushed to the list, but the result is true whenever
			// the guards above pass.
			if (gallery.getSelectedItemPosition() != ((PictureViewPagerHost) listener).getCurrentTab()) {
				if (pagerCallback != null) {
					pagerCallback.selectIndex(gallery.getSelectedItemPosition());
				}
			}
			return true;
		}
		return false;
	}

	public void setGallery(PictureRecycleGallery gallery) {
		this.gallery = gallery;
	}

	public void setPagerCallback(PictureList list) {
		this.pagerCallback = list;
	}

	/**
	 * 将导航位置设置到指定的绝对位置。
	 * 先计算新的 currentPosition，然后据此更新各页的透明度、
	 * 位移和 CoverFlow 效果以及选中状态，
	 * 最后同步画廊视图的滚动。
	 *
	 * @param position 目标绝对位置
	 * @param animate  是否需要动画过渡
	 */
	public int scrollToPosition(int position, boolean animate) {
		if (pagerCallback == null) {
			return currentPosition;
		}

		// Values above the limit are clamped to pageSize times the item count, and negatives
		// become 1.
		if (position > pageSize * pagerCallback.getItemCount()) {
			position = pageSize * pagerCallback.getItemCount();
		} else if (position < 0) {
			position = 1;
		}

		if (listener == null || pageSize == 0) {
			return currentPosition;
		}

		PictureViewerCallbacks host = listener;

		int curTab = ((PictureViewPagerHost) host).getCurrentTab();
		View curView = ((PictureViewPagerHost) host).pager != null ? ((PictureViewPagerHost) host).pager.getTabView(curTab) : null;
		if (curView == null || effect == null) {
			return currentPosition;
		}

		if (position < 0 || position > pageSize * pagerCallback.getItemCount()) {
			return currentPosition;
		}

		int targetTab = ((PictureViewPagerHost) host).getCurrentTab();

		// With pageSize 10, position 25 gives curPageOfTab 5, tProgress 0.5 and curIndex 2;
		// position 20 gives 10, 1.0 and 1, so an exact multiple is the end of page 1; position 0
		// gives 0, 0.0 and index 0.
		int curPageOfTab = position % pageSize;
		if (position != 0 && curPageOfTab == 0) {
			curPageOfTab = pageSize;
		}
		float tProgress = ((float) curPageOfTab) / (float) pageSize;

		int curIndex = (position - 1) / pageSize;

		// The list is asked to select a page only when the page index differs from lastPage, which
		// is then set to the target tab.
		if (lastPage != curIndex) {
			if (curIndex >= pagerCallback.getItemCount()) {
				targetTab = ((PictureViewPagerHost) host).getCurrentTab();
				if (animate && gallery != null && gallery.getChildAt(0) != null) {
					int offsetScrollX = gallery.getScrollX();
					int childW = gallery.getChildAt(0).getWidth() / 2;
					if (offsetScrollX >= childW || offsetScrollX < 0) {
						return currentPosition;
					}
				}
			} else {
				targetTab = curIndex;
			}

			if (pagerCallback != null) {
				pagerCallback.selectIndex(targetTab);
			}
		}

		int viewCount = ((PictureViewPagerHost) host).pager != null ? ((PictureViewPagerHost) host).pager.getViewPagerChildCount()
				: 0;
		View tTpl = ((PictureViewPagerHost) host).pager != null ? ((PictureViewPagerHost) host).pager.getTabView(targetTab) : null;

		// tLeft is the x coordinate inside the target page that the progress points at, and f
		// below is each child's distance from it in page widths: (0, 1] for the target page, (-1,
		// 0] for the next one and at least 1 for the previous one.
		float tLeft = tTpl.getLeft() + tTpl.getWidth() * tProgress;
		lastPage = targetTab;

		for (int i = 0; i < viewCount; i++) {
			View curTabInner = ((PictureViewPagerHost) host).pager != null ? ((PictureViewPagerHost) host).pager
					.getChildViewAt(i) : null;
			boolean isContainer = curTabInner instanceof RecyclePictureViewPager.ContainerLayout;
			RecyclePictureViewPager.ContainerLayout cl = null;
			if (isContainer) {
				cl = ((PictureViewPagerHost) host).pager != null ? (RecyclePictureViewPager.ContainerLayout) ((PictureViewPagerHost) host)
						.pager.getChildViewAt(i) : null;
			}
			if (cl == null) {
				return currentPosition;
			}

			float f = (tLeft - cl.getLeft()) / tTpl.getWidth();
			// A quarter of pageSize, truncated, so a pageSize below 4 gives 0 and returns before
			// any child is updated.
			int inOutAnime = (int) (pageSize * 0.25);
			if (inOutAnime <= 0) {
				return currentPosition;
			}
			int l = pageSize - curPageOfTab;
			// The fade runs only in the last quarter of a page and not near the end of the list:
			// with pageSize 20 (inOutAnime 5) at curPageOfTab 17, the current page gets max(0.1,
			// 3/5) = 0.6, the next page (5 - 3)/5 = 0.4, and pages further away 0.
			if (l <= inOutAnime && pageSize * pagerCallback.getItemCount() - inOutAnime >= position) {
				float alpha;
				if (f < -1.0F || f > 1.0F) {
					alpha = 0.0F;
				} else if (f > 0.0F && f <= 1.0F) {
					alpha = Math.max(0.1F, (float) (pageSize - curPageOfTab) / inOutAnime);
				} else {
					alpha = (float) (inOutAnime - (pageSize - curPageOfTab)) / inOutAnime;
				}
				effect.getClass();
				cl.setAlpha(alpha);
			} else if (f >= -1.0F && f <= 0.0F) {
				effect.getClass();
				cl.setAlpha(0.0F);
			} else {
				effect.getClass();
				cl.setAlpha(1.0F);
			}

			// The current page gets factor 1 + 0.1 * tProgress in effect.apply, the next page is
			// shifted one page width left onto the current page's slot, and other pages keep their
			// place.
			if (f > 0.0F && f < 1.0F) {
				effect.getClass();
				cl.setTranslationX(0.0F);
				effect.apply(cl, 1.0F + 0.1F * tProgress, tProgress);
			} else if (f <= 0.0F) {
				effect.getClass();
				cl.setTranslationX(-tTpl.getWidth());
				effect.apply(cl, 1.0F, tProgress);
			} else {
				effect.getClass();
				cl.setTranslationX(0.0F);
				effect.apply(cl, 1.0F, tProgress);
			}
		}

		if (animate) {
			if (gallery != null && gallery.getChildAt(0) != null) {
				int spaceItem = gallery.getChildAt(0).getWidth();
				// The gallery moves by the position change in child widths: with pageSize 10,
				// child width 200 and a change of +3, dx is 60 and is passed as -60.
				int delta = position - currentPosition;
				int dx = Math.round((float) (delta * spaceItem) / (float) pageSize);
				gallery.setSelectedPosition(targetTab);
				gallery.refreshLayout();
				// With no previous position the gallery is placed absolutely, using the same
				// offset formula as alignToCurrent.
				if (currentPosition == -1) {
					gallery.stopScroll();
					int pos = gallery.getChildAt(0).getWidth() / 2
							- (int) (((float) (curPageOfTab * spaceItem)) / pageSize);
					gallery.scrollToPositionInternal(pos, true);
				} else {
					gallery.scrollToPositionInternal(-dx, true);
				}
			}
		}

		if (bottomBar != null && bottomBar.getPictureArticleView() != null
				&& bottomBar.getPictureArticleView().getPictureArticleTextView() != null) {
			// Redraws the bottom bar's text only while it is animating.
			if (bottomBar.getPictureArticleView().getPictureArticleTextView().isInAnimation()) {
				bottomBar.getPictureArticleView().getPictureArticleTextView().invalidate();
			}
		}

		currentPosition = position;
		return position;
	}

	/**
	 * 根据像素偏移量推算 position 并调用 scrollToPosition。
	 *
	 * @param offset  总的相对位置变化量，可正可负
	 * @param animate 是否处理动画
	 */
	public int scrollByOffset(float offset, boolean animate) {
		if (gallery == null || gallery.getChildAt(0) == null) {
			return currentPosition;
		}
		if (gallery.getChildAt(0).getWidth() == 0) {
			return currentPosition;
		}
		// The cast applies before the multiplication, so the offset is truncated to whole pixels:
		// with pageSize 10 and child width 200, a 45.7 pixel drag gives 45 * 10 / 200 = 2
		// positions, and drags under 20 pixels give none.
		int position = currentPosition + (int) offset * pageSize
				/ gallery.getChildAt(0).getWidth();
		return scrollToPosition(position, animate);
	}
}
