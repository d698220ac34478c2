package com.evvevel.interact.framework.vp;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base pager of the live-room pagers: a page-by-page horizontal pager over a PagerAdapter (the
 * library's ViewPager model of items, offsets in page widths and populate around the current item).
 * Unlike the library pager it opens its scroller, touch values and item lookup to the vp package
 * and offers the hooks the Ex and vertical pagers override: drag offset, current item set, release
 * target, child scroll check with both deltas, velocity reading and movement tracking.
 */
public class EvveVelViewPager extends ViewGroup {
  private static final int DEFAULT_OFFSCREEN_PAGES = 1;
  private static final int MAX_SETTLE_DURATION = 600; // ms
  private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
  private static final int MIN_FLING_VELOCITY = 400; // dips
  private static final int CLOSE_ENOUGH = 2; // dips
  private static final int INVALID_POINTER = -1;

  private static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.layout_gravity };

  public static final int SCROLL_STATE_IDLE = 0;
  public static final int SCROLL_STATE_DRAGGING = 1;
  public static final int SCROLL_STATE_SETTLING = 2;

  /**
   * One instantiated page: the adapter object, its position and its offset in page widths.
   */
  static class ItemInfo {
    Object object;
    int position;
    boolean scrolling;
    float widthFactor;
    float offset;
  }

  private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
    @Override
    public int compare(ItemInfo lhs, ItemInfo rhs) {
      return lhs.position - rhs.position;
    }
  };

  static final Interpolator sInterpolator = new Interpolator() {
    @Override
    public float getInterpolation(float t) {
      t -= 1.0f;
      return t * t * t * t * t + 1.0f;
    }
  };

  /**
   * Called on every scrolled page with its position relative to the current page: 0 is the current
   * page, -1 one page to the left, 1 one page to the right.
   */
  public interface PageTransformer {
    void transformPage(View page, float position);
  }

  public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
  }

  private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
  private final ItemInfo mTempItem = new ItemInfo();

  private PagerAdapter mAdapter;
  int mCurItem;
  Scroller mScroller;
  private boolean mIsScrollStarted;
  private PagerObserver mObserver;

  private int mPageMargin;
  private float mFirstOffset = -Float.MAX_VALUE;
  private float mLastOffset = Float.MAX_VALUE;

  private int mChildHeightMeasureSpec;
  private boolean mInLayout;

  /**
   * Set between a touch release and the end of the settle, so that populate waits for it.
   */
  boolean mPopulatePending;
  private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;

  private boolean mIsBeingDragged;
  private boolean mIsUnableToDrag;
  protected int mTouchSlop;
  private float mLastMotionX;
  private float mLastMotionY;
  private float mInitialMotionX;
  private float mInitialMotionY;
  private int mActivePointerId = INVALID_POINTER;
  private VelocityTracker mVelocityTracker;
  protected int mMinimumVelocity;
  private int mMaximumVelocity;
  protected int mFlingDistance;
  private int mCloseEnough;

  /**
   * When set, a drag starts as soon as the pager's axis passes the slop, without comparing it with
   * the other axis.
   */
  private boolean mIgnoreXYDiffCompare;

  /**
   * Part of a page a released drag has to pass to change page; 0.6 is the library pager's.
   */
  private float mScrollPageOffset = 0.6f;

  private boolean mFirstLayout = true;
  private boolean mCalledSuper;

  private List<OnPageChangeListener> mOnPageChangeListeners;
  private PageTransformer mPageTransformer;

  private final Runnable mEndScrollRunnable = new Runnable() {
    @Override
    public void run() {
      setScrollState(SCROLL_STATE_IDLE);
      populate();
    }
  };

  private int mScrollState = SCROLL_STATE_IDLE;

  public EvveVelViewPager(Context context) {
    this(context, null);
  }

  public EvveVelViewPager(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EvveVelViewPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViewPager();
  }

  void initViewPager() {
    setWillNotDraw(false);
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    setFocusable(true);
    final Context context = getContext();
    mScroller = new Scroller(context, sInterpolator);
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    final float density = context.getResources().getDisplayMetrics().density;

    mTouchSlop = configuration.getScaledPagingTouchSlop();
    mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
    mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
    mCloseEnough = (int) (CLOSE_ENOUGH * density);
  }

  @Override
  protected void onDetachedFromWindow() {
    removeCallbacks(mEndScrollRunnable);
    if (mScroller != null && !mScroller.isFinished()) {
      mScroller.abortAnimation();
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mFirstLayout = true;
  }

  void setScrollState(int newState) {
    if (mScrollState == newState) {
      return;
    }
    mScrollState = newState;
    dispatchOnScrollStateChanged(newState);
  }

  public int getScrollState() {
    return mScrollState;
  }

  public void setAdapter(PagerAdapter adapter) {
    if (mAdapter != null) {
      mAdapter.unregisterDataSetObserver(mObserver);
      mAdapter.startUpdate(this);
      for (int i = 0; i < mItems.size(); i++) {
        final ItemInfo ii = mItems.get(i);
        mAdapter.destroyItem(this, ii.position, ii.object);
      }
      mAdapter.finishUpdate(this);
      mItems.clear();
      removeNonDecorViews();
      mCurItem = 0;
      scrollTo(0, 0);
    }

    mAdapter = adapter;

    if (mAdapter != null) {
      if (mObserver == null) {
        mObserver = new PagerObserver();
      }
      mAdapter.registerDataSetObserver(mObserver);
      mPopulatePending = false;
      final boolean wasFirstLayout = mFirstLayout;
      mFirstLayout = true;
      if (!wasFirstLayout) {
        populate();
      } else {
        requestLayout();
      }
    }
  }

  private void removeNonDecorViews() {
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (!lp.isDecor) {
        removeViewAt(i);
        i--;
      }
    }
  }

  public PagerAdapter getAdapter() {
    return mAdapter;
  }

  private int getClientWidth() {
    return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
  }

  /**
   * Moves to the page at item, smoothly once the pager has been laid out.
   */
  public void setCurrentItem(int item) {
    mPopulatePending = false;
    setCurrentItemInternal(item, !mFirstLayout, false);
    onSetCurrentItem(item, !mFirstLayout, false);
  }

  public void setCurrentItem(int item, boolean smoothScroll) {
    mPopulatePending = false;
    setCurrentItemInternal(item, smoothScroll, false);
    onSetCurrentItem(item, smoothScroll, false);
  }

  /**
   * Called after a page was set through setCurrentItem.
   */
  protected void onSetCurrentItem(int position, boolean smoothScroll, boolean always) {
  }

  public int getCurrentItem() {
    return mCurItem;
  }

  /**
   * The adapter object of the current page, or null when it is not instantiated.
   */
  public Object getCurrent() {
    final ItemInfo ii = infoForPosition(mCurItem);
    return ii != null ? ii.object : null;
  }

  void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
    setCurrentItemInternal(item, smoothScroll, always, 0);
  }

  void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
    setCurrentItemInternal(item, smoothScroll, always, velocity, -1);
  }

  /**
   * @param duration settle duration in milliseconds; below 0 it is derived from distance and
   *        velocity
   */
  void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity,
      int duration) {
    if (mAdapter == null || mAdapter.getCount() <= 0) {
      return;
    }
    if (!always && mCurItem == item && mItems.size() != 0) {
      return;
    }

    if (item < 0) {
      item = 0;
    } else if (item >= mAdapter.getCount()) {
      item = mAdapter.getCount() - 1;
    }
    final int pageLimit = mOffscreenPageLimit;
    if (item > (mCurItem + pageLimit) || item < (mCurItem - pageLimit)) {
      // Pages between the old and the new one are kept until the scroll ends.
      for (int i = 0; i < mItems.size(); i++) {
        mItems.get(i).scrolling = true;
      }
    }
    final boolean dispatchSelected = mCurItem != item;

    if (mFirstLayout) {
      mCurItem = item;
      if (dispatchSelected) {
        dispatchOnPageSelected(item);
      }
      requestLayout();
    } else {
      populate(item);
      scrollToItem(item, smoothScroll, velocity, dispatchSelected, duration);
    }
  }

  /**
   * Settles a released drag on item; answers whether the current page changes.
   */
  boolean setCurrentItemInternalActionUp(int item, boolean smoothScroll, boolean always,
      int velocity) {
    final boolean changed = mCurItem != item;
    setCurrentItemInternal(item, smoothScroll, always, velocity);
    return changed;
  }

  private void scrollToItem(int item, boolean smoothScroll, int velocity,
      boolean dispatchSelected, int duration) {
    final ItemInfo curInfo = infoForPosition(item);
    int destX = 0;
    if (curInfo != null) {
      final int width = getClientWidth();
      destX = (int) (width * Math.max(mFirstOffset, Math.min(curInfo.offset, mLastOffset)));
    }
    if (smoothScroll) {
      smoothScrollTo(destX, 0, velocity, duration);
      if (dispatchSelected) {
        dispatchOnPageSelected(item);
      }
    } else {
      if (dispatchSelected) {
        dispatchOnPageSelected(item);
      }
      completeScroll(false);
      scrollTo(destX, 0);
      pageScrolled(destX);
    }
  }

  public void addOnPageChangeListener(OnPageChangeListener listener) {
    if (mOnPageChangeListeners == null) {
      mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
    }
    mOnPageChangeListeners.add(listener);
  }

  public void removeOnPageChangeListener(OnPageChangeListener listener) {
    if (mOnPageChangeListeners != null) {
      mOnPageChangeListeners.remove(listener);
    }
  }

  public void clearOnPageChangeListeners() {
    if (mOnPageChangeListeners != null) {
      mOnPageChangeListeners.clear();
    }
  }

  /**
   * Sets the transformer applied to every page on scroll; the drawing order is left as it is.
   */
  public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
    final boolean needsPopulate = (transformer != null) != (mPageTransformer != null);
    mPageTransformer = transformer;
    if (needsPopulate) {
      populate();
    }
  }

  public int getOffscreenPageLimit() {
    return mOffscreenPageLimit;
  }

  /**
   * Pages kept on each side of the current one; at least one.
   */
  public void setOffscreenPageLimit(int limit) {
    if (limit < DEFAULT_OFFSCREEN_PAGES) {
      limit = DEFAULT_OFFSCREEN_PAGES;
    }
    if (limit != mOffscreenPageLimit) {
      mOffscreenPageLimit = limit;
      populate();
    }
  }

  /**
   * Part of a page (0 to 1) a released drag has to pass to move to the next or previous page.
   */
  public void setScrollPageOffset(float scrollPageOffset) {
    mScrollPageOffset = scrollPageOffset;
  }

  public void setIgnoreXYDiffCompare(boolean ignore) {
    mIgnoreXYDiffCompare = ignore;
  }

  public int getPageMargin() {
    return mPageMargin;
  }

  public void setPageMargin(int marginPixels) {
    final int oldMargin = mPageMargin;
    mPageMargin = marginPixels;

    final int width = getWidth();
    recomputeScrollPosition(width, width, marginPixels, oldMargin);

    requestLayout();
  }

  float distanceInfluenceForSnapDuration(float f) {
    f -= 0.5f; // center the values about 0.
    f *= 0.3f * (float) Math.PI / 2.0f;
    return (float) Math.sin(f);
  }

  void smoothScrollTo(int x, int y, int velocity, int duration) {
    if (getChildCount() == 0) {
      return;
    }

    int sx;
    boolean wasScrolling = (mScroller != null) && !mScroller.isFinished();
    if (wasScrolling) {
      // A settle still running starts the new one from where it stands now.
      sx = mIsScrollStarted ? mScroller.getCurrX() : mScroller.getStartX();
      mScroller.abortAnimation();
    } else {
      sx = getScrollX();
    }
    int sy = getScrollY();
    int dx = x - sx;
    int dy = y - sy;
    if (dx == 0 && dy == 0) {
      completeScroll(false);
      populate();
      setScrollState(SCROLL_STATE_IDLE);
      return;
    }

    setScrollState(SCROLL_STATE_SETTLING);

    if (duration < 0) {
      final int width = getClientWidth();
      final int halfWidth = width / 2;
      final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
      final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);

      velocity = Math.abs(velocity);
      if (velocity > 0) {
        duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
      } else {
        final float pageWidth = width * mAdapter.getPageWidth(mCurItem);
        final float pageDelta = (float) Math.abs(dx) / (pageWidth + mPageMargin);
        duration = (int) ((pageDelta + 1) * 100);
      }
      duration = Math.min(duration, MAX_SETTLE_DURATION);
    }

    mIsScrollStarted = false;
    mScroller.startScroll(sx, sy, dx, dy, duration);
    postInvalidateOnAnimation();
  }

  ItemInfo addNewItem(int position, int index) {
    ItemInfo ii = new ItemInfo();
    ii.position = position;
    ii.object = mAdapter.instantiateItem(this, position);
    ii.widthFactor = mAdapter.getPageWidth(position);
    if (index < 0 || index >= mItems.size()) {
      mItems.add(ii);
    } else {
      mItems.add(index, ii);
    }
    return ii;
  }

  void dataSetChanged() {
    final int adapterCount = mAdapter.getCount();
    boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1
        && mItems.size() < adapterCount;
    int newCurrItem = mCurItem;

    boolean isUpdating = false;
    for (int i = 0; i < mItems.size(); i++) {
      final ItemInfo ii = mItems.get(i);
      final int newPos = mAdapter.getItemPosition(ii.object);

      if (newPos == PagerAdapter.POSITION_UNCHANGED) {
        continue;
      }

      if (newPos == PagerAdapter.POSITION_NONE) {
        mItems.remove(i);
        i--;

        if (!isUpdating) {
          mAdapter.startUpdate(this);
          isUpdating = true;
        }

        mAdapter.destroyItem(this, ii.position, ii.object);
        needPopulate = true;

        if (mCurItem == ii.position) {
          // Keep the current item in the valid range
          newCurrItem = Math.max(0, Math.min(mCurItem, adapterCount - 1));
        }
        continue;
      }

      if (ii.position != newPos) {
        if (ii.position == mCurItem) {
          // Our current item changed position. Follow it.
          newCurrItem = newPos;
        }

        ii.position = newPos;
        needPopulate = true;
      }
    }

    if (isUpdating) {
      mAdapter.finishUpdate(this);
    }

    Collections.sort(mItems, COMPARATOR);

    if (needPopulate) {
      // Reset our known page widths; populate will recompute them.
      final int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View child = getChildAt(i);
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.isDecor) {
          lp.widthFactor = 0.f;
        }
      }

      setCurrentItemInternal(newCurrItem, false, true);
      requestLayout();
    }
  }

  void populate() {
    populate(mCurItem);
  }

  /**
   * Makes newCurrentItem the current page: instantiates the pages within the offscreen limit
   * around it, destroys the others and computes every page's offset.
   */
  protected void populate(int newCurrentItem) {
    ItemInfo oldCurInfo = null;
    if (mCurItem != newCurrentItem) {
      oldCurInfo = infoForPosition(mCurItem);
      mCurItem = newCurrentItem;
    }

    if (mAdapter == null) {
      return;
    }

    // Bail now if we are waiting to populate. This is to hold off on creating views from the
    // time the user releases their finger to fling to a new position until we have finished
    // the scroll to that position, avoiding glitches from happening at that point.
    if (mPopulatePending) {
      return;
    }

    // Also, don't populate until we are attached to a window. This is to avoid trying to
    // populate before we have restored our view hierarchy state and conflicting with what is
    // restored.
    if (getWindowToken() == null) {
      return;
    }

    mAdapter.startUpdate(this);

    final int pageLimit = mOffscreenPageLimit;
    final int startPos = Math.max(0, mCurItem - pageLimit);
    final int count = mAdapter.getCount();
    final int endPos = Math.min(count - 1, mCurItem + pageLimit);

    // Locate the currently focused item or add it if needed.
    int curIndex;
    ItemInfo curItem = null;
    for (curIndex = 0; curIndex < mItems.size(); curIndex++) {
      final ItemInfo ii = mItems.get(curIndex);
      if (ii.position >= mCurItem) {
        if (ii.position == mCurItem) {
          curItem = ii;
        }
        break;
      }
    }

    if (curItem == null && count > 0) {
      curItem = addNewItem(mCurItem, curIndex);
    }

    // Fill 3x the available width or up to the number of offscreen pages requested to either
    // side, whichever is larger. If we have no current item we have no work to do.
    if (curItem != null) {
      float extraWidthLeft = 0.f;
      int itemIndex = curIndex - 1;
      ItemInfo ii = itemIndex >= 0 ? mItems.get(itemIndex) : null;
      final int clientWidth = getClientWidth();
      final float leftWidthNeeded = clientWidth <= 0 ? 0
          : 2.f - curItem.widthFactor + (float) getPaddingLeft() / (float) clientWidth;
      for (int pos = mCurItem - 1; pos >= 0; pos--) {
        if (extraWidthLeft >= leftWidthNeeded && pos < startPos) {
          if (ii == null) {
            break;
          }
          if (pos == ii.position && !ii.scrolling) {
            mItems.remove(itemIndex);
            mAdapter.destroyItem(this, pos, ii.object);
            itemIndex--;
            curIndex--;
            ii = itemIndex >= 0 ? mItems.get(itemIndex) : null;
          }
        } else if (ii != null && pos == ii.position) {
          extraWidthLeft += ii.widthFactor;
          itemIndex--;
          ii = itemIndex >= 0 ? mItems.get(itemIndex) : null;
        } else {
          ii = addNewItem(pos, itemIndex + 1);
          extraWidthLeft += ii.widthFactor;
          curIndex++;
          ii = itemIndex >= 0 ? mItems.get(itemIndex) : null;
        }
      }

      float extraWidthRight = curItem.widthFactor;
      itemIndex = curIndex + 1;
      if (extraWidthRight < 2.f) {
        ii = itemIndex < mItems.size() ? mItems.get(itemIndex) : null;
        final float rightWidthNeeded = clientWidth <= 0 ? 0
            : (float) getPaddingRight() / (float) clientWidth + 2.f;
        for (int pos = mCurItem + 1; pos < count; pos++) {
          if (extraWidthRight >= rightWidthNeeded && pos > endPos) {
            if (ii == null) {
              break;
            }
            if (pos == ii.position && !ii.scrolling) {
              mItems.remove(itemIndex);
              mAdapter.destroyItem(this, pos, ii.object);
              ii = itemIndex < mItems.size() ? mItems.get(itemIndex) : null;
            }
          } else if (ii != null && pos == ii.position) {
            extraWidthRight += ii.widthFactor;
            itemIndex++;
            ii = itemIndex < mItems.size() ? mItems.get(itemIndex) : null;
          } else {
            ii = addNewItem(pos, itemIndex);
            itemIndex++;
            extraWidthRight += ii.widthFactor;
            ii = itemIndex < mItems.size() ? mItems.get(itemIndex) : null;
          }
        }
      }

      calculatePageOffsets(curItem, curIndex, oldCurInfo);

      mAdapter.setPrimaryItem(this, mCurItem, curItem.object);
    }

    mAdapter.finishUpdate(this);

    // Check width measurement of current pages. Update LayoutParams as needed.
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (!lp.isDecor && lp.widthFactor == 0.f) {
        // 0 means requery the adapter for this, it doesn't have a valid width.
        final ItemInfo ii = infoForChild(child);
        if (ii != null) {
          lp.widthFactor = ii.widthFactor;
          lp.position = ii.position;
        }
      }
    }

    if (hasFocus()) {
      View currentFocused = findFocus();
      ItemInfo ii = currentFocused != null ? infoForAnyChild(currentFocused) : null;
      if (ii == null || ii.position != mCurItem) {
        for (int i = 0; i < getChildCount(); i++) {
          View child = getChildAt(i);
          ii = infoForChild(child);
          if (ii != null && ii.position == mCurItem) {
            if (child.requestFocus(View.FOCUS_FORWARD)) {
              break;
            }
          }
        }
      }
    }
  }

  private void calculatePageOffsets(ItemInfo curItem, int curIndex, ItemInfo oldCurInfo) {
    final int count = mAdapter.getCount();
    final int width = getClientWidth();
    final float marginOffset = width > 0 ? (float) mPageMargin / width : 0;
    // Fix up offsets for later layout.
    if (oldCurInfo != null) {
      final int oldCurPosition = oldCurInfo.position;
      // Base offsets off of oldCurInfo.
      if (oldCurPosition < curItem.position) {
        int itemIndex = 0;
        ItemInfo ii = null;
        float offset = oldCurInfo.offset + oldCurInfo.widthFactor + marginOffset;
        for (int pos = oldCurPosition + 1; pos <= curItem.position && itemIndex < mItems.size();
            pos++) {
          ii = mItems.get(itemIndex);
          while (pos > ii.position && itemIndex < mItems.size() - 1) {
            itemIndex++;
            ii = mItems.get(itemIndex);
          }
          while (pos < ii.position) {
            // We don't have an item populated for this, ask the adapter for an offset.
            offset += mAdapter.getPageWidth(pos) + marginOffset;
            pos++;
          }
          ii.offset = offset;
          offset += ii.widthFactor + marginOffset;
        }
      } else if (oldCurPosition > curItem.position) {
        int itemIndex = mItems.size() - 1;
        ItemInfo ii = null;
        float offset = oldCurInfo.offset;
        for (int pos = oldCurPosition - 1; pos >= curItem.position && itemIndex >= 0; pos--) {
          ii = mItems.get(itemIndex);
          while (pos < ii.position && itemIndex > 0) {
            itemIndex--;
            ii = mItems.get(itemIndex);
          }
          while (pos > ii.position) {
            // We don't have an item populated for this, ask the adapter for an offset.
            offset -= mAdapter.getPageWidth(pos) + marginOffset;
            pos--;
          }
          offset -= ii.widthFactor + marginOffset;
          ii.offset = offset;
        }
      }
    }

    // Base all offsets off of curItem.
    final int itemCount = mItems.size();
    float offset = curItem.offset;
    int pos = curItem.position - 1;
    mFirstOffset = curItem.position == 0 ? curItem.offset : -Float.MAX_VALUE;
    mLastOffset = curItem.position == count - 1
        ? curItem.offset + curItem.widthFactor - 1 : Float.MAX_VALUE;
    // Previous pages
    for (int i = curIndex - 1; i >= 0; i--, pos--) {
      final ItemInfo ii = mItems.get(i);
      while (pos > ii.position) {
        offset -= mAdapter.getPageWidth(pos--) + marginOffset;
      }
      offset -= ii.widthFactor + marginOffset;
      ii.offset = offset;
      if (ii.position == 0) {
        mFirstOffset = offset;
      }
    }
    offset = curItem.offset + curItem.widthFactor + marginOffset;
    pos = curItem.position + 1;
    // Next pages
    for (int i = curIndex + 1; i < itemCount; i++, pos++) {
      final ItemInfo ii = mItems.get(i);
      while (pos < ii.position) {
        offset += mAdapter.getPageWidth(pos++) + marginOffset;
      }
      if (ii.position == count - 1) {
        mLastOffset = offset + ii.widthFactor - 1;
      }
      ii.offset = offset;
      offset += ii.widthFactor + marginOffset;
    }
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (!checkLayoutParams(params)) {
      params = generateLayoutParams(params);
    }
    final LayoutParams lp = (LayoutParams) params;
    if (mInLayout) {
      lp.needsMeasure = true;
      addViewInLayout(child, index, params);
    } else {
      super.addView(child, index, params);
    }
  }

  @Override
  public void removeView(View view) {
    if (mInLayout) {
      removeViewInLayout(view);
    } else {
      super.removeView(view);
    }
  }

  ItemInfo infoForChild(View child) {
    for (int i = 0; i < mItems.size(); i++) {
      ItemInfo ii = mItems.get(i);
      if (mAdapter.isViewFromObject(child, ii.object)) {
        return ii;
      }
    }
    return null;
  }

  ItemInfo infoForAnyChild(View child) {
    ViewParent parent;
    while ((parent = child.getParent()) != this) {
      if (parent == null || !(parent instanceof View)) {
        return null;
      }
      child = (View) parent;
    }
    return infoForChild(child);
  }

  ItemInfo infoForPosition(int position) {
    for (int i = 0; i < mItems.size(); i++) {
      ItemInfo ii = mItems.get(i);
      if (ii.position == position) {
        return ii;
      }
    }
    return null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The pager takes all the space it is offered; pages fill it.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
        getDefaultSize(0, heightMeasureSpec));

    final int childWidthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    final int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    mChildHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

    // Make sure we have created all fragments that we need to have shown.
    mInLayout = true;
    populate();
    mInLayout = false;

    // Page views next.
    final int size = getChildCount();
    for (int i = 0; i < size; ++i) {
      final View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp == null || !lp.isDecor) {
          final int widthSpec = MeasureSpec.makeMeasureSpec(
              (int) (childWidthSize * (lp != null ? lp.widthFactor : 1.f)), MeasureSpec.EXACTLY);
          child.measure(widthSpec, mChildHeightMeasureSpec);
        }
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Make sure scroll position is set correctly.
    if (w != oldw) {
      recomputeScrollPosition(w, oldw, mPageMargin, mPageMargin);
    }
  }

  private void recomputeScrollPosition(int width, int oldWidth, int margin, int oldMargin) {
    if (oldWidth > 0 && !mItems.isEmpty()) {
      if (!mScroller.isFinished()) {
        mScroller.setFinalX(getCurrentItem() * getClientWidth());
      } else {
        final int widthWithMargin = width - getPaddingLeft() - getPaddingRight() + margin;
        final int oldWidthWithMargin = oldWidth - getPaddingLeft() - getPaddingRight() + oldMargin;
        final int xpos = getScrollX();
        final float pageOffset = (float) xpos / oldWidthWithMargin;
        final int newOffsetPixels = (int) (pageOffset * widthWithMargin);

        scrollTo(newOffsetPixels, getScrollY());
      }
    } else {
      final ItemInfo ii = infoForPosition(mCurItem);
      final float scrollOffset = ii != null ? Math.min(ii.offset, mLastOffset) : 0;
      final int scrollPos =
          (int) (scrollOffset * (width - getPaddingLeft() - getPaddingRight()));
      if (scrollPos != getScrollX()) {
        completeScroll(false);
        scrollTo(scrollPos, getScrollY());
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();
    final int width = r - l;
    final int height = b - t;
    final int paddingLeft = getPaddingLeft();
    final int paddingTop = getPaddingTop();
    final int paddingRight = getPaddingRight();
    final int paddingBottom = getPaddingBottom();

    final int childWidth = width - paddingLeft - paddingRight;
    // Page views. Do this once we have the right padding offsets from above.
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        ItemInfo ii;
        if (!lp.isDecor && (ii = infoForChild(child)) != null) {
          int loff = (int) (childWidth * ii.offset);
          int childLeft = paddingLeft + loff;
          int childTop = paddingTop;
          if (lp.needsMeasure) {
            // This was added during layout and needs measurement. Do it now that we know what
            // we're working with.
            lp.needsMeasure = false;
            final int widthSpec = MeasureSpec.makeMeasureSpec(
                (int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY);
            final int heightSpec = MeasureSpec.makeMeasureSpec(
                height - paddingTop - paddingBottom, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
          }
          child.layout(childLeft, childTop,
              childLeft + child.getMeasuredWidth(),
              childTop + child.getMeasuredHeight());
        }
      }
    }

    if (mFirstLayout) {
      scrollToItem(mCurItem, false, 0, false, -1);
    }
    mFirstLayout = false;
  }

  @Override
  public void computeScroll() {
    mIsScrollStarted = true;
    if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
      int oldX = getScrollX();
      int oldY = getScrollY();
      int x = mScroller.getCurrX();
      int y = mScroller.getCurrY();

      if (oldX != x || oldY != y) {
        scrollTo(x, y);
        if (!pageScrolled(x)) {
          mScroller.abortAnimation();
          scrollTo(0, y);
        }
      }

      // Keep on drawing until the animation has finished.
      postInvalidateOnAnimation();
      return;
    }

    // Done with scroll, clean up state.
    completeScroll(true);
  }

  private boolean pageScrolled(int xpos) {
    if (mItems.size() == 0) {
      if (mFirstLayout) {
        // If we haven't been laid out yet, we probably just haven't been populated yet.
        return false;
      }
      mCalledSuper = false;
      onPageScrolled(0, 0, 0);
      if (!mCalledSuper) {
        throw new IllegalStateException("onPageScrolled did not call superclass implementation");
      }
      return false;
    }
    final ItemInfo ii = infoForCurrentScrollPosition();
    final int width = getClientWidth();
    final int widthWithMargin = width + mPageMargin;
    final float marginOffset = (float) mPageMargin / width;
    final int currentPage = ii.position;
    final float pageOffset = (((float) xpos / width) - ii.offset)
        / (ii.widthFactor + marginOffset);
    final int offsetPixels = (int) (pageOffset * widthWithMargin);

    mCalledSuper = false;
    onPageScrolled(currentPage, pageOffset, offsetPixels);
    if (!mCalledSuper) {
      throw new IllegalStateException("onPageScrolled did not call superclass implementation");
    }
    return true;
  }

  /**
   * This method will be invoked when the current page is scrolled, either as part of a
   * programmatically initiated smooth scroll or a user initiated touch scroll. Subclasses must
   * call through to the super implementation.
   */
  protected void onPageScrolled(int position, float offset, int offsetPixels) {
    dispatchOnPageScrolled(position, offset, offsetPixels);

    if (mPageTransformer != null) {
      final int scrollX = getScrollX();
      final int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View child = getChildAt(i);
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        if (lp.isDecor) {
          continue;
        }
        final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
        mPageTransformer.transformPage(child, transformPos);
      }
    }

    mCalledSuper = true;
  }

  private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
    if (mOnPageChangeListeners != null) {
      for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
        OnPageChangeListener listener = mOnPageChangeListeners.get(i);
        if (listener != null) {
          listener.onPageScrolled(position, offset, offsetPixels);
        }
      }
    }
  }

  private void dispatchOnPageSelected(int position) {
    if (mOnPageChangeListeners != null) {
      for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
        OnPageChangeListener listener = mOnPageChangeListeners.get(i);
        if (listener != null) {
          listener.onPageSelected(position);
        }
      }
    }
  }

  private void dispatchOnScrollStateChanged(int state) {
    if (mOnPageChangeListeners != null) {
      for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
        OnPageChangeListener listener = mOnPageChangeListeners.get(i);
        if (listener != null) {
          listener.onPageScrollStateChanged(state);
        }
      }
    }
  }

  private void completeScroll(boolean postEvents) {
    boolean needPopulate = mScrollState == SCROLL_STATE_SETTLING;
    if (needPopulate) {
      boolean wasScrolling = !mScroller.isFinished();
      if (wasScrolling) {
        mScroller.abortAnimation();
        int oldX = getScrollX();
        int oldY = getScrollY();
        int x = mScroller.getCurrX();
        int y = mScroller.getCurrY();
        if (oldX != x || oldY != y) {
          scrollTo(x, y);
          if (x != oldX) {
            pageScrolled(x);
          }
        }
      }
    }
    mPopulatePending = false;
    for (int i = 0; i < mItems.size(); i++) {
      ItemInfo ii = mItems.get(i);
      if (ii.scrolling) {
        needPopulate = true;
        ii.scrolling = false;
      }
    }
    if (needPopulate) {
      if (postEvents) {
        postOnAnimation(mEndScrollRunnable);
      } else {
        mEndScrollRunnable.run();
      }
    }
  }

  private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
    final ViewParent parent = getParent();
    if (parent != null) {
      parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
  }

  /**
   * Feeds the event to the velocity tracker.
   */
  protected void addMovement(MotionEvent event) {
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(event);
  }

  /**
   * Velocity along the pager's axis, read after the tracker computed it on release.
   */
  protected float getXVelocity(int pointerId) {
    return mVelocityTracker != null ? mVelocityTracker.getXVelocity(pointerId) : 0;
  }

  protected float getYVelocity(int pointerId) {
    return mVelocityTracker != null ? mVelocityTracker.getYVelocity(pointerId) : 0;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;

    // Always take care of the touch gesture being complete.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      resetTouch();
      return false;
    }

    // Nothing more to do here if we have decided whether or not we are dragging.
    if (action != MotionEvent.ACTION_DOWN) {
      if (mIsBeingDragged) {
        return true;
      }
      if (mIsUnableToDrag) {
        return false;
      }
    }

    switch (action) {
      case MotionEvent.ACTION_MOVE: {
        final int activePointerId = mActivePointerId;
        if (activePointerId == INVALID_POINTER) {
          // If we don't have a valid id, the touch down wasn't on content.
          break;
        }

        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
          break;
        }
        final float x = ev.getX(pointerIndex);
        final float dx = x - mLastMotionX;
        final float xDiff = Math.abs(dx);
        final float y = ev.getY(pointerIndex);
        final float dy = y - mInitialMotionY;
        final float yDiff = Math.abs(dy);

        if (dx != 0 && canScroll(this, false, (int) dx, (int) dy, (int) x, (int) y)) {
          // Nested view has scrollable area under this point. Let it be handled there.
          mLastMotionX = x;
          mLastMotionY = y;
          mIsUnableToDrag = true;
          return false;
        }
        if (xDiff > mTouchSlop && (mIgnoreXYDiffCompare || xDiff * 0.5f > yDiff)) {
          mIsBeingDragged = true;
          requestParentDisallowInterceptTouchEvent(true);
          setScrollState(SCROLL_STATE_DRAGGING);
          mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
          mLastMotionY = y;
        } else if (!mIgnoreXYDiffCompare && yDiff > mTouchSlop) {
          // The finger has moved enough in the vertical direction to be counted as a drag...
          // abort any attempt to drag horizontally, to work correctly with children that have
          // scrolling containers.
          mIsUnableToDrag = true;
        }
        if (mIsBeingDragged) {
          // Scroll to follow the motion event
          if (performDrag(x)) {
            postInvalidateOnAnimation();
          }
        }
        break;
      }

      case MotionEvent.ACTION_DOWN: {
        mLastMotionX = mInitialMotionX = ev.getX();
        mLastMotionY = mInitialMotionY = ev.getY();
        mActivePointerId = ev.getPointerId(0);
        mIsUnableToDrag = false;

        mIsScrollStarted = true;
        mScroller.computeScrollOffset();
        if (mScrollState == SCROLL_STATE_SETTLING
            && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mCloseEnough) {
          // Let the user 'catch' the pager as it animates.
          mScroller.abortAnimation();
          mPopulatePending = false;
          populate();
          mIsBeingDragged = true;
          requestParentDisallowInterceptTouchEvent(true);
          setScrollState(SCROLL_STATE_DRAGGING);
        } else {
          completeScroll(false);
          mIsBeingDragged = false;
        }
        break;
      }

      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        break;

      default:
        break;
    }

    addMovement(ev);

    // The only time we want to intercept motion events is if we are in the drag mode.
    return mIsBeingDragged;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
      // Don't handle edge touches immediately -- they may actually belong to one of our
      // descendants.
      return false;
    }

    if (mAdapter == null || mAdapter.getCount() == 0) {
      // Nothing to present or scroll; nothing to touch.
      return false;
    }

    addMovement(ev);

    final int action = ev.getAction();
    boolean needsInvalidate = false;

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        mScroller.abortAnimation();
        mPopulatePending = false;
        populate();

        // Remember where the motion event started
        mLastMotionX = mInitialMotionX = ev.getX();
        mLastMotionY = mInitialMotionY = ev.getY();
        mActivePointerId = ev.getPointerId(0);
        break;
      }
      case MotionEvent.ACTION_MOVE:
        if (!mIsBeingDragged) {
          final int pointerIndex = ev.findPointerIndex(mActivePointerId);
          if (pointerIndex == -1) {
            // A child has consumed some touch events and put us into an inconsistent state.
            needsInvalidate = resetTouch();
            break;
          }
          final float x = ev.getX(pointerIndex);
          final float xDiff = Math.abs(x - mLastMotionX);
          final float y = ev.getY(pointerIndex);
          final float yDiff = Math.abs(y - mLastMotionY);
          if (xDiff > mTouchSlop && (mIgnoreXYDiffCompare || xDiff > yDiff)) {
            mIsBeingDragged = true;
            requestParentDisallowInterceptTouchEvent(true);
            mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop
                : mInitialMotionX - mTouchSlop;
            mLastMotionY = y;
            setScrollState(SCROLL_STATE_DRAGGING);
          }
        }
        // Not else! Note that mIsBeingDragged can be set above.
        if (mIsBeingDragged) {
          // Scroll to follow the motion event
          final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
          if (activePointerIndex >= 0) {
            final float x = ev.getX(activePointerIndex);
            needsInvalidate |= performDrag(x);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (mIsBeingDragged) {
          final VelocityTracker velocityTracker = mVelocityTracker;
          velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
          int initialVelocity = (int) getXVelocity(mActivePointerId);
          mPopulatePending = true;
          final int width = getClientWidth();
          final int scrollX = getScrollX();
          final ItemInfo ii = infoForCurrentScrollPosition();
          if (ii != null && width > 0) {
            final float marginOffset = (float) mPageMargin / width;
            final int currentPage = ii.position;
            final float pageOffset = (((float) scrollX / width) - ii.offset)
                / (ii.widthFactor + marginOffset);
            final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
            final float x = activePointerIndex >= 0 ? ev.getX(activePointerIndex) : mLastMotionX;
            final int totalDelta = (int) (x - mInitialMotionX);
            int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity,
                totalDelta);
            setCurrentItemInternalActionUp(nextPage, true, true, initialVelocity);
          } else {
            mPopulatePending = false;
          }

          needsInvalidate = resetTouch();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (mIsBeingDragged) {
          scrollToItem(mCurItem, true, 0, false, -1);
          needsInvalidate = resetTouch();
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN: {
        final int index = ev.getActionIndex();
        final float x = ev.getX(index);
        mLastMotionX = x;
        mActivePointerId = ev.getPointerId(index);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        final int index = ev.findPointerIndex(mActivePointerId);
        if (index >= 0) {
          mLastMotionX = ev.getX(index);
        }
        break;
      default:
        break;
    }
    if (needsInvalidate) {
      postInvalidateOnAnimation();
    }
    return true;
  }

  private boolean resetTouch() {
    mActivePointerId = INVALID_POINTER;
    endDrag();
    return false;
  }

  private boolean performDrag(float x) {
    final float deltaX = mLastMotionX - x;
    mLastMotionX = x;

    float oldScrollX = getScrollX();
    float scrollX = oldScrollX + deltaX;
    final int width = getClientWidth();

    float leftBound = width * mFirstOffset;
    float rightBound = width * mLastOffset;

    if (mItems.isEmpty()) {
      return false;
    }
    final ItemInfo firstItem = mItems.get(0);
    final ItemInfo lastItem = mItems.get(mItems.size() - 1);
    if (firstItem.position != 0) {
      leftBound = firstItem.offset * width;
    }
    if (lastItem.position != mAdapter.getCount() - 1) {
      rightBound = lastItem.offset * width;
    }

    if (scrollX < leftBound) {
      scrollX = leftBound;
    } else if (scrollX > rightBound) {
      scrollX = rightBound;
    }
    // Don't lose the rounded component
    mLastMotionX += scrollX - (int) scrollX;
    scrollTo((int) scrollX, getScrollY());
    pageScrolled((int) scrollX);
    if (width + mPageMargin > 0) {
      onPerformDrag(scrollX / (width + mPageMargin));
    }
    return false;
  }

  /**
   * Called on every drag step with the scroll position in pages (2.3 is 30% past page 2).
   */
  protected void onPerformDrag(float nextPageOffset) {
  }

  /**
   * @return Info about the page at the current scroll position. This can be synthetic for a
   *         missing middle page; the 'object' field can be null.
   */
  private ItemInfo infoForCurrentScrollPosition() {
    final int width = getClientWidth();
    final float scrollOffset = width > 0 ? (float) getScrollX() / width : 0;
    final float marginOffset = width > 0 ? (float) mPageMargin / width : 0;
    int lastPos = -1;
    float lastOffset = 0.f;
    float lastWidth = 0.f;
    boolean first = true;

    ItemInfo lastItem = null;
    for (int i = 0; i < mItems.size(); i++) {
      ItemInfo ii = mItems.get(i);
      float offset;
      if (!first && ii.position != lastPos + 1) {
        // Create a synthetic item for a missing page.
        ii = mTempItem;
        ii.offset = lastOffset + lastWidth + marginOffset;
        ii.position = lastPos + 1;
        ii.widthFactor = mAdapter.getPageWidth(ii.position);
        i--;
      }
      offset = ii.offset;

      final float leftBound = offset;
      final float rightBound = offset + ii.widthFactor + marginOffset;
      if (first || scrollOffset >= leftBound) {
        if (scrollOffset < rightBound || i == mItems.size() - 1) {
          return ii;
        }
      } else {
        return lastItem;
      }
      first = false;
      lastPos = ii.position;
      lastOffset = offset;
      lastWidth = ii.widthFactor;
      lastItem = ii;
    }

    return lastItem;
  }

  private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
    int targetPage;
    if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
      targetPage = velocity > 0 ? currentPage : currentPage + 1;
    } else {
      // Forward the drag has to pass mScrollPageOffset of the page; backward the same part of
      // the page has to be uncovered.
      final float truncator = currentPage >= mCurItem ? 1 - mScrollPageOffset : mScrollPageOffset;
      targetPage = currentPage + (int) (pageOffset + truncator);
    }

    if (mItems.size() > 0) {
      final ItemInfo firstItem = mItems.get(0);
      final ItemInfo lastItem = mItems.get(mItems.size() - 1);

      // Only let the user target pages we have items for
      targetPage = Math.max(firstItem.position, Math.min(targetPage, lastItem.position));
    }

    return targetPage;
  }

  private void onSecondaryPointerUp(MotionEvent ev) {
    final int pointerIndex = ev.getActionIndex();
    final int pointerId = ev.getPointerId(pointerIndex);
    if (pointerId == mActivePointerId) {
      // This was our active pointer going up. Choose a new active pointer and adjust
      // accordingly.
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      mLastMotionX = ev.getX(newPointerIndex);
      mActivePointerId = ev.getPointerId(newPointerIndex);
      if (mVelocityTracker != null) {
        mVelocityTracker.clear();
      }
    }
  }

  private void endDrag() {
    mIsBeingDragged = false;
    mIsUnableToDrag = false;

    if (mVelocityTracker != null) {
      mVelocityTracker.recycle();
      mVelocityTracker = null;
    }
  }

  /**
   * Check if this ViewPager can be scrolled horizontally in a certain direction.
   *
   * @param direction Negative to check scrolling left, positive to check scrolling right.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    if (mAdapter == null) {
      return false;
    }

    final int width = getClientWidth();
    final int scrollX = getScrollX();
    if (direction < 0) {
      return (scrollX > (int) (width * mFirstOffset));
    } else if (direction > 0) {
      return (scrollX < (int) (width * mLastOffset));
    } else {
      return false;
    }
  }

  /**
   * Tests scrollability within child views of v given a delta of dx, dy.
   *
   * @param v View to test for horizontal scrollability
   * @param checkV Whether the view v passed should itself be checked for scrollability (true),
   *        or just its children (false).
   * @param dx Delta scrolled along the pager's axis in pixels
   * @param dy Delta scrolled across it in pixels
   * @param x X coordinate of the active touch point
   * @param y Y coordinate of the active touch point
   * @return true if child views of v can be scrolled by delta of dx.
   */
  protected boolean canScroll(View v, boolean checkV, int dx, int dy, int x, int y) {
    if (v instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup) v;
      final int scrollX = v.getScrollX();
      final int scrollY = v.getScrollY();
      final int count = group.getChildCount();
      // Count backwards - let topmost views consume scroll distance first.
      for (int i = count - 1; i >= 0; i--) {
        final View child = group.getChildAt(i);
        if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
            && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
            && canScroll(child, true, dx, dy, x + scrollX - child.getLeft(),
                y + scrollY - child.getTop())) {
          return true;
        }
      }
    }

    return checkV && canViewScrollHorizontally(v, x, y, -dx, dx);
  }

  /**
   * Whether the child v can scroll in direction (negative left, positive right) by delta.
   */
  protected boolean canViewScrollHorizontally(View v, int x, int y, int direction, int delta) {
    return v.canScrollHorizontally(direction);
  }

  /**
   * We only want the current page that is being shown to be focusable.
   */
  @Override
  protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
    int index;
    int increment;
    int end;
    final int count = getChildCount();
    if ((direction & FOCUS_FORWARD) != 0) {
      index = 0;
      increment = 1;
      end = count;
    } else {
      index = count - 1;
      increment = -1;
      end = -1;
    }
    for (int i = index; i != end; i += increment) {
      View child = getChildAt(i);
      if (child.getVisibility() == VISIBLE) {
        ItemInfo ii = infoForChild(child);
        if (ii != null && ii.position == mCurItem) {
          if (child.requestFocus(direction, previouslyFocusedRect)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams();
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return generateDefaultLayoutParams();
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams && super.checkLayoutParams(p);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  private class PagerObserver extends DataSetObserver {
    PagerObserver() {
    }

    @Override
    public void onChanged() {
      dataSetChanged();
    }

    @Override
    public void onInvalidated() {
      dataSetChanged();
    }
  }

  /**
   * Layout parameters that should be supplied for views added to a ViewPager.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams {
    /**
     * true if this view is a decoration on the pager itself and not a view supplied by the
     * adapter.
     */
    public boolean isDecor;

    /**
     * Gravity setting for use on decor views only.
     */
    public int gravity;

    /**
     * Width as a 0-1 multiplier of the measured pager width.
     */
    float widthFactor = 0.f;

    /**
     * true if this view was added during layout and needs to be measured before being
     * positioned.
     */
    boolean needsMeasure;

    /**
     * Adapter position this view is for if !isDecor.
     */
    int position;

    public LayoutParams() {
      super(MATCH_PARENT, MATCH_PARENT);
    }

    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);

      final TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
      gravity = a.getInteger(0, Gravity.TOP);
      a.recycle();
    }
  }
}
