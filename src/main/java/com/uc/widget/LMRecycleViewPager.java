/*
 * Horizontal tab pager that keeps page views only for a window of tabs around the current one and
 * hands pages that leave the window to newly needed tabs. Each cached page is an ItemInfo pairing
 * an adapter item with its tab position, and the items list is kept sorted ascending by position.
 * onTabSelected rebuilds the window, onLayout places each page at position * (width + tabMargin),
 * and selectPage or setCurrentItem move currentTab and the scroll offset. dataSetChanged reads new
 * positions from the pages themselves. setAdapter must be called before any of this does work.
 */
package com.uc.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.uc.lamy.gallery.AbstractLMTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link LMTabPager} whose tab pages may be recycled to be reused for other tabs.
 */
public class LMRecycleViewPager extends LMTabPager {
	
	/**
	 * Supplies and disposes page items; canReuseItem decides whether a page built for oldPosition
	 * can be shown for newPosition without being recreated.
	 */
	public static abstract class TabAdapter {
		/**
		 * @param container The containing parent
		 * @param position The position of the item within the adapter's data set of the item whose view
		 *        we want.
		 */
		public abstract Object instantiateItem(ViewGroup container, int position);
		
		public abstract void destroyItem(ViewGroup container, int position, Object object);
		
		public abstract int getCount();
		
		public abstract boolean canReuseItem(Object oldItemView, int oldPosition, int newPosition);
	}
	
	private class RecycleBin {
		
	}
	
	/**
	 * One cached page; view is the adapter's item and is matched against child views by identity.
	 */
	static class ItemInfo {
		Object view;
		int position;
	}
	
	private TabAdapter adapter;
	private RecycleBin recycleBin;
	/**
	 * Number of tabs cached on each side of the current tab, so the default keeps up to three
	 * pages.
	 */
	private int pageLimit = 1;
	private List<ItemInfo> items = new ArrayList<LMRecycleViewPager.ItemInfo>();
	private Interpolator interpolator;
	
	/**
	 * Linear search by reference; returns null for children that no adapter item owns.
	 */
	private ItemInfo findItemByView(View view) {
		for(ItemInfo item : items) {
			if(item.view == view) {
				return item;
			}
		}
		return null;
	}
	
	@Override
	protected View getTabView(int tab) {
		final int childCount = getChildCount();
		for (int i=0;i<childCount;i++) {
			final View childView = getChildAt(i);
			if(childView.getVisibility() != View.GONE) {
				final ItemInfo item = findItemByView(childView);
				if(item != null && item.position == tab) {
					return childView;
				}
			}
		}
		return null;
	}
	
	@Override
	public View getTabAt(int i) {
		final int childCount = getChildCount();
		for (int j=0;j<childCount;j++) {
			final View child = getChildAt(j);
			final ItemInfo item = findItemByView(child);
			if(item != null && item.position == i) {
				return child;
			}
		}
		return null;
	}
	
	@Override
	protected float getRightEdge() {
		if(items.size() <= 0) return 0f;
		
		int pageCount = items.get(items.size() - 1).position;
		return pageCount * (getWidth() + tabMargin);
	}
	
	@Override
	protected int getRightEdgeEffectDx() {
		if(items.size() <= 0) return 0;
		
		int pageCount = items.get(items.size() - 1).position;
		// Negated total width through the last cached page: last position 4, width 100 and margin
		// 10 give -(5 * 110 - 10) = -540.
		return 0 - ((pageCount + 1) * (getWidth() + tabMargin) - tabMargin);
	}
	
	@Override
	protected boolean isValidTab(int tab) {
		if(items.size() <= 0) return false;
		final int maxTab = items.get(items.size() - 1).position;
		final int minTab = items.get(0).position;
		return tab <= maxTab && tab >= minTab;
	}
	
	@Override
	protected boolean isReachRightEdge() {
		if(items == null || items.size() <= 0) return false;
		if(items.get(items.size() - 1) == null) return false;
		return items.get(items.size() - 1).position == currentTab;
	}
	
