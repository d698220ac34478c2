/*
 * Horizontal pager that holds only a window of pages around the current tab and recycles their
 * views as the tab moves. Each held page is a PageItem pairing an adapter-made view object with
 * its adapter position; items is re-sorted by position at the end of each change, and the layout,
 * range and edge queries read its first and last entries. populate picks the window, reuses
 * out-of-window views through rebindItem and asks the adapter to build or destroy the rest. The
 * adapter's notifyDataSetChanged reaches onDataSetChanged through the observer that setAdapter
 * installs.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RecycleViewPager extends TabPager {
    /**
     * Supplies page views; notifyDataSetChanged has no effect until setAdapter attaches an
     * observer, because the observer is null before then.
     */
    public static abstract class PictureTabAdapter {
	private AdapterObserver observer;
	void setObserver(AdapterObserver adapterobserver) {
	    observer = adapterobserver;
	}

	public abstract int getCount2();

	public abstract Object instantiateItem(ViewGroup viewgroup, int i);

	public abstract void destroyItem(ViewGroup viewgroup, int i, Object obj);

	public void notifyDataSetChanged() {
	    if (observer != null)
		RecycleViewPager.onDataSetChanged(((RecycleAdapterObserver) observer).getPager());
	}

	public static interface AdapterObserver {
	}
    }

    private class RecycleAdapterObserver
	implements PictureTabAdapter.AdapterObserver {

	RecycleAdapterObserver() {
	}

	// The pager that registered this observer
	RecycleViewPager getPager() {
	    return RecycleViewPager.this;
	}

    }

    /**
     * One held page: object is what instantiateItem returned and is matched against child views by
     * identity; position is its index in the adapter.
     */
    static class PageItem {

	Object object;
	int position;
	
    }

    private PictureTabAdapter adapter;
    private RecycleAdapterObserver adapterObserver;
    private Interpolator interpolator;
    /**
     * populate normally keeps pages from the current tab minus this value to the current tab plus
     * this value, so 1 gives three pages around a middle tab.
     */
    private int pageLimit = 1;
    private List<PageItem> items = new ArrayList<>();

    /**
     * Orders by subtracting positions; after sorting with it, index 0 holds the lowest page and
     * the last index the highest, which the range and edge queries rely on.
     */
    private static final Comparator<PageItem> ascendingComparator = new Comparator() {

	@Override
	public final int compare(Object obj, Object other) {
	    PageItem pageitem = (PageItem) obj;
	    PageItem otherItem = (PageItem) other;
	    return pageitem.position - otherItem.position;
	}
    };
    /**
     * Used only by setCurrentPage when moving backward, so its scan meets the highest spare page
     * first.
     */
    private static final Comparator<PageItem> descendingComparator = new Comparator() {

	@Override
	public final int compare(Object obj, Object other) {
	    PageItem pageitem = (PageItem) obj;
	    PageItem otherItem = (PageItem) other;
	    return otherItem.position - pageitem.position;
	}
    };



    public RecycleViewPager(Context context) {
    	super(context);
    }

    /**
     * Jumps without animation. It builds the window around i first so the target view exists,
     * clamps i into 0..count-1 and scrolls straight to that page's x; for example, tab 3 with
     * width 1080 and margin 20 scrolls to 3300. A set listener is told even when the tab did not
     * change.
     */
    private void jumpToTab(int i) {
	int oldTab = currentTab;
	populate(i);
	int clamped = Math.max(0, Math.min(i, adapter.getCount2() - 1));
	currentTab = clamped;
	if (oldTab != clamped) {
	    scrollTo(clamped * (getMeasuredWidth() + pageMargin), 0);
	    invalidate();
	}
	if (tabChangeListener != null)
	    tabChangeListener.onTabChanged(i, oldTab);
    }

    /**
     * Reconciles held pages with the adapter after a data change. Each page's picture info is
     * looked up in the picture list: a result of -2 drops the page, and any other changed index
     * updates its position. If the page holding the current tab moves, the tab moves with it.
     * Otherwise the window is repopulated only when something changed, fewer than three pages are
     * held while the adapter has more, or the last held page sits second to last.
     */
    static void onDataSetChanged(RecycleViewPager recycleviewpager) {
	int size = recycleviewpager.items.size();
	boolean needsPopulate = false;
	if (size < 3) {
	    int itemCount = ((ArrayList) (recycleviewpager.items)).size();
	    int count = recycleviewpager.adapter.getCount2();
	    needsPopulate = false;
	    if (itemCount < count) {
		needsPopulate = true;
	    }
	}
	int newTab = -1;
	for (int index = 0; index < ((ArrayList) (recycleviewpager.items)).size(); index++) {
	    PageItem pageitem = recycleviewpager.items.get(index);
	    PictureTabAdapter picturetabadapter = recycleviewpager.adapter;
	    Object pageObject = pageitem.object;
	    RecyclePictureViewPager recyclepictureviewpager = ((RecyclePictureViewPager.PictureTabAdapter) picturetabadapter).getPager();
	    // Stays 0 when there is no picture list, page object or container, so such a page is
	    // compared against position 0.
	    int position = 0;
	    PictureInfo pictureinfo;
	    PictureTabViewContainer picturetabviewcontainer;
	    if (RecyclePictureViewPager.getPictureInfoList2(recyclepictureviewpager) != null && pageObject != null) {
		picturetabviewcontainer = RecyclePictureViewPager.toContainer(recyclepictureviewpager, pageObject);
		if (picturetabviewcontainer != null) {
		    pictureinfo = picturetabviewcontainer.getPictureInfo();
		    position = RecyclePictureViewPager.getPictureInfoList2(recyclepictureviewpager).getItemPosition(pictureinfo);
		}
	    }

	    // -2: the item is gone from the data set
	    if (position == -2) {
		recycleviewpager.items.remove(index);
		recycleviewpager.adapter.destroyItem(recycleviewpager, pageitem.position, pageitem.object);
		int previous = index - 1;
		// A removed current page clamps the tab to the smaller count: with tab 4 and four pages
		// left, the tab becomes 3.
		if (recycleviewpager.currentTab == pageitem.position) {
		    int current = recycleviewpager.currentTab;
		    int count = recycleviewpager.adapter.getCount2();
		    int upper = Math.min(current, count - 1);
		    int clamped = Math.max(0, upper);
		    if (clamped != recycleviewpager.currentTab) {
			newTab = clamped;
		    }
		}
		// Stepping the index back makes the next pass read the item that the removal shifted into
		// this slot.
		index = previous;
		needsPopulate = true;
	    } else if (pageitem.position != position) {
		if (pageitem.position == recycleviewpager.currentTab) {
		    newTab = position;
		}
		pageitem.position = position;
		needsPopulate = true;
	    }


	}


	// A last held page at count - 2 also forces a repopulate, for example held pages ending at 7
	// when the adapter has 9.
	if (recycleviewpager.items.size() > 0) {
	    int lastPosition = recycleviewpager.items.get(-1 + recycleviewpager.items
		.size()).position;
	    int secondToLast = recycleviewpager.adapter.getCount2() - 2;
	    if (lastPosition == secondToLast)
		needsPopulate = true;
	}

	// Remapped positions can break the order, so the list is sorted before jumpToTab or populate
	// reads it.
	Collections.sort(recycleviewpager.items, ascendingComparator);

	// jumpToTab populates by itself, so the separate populate is skipped.
	if (newTab >= 0) {
	    recycleviewpager.jumpToTab(newTab);
	    return;
	}
	if (needsPopulate) {
	    recycleviewpager.populate(recycleviewpager.currentTab);
	}
    }

    private PageItem findItemByView(View view) {
	Iterator iterator = items.iterator();
	while (iterator.hasNext()) {
	    PageItem pageitem = (PageItem) iterator.next();
	    if (view == pageitem.object)
		return pageitem;
	}
	return null;
    }

    /**
     * Moves a held page to newPosition. If its object converts to a PictureTabViewContainer, the
     * view is reused and given the new index and picture info; otherwise it is destroyed and a
     * fresh one is instantiated. The item is appended unsorted, and populate and setCurrentPage
     * sort afterwards. The adapter must be a RecyclePictureViewPager.PictureTabAdapter for the
     * cast to succeed.
     */
    void rebindItem(PageItem pageitem, int oldPosition, int newPosition) {
	pageitem.position = newPosition;
	PictureTabAdapter picturetabadapter = adapter;
	Object pageObject = pageitem.object;
	RecyclePictureViewPager recyclepictureviewpager = ((RecyclePictureViewPager.PictureTabAdapter) picturetabadapter).getPager();
	boolean reused = false;
	PictureTabViewContainer picturetabviewcontainer = RecyclePictureViewPager
	    .toContainer(recyclepictureviewpager, pageObject);


	if (picturetabviewcontainer != null) {
	    reused = true;
	    if (pageObject instanceof RecyclePictureViewPager.ContainerLayout) {
		RecyclePictureViewPager.ContainerLayout containerlayout = (RecyclePictureViewPager.ContainerLayout) pageObject;
		containerlayout.setPosition(newPosition);
	    }

	    picturetabviewcontainer.setPictureEnabled(RecyclePictureViewPager.isPictureEnabled(recyclepictureviewpager));
	    picturetabviewcontainer.setPictureInfo(RecyclePictureViewPager.getPictureInfoList2(recyclepictureviewpager)
		.getPictureInfo(newPosition));
	}
	
	// The old view cannot be reused, so replace it with a new one
	if(!reused) {
	    adapter.destroyItem(this, oldPosition, pageitem.object);
	    pageitem.object = adapter.instantiateItem(this, newPosition);
	}

	items.add(pageitem);
    }

    @Override
    protected float getRightEdge() {
	if (((ArrayList) (items)).size() > 0) {
	    int i = adapter.getCount2() - 1;
	    return i * (getWidth() + pageMargin);
	} else {
	    return 0.0F;
	}
    }

    @Override
    protected int getRightEdgeEffectDx() {
    	int i = 0;
    	if (items.size() > 0) {
    		int j = items.get(-1 + items.size()).position;
    		i = -((j + 1) * (getWidth() + pageMargin) - pageMargin);
    	}
    	return i;
    }

    @Override
    protected View findVisibleViewAt(int i) {
	int j = getChildCount();
	for (int k = 0; k < j; k++) {
	    View view = getChildAt(k);
	    if (view.getVisibility() != 8) {
		PageItem pageitem = findItemByView(view);
		if (pageitem != null && pageitem.position == i)
		    return view;
	    }
	}

	return null;
    }

    @Override
    protected boolean isReachEdge() {
	List list = items;
	boolean flag = false;
	if (list != null) {
	    if (items.size() > 0) {
	    	PageItem pageitem = items.get(0);
		if (pageitem == null || pageitem.position != currentTab) {
		    return items.get(-1 + items.size()) != null
			&& items.get(-1 + items.size()).position == currentTab;
		}
		flag = true;
	    }
	}
	return flag;
    }

    @Override
    public View getViewAt(int i) {
	int j = getChildCount();
	for (int k = 0; k < j; k++) {
	    View view = getChildAt(k);
	    PageItem pageitem = findItemByView(view);
	    if (pageitem != null && pageitem.position == i)
		return view;
	}

	return null;
    }

    @Override
    protected boolean isInRange(int i) {
		if (items.size() > 0) {
		    int j = items.get(-1 + items.size()).position;
		    int k = items.get(0).position;
		    if (i <= j && i >= k)
		    	return true;
		}
		return false;
    }

    @Override
    protected int clampToRange(int i) {
	if (items.size() > 0) {
	    int j = items.get(-1 + items.size()).position;
	    int k = items.get(0).position;
	    return i > j ? j : i < k ? k : i;
	} else {
	    return 0;
	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int count = getChildCount();
	int top = getPaddingTop();
	for (int k = 0; k < count; k++) {
	    View v = getChildAt(k);
	    if (v.getVisibility() != 8) {
		PageItem pageitem = findItemByView(v);
		if (pageitem != null) {
		    int width = v.getMeasuredWidth();
		    int paddingLeft = getPaddingLeft();
		    int position = pageitem.position;
		    int offset = position * width + pageMargin * position;
		    int left = paddingLeft + offset;
		    v.layout(left, top, left + width, top + v.getMeasuredHeight());
		}
	    }
	}
    }

    /**
     * Tears down the old adapter first: every held page is destroyed through it and the tab and
     * scroll are reset, so no view from one adapter carries over to the next. The single observer
     * is created once and reused.
     */
    public void setAdapter(PictureTabAdapter picturetabadapter) {
		if (adapter != null) {
		    adapter.setObserver(null);
		    for (int i = 0; i < items.size(); i++) {
				PageItem pageitem = items.get(i);
				adapter.destroyItem(this, pageitem.position, pageitem.object);
		    }
	
			items.clear();
		    removeAllViews();
		    currentTab = 0;
		    scrollTo(0, 0);
		}
		
		adapter = picturetabadapter;
		
		if (adapter != null) {
		    if (adapterObserver == null)
		    	adapterObserver = new RecycleAdapterObserver();
		    adapter.setObserver(adapterObserver);
		    currentTab = 0;
		    populate(0);
		}
    }

    /**
     * Takes effect on the next populate; the held pages are not rebuilt here.
     */
    public void setPageLimit(int i) {
    	pageLimit = i;
    }

    @Override
    protected void populate(int i) {
		if (adapter == null)
		    return;
		
		int limit = pageLimit;
		int count = adapter.getCount2();
		int lower = Math.min(i - limit, count - items.size());
		int start = Math.max(0, lower);
		int end = Math.max(Math.min(count - 1, limit + i), -1 + items.size());
		ArrayList recycled = new ArrayList();
		// Pages outside the window move to recycled; the index steps back because the removal
		// shifts the next item into this slot.
		for (int index = 0; index < items.size(); index++) {
			PageItem pageitem = items.get(index);
			if (pageitem.position < start || pageitem.position > end) {
				items.remove(index);
				index--;
				recycled.add(pageitem);
			}
		}
	
		for (int position = start; position <= end; position++) {
		    boolean found = false;
		    Iterator iterator = items.iterator();
		    while (iterator.hasNext()) {
				if (((PageItem) iterator.next()).position != position)
				    continue;
				found = true;
				break;
		    }
	
		    // A missing position takes a recycled page first, so its view can be rebound instead
		    // of rebuilt.
		    if (!found) {
				if (!recycled.isEmpty()) {
				    PageItem reusedItem = (PageItem) recycled.remove(0);
				    rebindItem(reusedItem, reusedItem.position, position);
				} else {
				    PageItem newItem = new PageItem();
				    newItem.position = position;
				    newItem.object = adapter.instantiateItem(this, position);
				    items.add(newItem);
				}
		    }
		}

		// Recycled pages left over once the window is filled are returned to the adapter.
		for (Iterator recycledIterator = recycled.iterator(); recycledIterator.hasNext();) {
		    PageItem unusedItem = (PageItem) recycledIterator.next();
		    adapter.destroyItem(this, unusedItem.position, unusedItem.object);
		}
		Collections.sort(items, ascendingComparator);
		requestLayout();
    }


 



    /**
     * Moves to newPosition, ignoring the call when it equals the current tab, no adapter is set,
     * or the index is outside 0..count-1. Without flag it jumps. With flag it first makes sure a
     * page exists at newPosition, reusing a spare held page from the old window. A target inside
     * the old window goes to the superclass's scrollToTab; a farther one scrolls at once and shows
     * the slide with two translate animations.
     */
    public void setCurrentPage(final int newPosition, boolean flag) {
		final int oldPosition = currentTab;
		if (newPosition != currentTab && adapter != null && newPosition >= 0 && newPosition <= adapter.getCount2() - 1) {
		    if (flag) {
				int limit = pageLimit;
				if (adapter != null) {
				    int start = oldPosition - limit;
				    int end = limit + oldPosition;
				    // Sorting by direction makes the scan take the spare page farthest from the
				    // target: going from 5 to 8 with pages 4..6 picks 4, and going from 5 to 2
				    // picks 6.
				    if (newPosition < oldPosition) 
				    	Collections.sort(items, descendingComparator);
				    
				    PageItem pageitem = null;
				    for (int index = 0; index < items.size(); index++) {
						PageItem candidate = items.get(index);
						if (candidate.position < start || candidate.position > end
						    || candidate.position == oldPosition
						    || candidate.position == newPosition)
						    continue;
						
						pageitem = candidate;
						items.remove(index);
						break;
				    }
	
					boolean found = false;
				    for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					PageItem existing = (PageItem) iterator.next();
					if (existing.position != newPosition)
					    continue;
					found = true;
					break;
				    }
	
					if (!found) {
						if (pageitem != null) {
							rebindItem(pageitem, pageitem.position, newPosition);
					    } else {
							PageItem newItem = new PageItem();
							newItem.position = newPosition;
							newItem.object = adapter.instantiateItem(this, newPosition);
							items.add(newItem);
					    }
					} else if (pageitem != null) {
					    items.add(pageitem);
					}
					
					Collections.sort(items, ascendingComparator);
				}
			    // currentTab still holds the old tab here, so this tests whether the target lies
			    // outside the old window.
			    if (newPosition > limit + currentTab || newPosition < currentTab - limit) {
			    	int j = Math.min(newPosition, adapter.getCount2() - 1);
			    	currentTab = Math.max(0, j);
			    	if (oldPosition != currentTab) {
			    		scrollTo(currentTab * (getMeasuredWidth() + pageMargin), 0);
			    		setAnimating(true);
			    		Animation.AnimationListener endListener = new Animation.AnimationListener() {

			    			@Override
			    			public void onAnimationEnd(Animation animation) {
			    				// Posting runs the cleanup on a later pass of the UI thread's
			    				// queue, after this callback returns; populate rebuilds the window
			    				// around the new tab before the listener hears of the change.
			    				post(new Runnable() {

			    					@Override
			    					public void run() {
			    						setAnimating(false);
			    						populate(currentTab);
			    						if (tabChangeListener != null)
			    							tabChangeListener.onTabChanged(currentTab, oldPosition);
			    					}
			    				});
			    			}

			    			@Override
			    			public void onAnimationRepeat(Animation animation) {
			    			}

			    			@Override
			    			public void onAnimationStart(Animation animation) {
			    			}
			    		};
			    		long duration = getScrollDuration(getMeasuredWidth() + pageMargin);
	
			    		// After the jump, the old page sits (old - new) pages away on screen.
			    		// Translating by outFromX brings it back to 0, then one page further off:
			    		// going from 2 to 7 at 1100 per page animates from 5500 to 4400. The new
			    		// page slides in from one page away on the side of travel.
			    		View view = findVisibleViewAt(oldPosition);
			    		float outFromX = (currentTab - oldPosition)
						* (getWidth() + pageMargin);
						TranslateAnimation outAnimation;
				    if (currentTab < oldPosition)
						outAnimation = new TranslateAnimation(outFromX,
					    	outFromX + getWidth() + pageMargin, 0.0F, 0.0F);
					else
						outAnimation = new TranslateAnimation(outFromX, outFromX
						    - getWidth() - pageMargin, 0.0F, 0.0F);
	
		
				    outAnimation.setDuration(duration);
				    outAnimation.setInterpolator(interpolator);
				    view.startAnimation(outAnimation);
				    View view1 = findVisibleViewAt(currentTab);
				    TranslateAnimation inAnimation;
				    if (currentTab < oldPosition)
				    	inAnimation = new TranslateAnimation(-getWidth()
				    		- pageMargin, 0.0F, 0.0F, 0.0F);
				    else
				    	inAnimation = new TranslateAnimation(getWidth()
				    		+ pageMargin, 0.0F, 0.0F, 0.0F);

				    // Only the incoming animation carries the end listener, so the cleanup runs
				    // once.
				    inAnimation.setAnimationListener(endListener);
				    inAnimation.setDuration(duration);
				    inAnimation.setInterpolator(interpolator);
				    view1.startAnimation(inAnimation);
				    return;
			    	}
			    } else {
			    	scrollToTab(newPosition, true);
			    }
		    } else {
		    	jumpToTab(newPosition);
		    	return;
		    }
		}
    }

    /**
     * Keeps the interpolator for the far-jump slide in setCurrentPage; the one-argument
     * constructor leaves it null.
     */
    public RecycleViewPager(Context context, Interpolator interpolator) {
    	super(context, interpolator);
    	this.interpolator = interpolator;
    }

}
