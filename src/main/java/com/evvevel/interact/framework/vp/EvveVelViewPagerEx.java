/*
 * Adds to the base pager: paging that can be switched off, page transformers run on every scroll,
 * a clamped scroll duration, a rollback hook that can change the target page when a drag ends, and
 * an optional linked pager that follows this one. setPageTransformer only stores the transformer;
 * init clears the base one, and triggerTransformer applies the stored transformer and the added
 * ones from onPageScrolled. The class also implements IULiveViewPagerChildScrollable so an
 * enclosing pager can ask it about scrolling; by default it leaves that choice to the enclosing
 * pager.
 */
package com.evvevel.interact.framework.vp;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class EvveVelViewPagerEx extends EvveVelViewPager implements IULiveViewPagerChildScrollable {
  // 私有常量定义 start
  
  private static final float DURATION_MAX = 2000;
  /**
   * Bounds, in milliseconds, used by configViewPagerScroller.
   */
  private static final float DURATION_MIN = 800;
  
  /**
   * 页面切换时回弹控制器，当页面无法进行切换时，控制回弹到指定页面
   */
  public interface RollbackController {
    /**
     * 当尝试切换页面到toPosition时
     */
    public int onAttemptTo(int toPosition);
  }

  // 私有变量定义 start
  
  private RollbackController              mRollbackController;

  /**
   * 拖动此pager时，如果已经正常跳到下一页，页面没有变换的话，联动此pager进行滚动
   */
  private EvveVelViewPagerEx                      mLinkagePager;

  /**
   * 这个viewpager的真实翻页动画
   */
  private EvveVelViewPager.PageTransformer        mPageTransformer;

  /**
   * Extra transformers, applied after mPageTransformer in the order they were added.
   */
  private List<EvveVelViewPager.PageTransformer>  mTransformers;

  /**
   * Read by both touch handlers; false lets all touches reach the children.
   */
  protected boolean                      mIsPagingEnabled;

  public EvveVelViewPagerEx(Context context) {
    this(context, null);
  }

  public EvveVelViewPagerEx(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EvveVelViewPagerEx(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    mTransformers = new ArrayList<EvveVelViewPager.PageTransformer>();
    mIsPagingEnabled = true;
    init();
  }

  /**
   * 返回一个数字是否在最小值和最大值之间，如果大于最大值，返回最大值，如果小于最小值，返回最小值
   */
  private static float constrait(float amount, float low, float high) {
    // Example: constrait(2500, 800, 2000) gives 2000, and constrait(500, 800, 2000) gives 800.
    return Math.min(high, Math.max(low, amount));
  }

  /**
   * Divisor for page positions in triggerTransformer.
   */
  private int getPaddedWidth() {
    return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
  }

  /**
   * Calls the base setPageTransformer directly, because the override here only stores the value;
   * the base transformer stays null.
   */
  private void init() {
    // 去掉系统的效果
    super.setPageTransformer(false, null);
  }

  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    // Any throwable from the base focus search is caught and dropped.
    try {
      super.addFocusables(views, direction, focusableMode);
    } catch (Throwable t) {
    }
  }

  public void addPageTransformer(EvveVelViewPager.PageTransformer transformer) {
    mTransformers.add(transformer);
  }

  @Override
  protected boolean canViewScrollHorizontally(View v, int x, int y, int direction, int delta) {
    if (v instanceof IULiveViewPagerChildScrollable) {
      IULiveViewPagerChildScrollable viewPagerChild = (IULiveViewPagerChildScrollable) v;
      if (viewPagerChild.determineViewScrollInViewPager(HORIZONTAL, direction)) {
        // 横向滑动的ViewPager，viewPagerChild是否可以横向滑动
        return viewPagerChild.canViewScrollInViewPager(HORIZONTAL, direction);
      }
    }

    return super.canViewScrollHorizontally(v, x, y, direction, delta);
  }

  @Override
  public boolean canViewScrollInViewPager(int orientation, int direction) {
    return false;
  }

  /**
   * 配置ViewPager滚动的时间计算方式：<br>
   * <br>
   * 原持续时间 * beta + alpha <br>
   * <br>
   * 注：时间会被限制在800-2000间
   */
  public void configViewPagerScroller(float beta, float alpha) {
    // 修改viewPager滑动动画的时间
    mScroller = new Scroller(getContext(), sInterpolator) {
      @Override
      public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: duration 600 with beta 2 and alpha 100 gives 1300; with beta 1 and alpha 0 it
        // is raised to 800. Each call replaces mScroller, so an earlier scroller is dropped.
        duration = (int) constrait(duration * beta + alpha, DURATION_MIN, DURATION_MAX);
        super.startScroll(startX, startY, dx, dy, duration);
      }
    };
  }

  /**
   * 配置ViewPager滚动的时间计算方式：<br>
   */
  public void configViewPagerScrollerRange(final int min, final int max) {
    // 修改viewPager滑动动画的时间
    mScroller = new Scroller(getContext(), sInterpolator) {
      @Override
      public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // No scaling here; the base duration is only clamped to [min, max].
        duration = (int) constrait(duration, min, max);
        super.startScroll(startX, startY, dx, dy, duration);
      }
    };
  }

  @Override
  public boolean determineViewScrollInViewPager(int orientation, int direction) {
    // By default the enclosing pager does not ask this view and uses its own check.
    return false;
  }

  public View getCurrentView() {
    if (getCurrent() instanceof View) {
      return (View) getCurrent();
    }
    return null;
  }

  public int getOrientation() {
    return HORIZONTAL;
  }

  public PageTransformer getPageTransformer() {
    return mPageTransformer;
  }

  /**
   * 获取指定位置的tab
   * 
   * @param position tab的position
   * @return tab的view，获取不到，返回null
   */
  public View getTabViewAt(int position) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      // The first child whose item info has this position wins; null means no child matched.
      ItemInfo iteminfo = infoForChild(child);
      if (iteminfo != null && iteminfo.position == position) {
        return child;
      }
    }

    return null;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!mIsPagingEnabled) {
      return false;
    }
    // With paging off nothing is intercepted.
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    try {
      // Exceptions from the base layout are caught and dropped.
      super.onLayout(changed, l, t, r, b);
    } catch (Exception e) {
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      // Only IllegalArgumentException is caught here; other exceptions still propagate.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } catch (IllegalArgumentException t) {
    }
  }

  @Override
  protected void onPageScrolled(int position, float offset, int offsetPixels) {
    super.onPageScrolled(position, offset, offsetPixels);
    // Runs after the base handling so transformers see the scroll position of this frame.
    triggerTransformer();
  }

  @Override
  protected void onPerformDrag(float nextPageOffset) {
    super.onPerformDrag(nextPageOffset);

    EvveVelViewPagerEx lPager = mLinkagePager;
    if (lPager != null) {
      // Example: nextPageOffset 0.5 with a linked pager 1080 wide scrolls it to x 540 and keeps
      // its y.
      lPager.scrollTo((int) (nextPageOffset * lPager.getWidth()), lPager.getScrollY());
    }
  }

  @Override
  protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
    boolean result = false;
    try {
      result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    } catch (Throwable t) {
    }

    return result;
  }

  @Override
  protected void onSetCurrentItem(int position, boolean force, boolean always) {
    super.onSetCurrentItem(position, force, always);
    EvveVelViewPagerEx lPager = mLinkagePager;
    if (lPager != null) {
      lPager.mPopulatePending = false;
      // The linked pager moves to the same position as this one.
      lPager.setCurrentItemInternal(position, force, false, 0, -1);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!mIsPagingEnabled) {
      return false;
    }

    return super.onTouchEvent(ev);
  }

  @Override
  protected void populate(int newCurrentItem) {
    try {
      // Exceptions from the base populate are caught and dropped.
      super.populate(newCurrentItem);
    } catch (Exception e) {
    }
  }

  public void removePageTransformer(EvveVelViewPager.PageTransformer transformer) {
    mTransformers.remove(transformer);
  }

  @Override
  boolean setCurrentItemInternalActionUp(int item, boolean smoothScroll, boolean always,
      int velocity) {
    if (mRollbackController != null) {
      // The controller can redirect the target: if it returns 2 when asked for 3, both this pager
      // and the linked pager settle on 2.
      item = mRollbackController.onAttemptTo(item);
    }
    EvveVelViewPagerEx lPager = mLinkagePager;
    if (lPager != null) {
      // The linked pager gets the redirected item before this pager moves.
      lPager.setCurrentItemInternal(item, true, true, velocity, -1);
    }
    return super.setCurrentItemInternalActionUp(item, smoothScroll, always, velocity);
  }

  /**
   * The link is one-way: this pager drives the other unless that one is linked back.
   */
  public void setLinkagePager(EvveVelViewPagerEx linkagePager) {
    mLinkagePager = linkagePager;
  }

  /**
   * 为viewpager设置真实的页面切换时的动画
   */
  @Override
  public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
    // Does not call the base method; the stored transformer is applied by triggerTransformer.
    mPageTransformer = transformer;
  }

  /**
   * 设置ViewPager是否可以左右滑动切换页面
   */
  public void setPagingEnabled(boolean enabled) {
    mIsPagingEnabled = enabled;
  }

  public void setRollbackController(RollbackController controller) {
    mRollbackController = controller;
  }

  public void setScroller(Scroller scroller) {
    // Replaces any scroller set by the config methods.
    mScroller = scroller;
  }

  public void triggerTransformer() {
    // Returns early when there is nothing to apply.
    if (mPageTransformer == null && (mTransformers == null || mTransformers.size() <= 0)) {
      return;
    }

    final int scrollX = getScrollX();
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      final LayoutParams lp = (LayoutParams) child.getLayoutParams();

      // Decor views are skipped, so only pages are transformed.
      if (lp.isDecor) {
        continue;
      }

      // Example: padded width 1080 and scrollX 1080; a child at left 1080 gets 0 (current page),
      // and one at left 2160 gets 1 (next page).
      final float transformPos = (float) (child.getLeft() - scrollX) / getPaddedWidth();

      if (mPageTransformer != null) {
        mPageTransformer.transformPage(child, transformPos);
      }
      if (mTransformers != null) {
        for (EvveVelViewPager.PageTransformer mTransformer : mTransformers) {
          mTransformer.transformPage(child, transformPos);
        }
      }
    }
  }
}