	@Override
	protected int clampTab(int tab) {
		if(items.size() <= 0) return 0;
		final int maxTab = items.get(items.size() - 1).position;
		final int minTab = items.get(0).position;
		if(tab > maxTab) {
			tab = maxTab;
		} else if(tab < minTab) {
			tab = minTab;
		}
		return tab;
	}

	@Override
	protected void onTabSelected(int tab) {
		if(adapter == null) return;
		int minTabToLoad, maxTabToLoad;
		
		// The window is tab ± pageLimit cut to the adapter's range: tab 5, limit 1 and 10 tabs
		// give tabs 4 to 6.
		minTabToLoad = Math.max(0, tab - pageLimit);
		maxTabToLoad = Math.min(adapter.getCount() - 1, tab + pageLimit);
		List<ItemInfo> removeItems = new ArrayList<LMRecycleViewPager.ItemInfo>();
		for(int i = 0; i < items.size(); i++) {
			ItemInfo item = items.get(i);
			if(item.position < minTabToLoad || item.position > maxTabToLoad) {
				// The index steps back so the element shifted into slot i is not skipped.
				items.remove(i--);
				removeItems.add(item);
			}
		}
		
		for(int i = minTabToLoad; i <= maxTabToLoad; i++) {
			ItemInfo item = null;
			for(ItemInfo temp : items) {
				if(temp.position == i) {
					item = temp;
					break;
				}
			}
			if(item == null) {
				// Tabs missing from the window take a released item first, e.g. moving from tab 4
				// to 5 releases tab 3's page and rebinds it to tab 6; rebindItem adds it back to
				// items.
				if(!removeItems.isEmpty()) {
					item = removeItems.remove(0);
					rebindItem(item, item.position, i);
				} else {
					item = new ItemInfo();
					item.position = i;
					item.view = adapter.instantiateItem(this, i);
					items.add(item);
				}
			}
			
		}
		// Only released items that were not reused reach destroyItem here.
		for(ItemInfo item : removeItems) {
			adapter.destroyItem(this, item.position, item.view);
		}
		
		// Items appended by rebindItem or instantiation land at the end, so sorting restores the
		// order the edge checks depend on.
		Collections.sort(items, ascendingComparator);
		requestLayout();
	}
	
	private static final Comparator<ItemInfo> ascendingComparator = new Comparator<ItemInfo>() {
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return lhs.position - rhs.position;
		};
	};
	
	private static final Comparator<ItemInfo> descendingComparator = new Comparator<ItemInfo>() {
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return rhs.position - lhs.position;
		};
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int childTop = getPaddingTop();
		for(int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if(child.getVisibility() == GONE) continue;
			
			final ItemInfo item = findItemByView(child);
			if(item != null) {
				int childWidth = child.getMeasuredWidth();
				// Pages sit at fixed slots along the scroll range regardless of their order among
				// children: position 2, width 100, margin 10 and no padding give left 220.
				int childLeft = getPaddingLeft() + item.position * childWidth + item.position * tabMargin;
				
				child.layout(childLeft, childTop, childLeft + childWidth, 
						childTop + child.getMeasuredHeight());
			}
		}
	}

	public void setCurrentItem(int index, boolean smooth) {
		if(index == currentTab) return;
		// Out-of-range indexes and a missing adapter are ignored silently.
		if(adapter != null && index >= 0 && index <= adapter.getCount() - 1) {
			if(smooth) {
				final int oldTab = currentTab;
				if(adapter != null) {
					int minCacheToLoad = oldTab - pageLimit;
					int maxCacheToLoad = oldTab + pageLimit;
					ItemInfo oldTabItem = null;
					
					// Descending order when moving left makes the loop below pick the cached
					// neighbour on the side away from the move (oldTab + 1), ascending picks
					// oldTab - 1, so the page beside the target survives.
					if(index < oldTab) Collections.sort(items, descendingComparator);
					for(int i = 0; i < items.size(); i++) {
						ItemInfo item = items.get(i);
						if(item.position >= minCacheToLoad && item.position <= maxCacheToLoad 
								&& item.position != oldTab && item.position != index) {
							items.remove(i);
							oldTabItem = item;
							break;
						}
					}
					boolean hasExistItem = false;
					for(ItemInfo item : items) {
						if(item.position == index) {
							hasExistItem = true;
							break;
						}
					}
					// If the target already has a page, the borrowed neighbour is put back
					// unchanged below.
					if(!hasExistItem) {
						if(oldTabItem != null) {
							rebindItem(oldTabItem, oldTabItem.position, index);
							// rebindItem already put the item back into the list
							oldTabItem = null;
						} else {
							ItemInfo item = new ItemInfo();
							item.position = index;
							item.view = adapter.instantiateItem(this, index);
							items.add(item);
						}
					}
					if(oldTabItem != null) {
						items.add(oldTabItem);
					}
					Collections.sort(items, ascendingComparator);
					requestLayout();
				}
				// Targets beyond one window from the current tab skip scrolling through the pages
				// between: the view jumps there and two translate animations fake a one-page
				// slide.
				if(index > (currentTab + pageLimit) || index < (currentTab - pageLimit)) {
					int newTab = Math.max(0, Math.min(index, adapter.getCount() - 1));
					currentTab = newTab;
					if (oldTab != newTab) {
						scrollTo(newTab * (getMeasuredWidth() + tabMargin), 0);
						setDrawAllChildren(true);
						final Animation.AnimationListener listener = new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) { }
							
							@Override
							public void onAnimationRepeat(Animation animation) { }
							
							@Override
							public void onAnimationEnd(Animation animation) {
								post(new Runnable() {
									
									@Override
									public void run() {
										setDrawAllChildren(false);
										// The window is rebuilt around the new tab only after the
										// animation ends, so the old page stays cached while it is
										// animating.
										onTabSelected(currentTab);
										if(LMRecycleViewPager.this.listener != null) {
											LMRecycleViewPager.this.listener.onTabChanged(currentTab, oldTab);
										}
									}
								});
							}
						};
						final long duration = computeDuration(getMeasuredWidth() + tabMargin);
						final View oldTabView = getTabView(oldTab);
						Animation oldAnimation;
						// Cancels the jump so the old page first appears where it was: oldTab 2 to
						// 7 with width 100 and margin 10 gives 550, the page is laid out at 220
						// and scrolled by 770, so it shows at 0 and slides to -110.
						final float oldAnimationStartX = (currentTab - oldTab) * (getWidth() + tabMargin);
						if(currentTab < oldTab) {
							oldAnimation = new TranslateAnimation(oldAnimationStartX, oldAnimationStartX + getWidth() + tabMargin, 0, 0);
						} else {
							oldAnimation = new TranslateAnimation(oldAnimationStartX, oldAnimationStartX - getWidth() - tabMargin, 0, 0);
						}
						oldAnimation.setDuration(duration);
						oldAnimation.setInterpolator(interpolator);
						oldTabView.startAnimation(oldAnimation);
						
						Animation newAnimation;
						final View newTabView = getTabView(currentTab);
						if(currentTab < oldTab) {
							newAnimation = new TranslateAnimation(-getWidth() - tabMargin, 0, 0, 0);
						} else {
							newAnimation = new TranslateAnimation(getWidth() + tabMargin, 0, 0, 0);
						}
						newAnimation.setAnimationListener(listener);
						newAnimation.setDuration(duration);
						newAnimation.setInterpolator(interpolator);
						newTabView.startAnimation(newAnimation);
					}
				} else {
					// Nearby targets use the inherited animated tab change.
					setCurrentTab(index, true);
				}
			} else {
				selectPage(index);
			}
		}
	}
	
	private void selectPage(int tab) {
		final int oldTab = currentTab;
		// The window is built for the raw tab before clamping, and the listener is also given the
		// raw tab.
		onTabSelected(tab);
		int newTab = Math.max(0, 
				Math.min(tab, adapter.getCount() - 1));
		currentTab = newTab;
		
		if (oldTab != newTab) {
			scrollTo(newTab * (getMeasuredWidth() + tabMargin), 0);
			invalidate();
		}
		if (listener != null) {
			listener.onTabChanged(tab, oldTab);
		}
	}
	
	/**
	 * Callers must have taken the item out of items, since it is appended again at the end; when
	 * reuse is refused, the old item is destroyed under its old position before the new one is
	 * made.
	 */
	void rebindItem(ItemInfo item, int oldPosition, int newPosition) {
		item.position = newPosition;
		if(!adapter.canReuseItem(item.view, oldPosition, newPosition)) {
			adapter.destroyItem(this, oldPosition, item.view);
			item.view = adapter.instantiateItem(this, newPosition);
		}
		items.add(item);
	}
	
	/**
	 * Re-reads the tab index of every cached item after the data set changed, destroying the items
	 * whose tab is gone and moving the others to their new positions.
	 */
	void dataSetChanged() {
		// Fewer than three cached pages while the adapter has more tabs means the window needs
		// filling even if no positions change.
		boolean needPopulate = items.size() < 3 && items.size() < adapter.getCount();
		int newCurrentTab = -1;
		for(int i = 0; i < items.size(); i++) {
			ItemInfo item = items.get(i);
			int newPosition = ((AbstractLMTab) item.view).getTabIndex();
			// an unknown tab index marks an item that no longer exists
			if(newPosition == -1) {
				newPosition = -2;
			}
			if(newPosition == -2) {
				items.remove(i);
				adapter.destroyItem(this, item.position, item.view);
				i--;
				// When the current tab's page is gone, a new selection is only forced if clamping
				// to the new count moves the current tab.
				if(currentTab == item.position) {
					int newTab = Math.max(0, Math.min(currentTab, adapter.getCount() - 1));
					if(newTab != currentTab) {
						newCurrentTab = newTab;
					}
				}
			} else {
				if(item.position == newPosition) continue;
				// The current tab follows its page to the new position.
				if(item.position == currentTab) {
					newCurrentTab = newPosition;
				}
				item.position = newPosition;
			}
			// Any removal or move forces a rebuild of the window.
			needPopulate = true;
		}
		Collections.sort(items, ascendingComparator);
		// A changed selection rebuilds through selectPage, which also scrolls and notifies the
		// listener; otherwise only the window is refreshed.
		if(newCurrentTab >= 0) {
			selectPage(newCurrentTab);
		} else if(needPopulate) {
			onTabSelected(currentTab);
		}
	}

	public void setAdapter(TabAdapter adapter) {
		// Pages from the previous adapter are destroyed through that adapter before it is
		// replaced, and the view returns to tab 0.
		if(this.adapter != null) {
			for(int i = 0; i < items.size(); i++) {
				ItemInfo item = items.get(i);
				this.adapter.destroyItem(this, item.position, item.view);
			}
			items.clear();
			removeAllViews();
			currentTab = 0;
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if(adapter != null) {
			if(recycleBin == null) {
				recycleBin = new RecycleBin();
			}
			
			currentTab = 0;
			// The first window is built around tab 0, e.g. tabs 0 and 1 with the default limit.
			onTabSelected(currentTab);
		}
	}
	
	public LMRecycleViewPager(Context context, Interpolator interpolator) {
		super(context, interpolator);
		// Kept for the translate animations of setCurrentItem; the single-argument constructor
		// leaves it null.
		this.interpolator = interpolator;
	}

	
	
	public LMRecycleViewPager(Context context) {
		super(context);
	}
	
	public void setPageLimit(int limit) {
		// Takes effect on the next window rebuild; the current cache is not changed here.
		pageLimit = limit;
	}
}
