/*
 * Turns the horizontal pager into a vertical one. Touch input has its x and y swapped, scaled
 * between width and height, before the parent logic sees it. Pages are drawn by a transformer that
 * cancels the horizontal slide and moves each page along y. The parent still scrolls along x, and
 * getRealScrollX and getRealScrollY map that scroll into vertical terms. init clears the touch
 * slop and minimum velocity so that onSizeChanged can derive them from the view's aspect ratio
 * once its size is known.
 */
package com.evvevel.interact.framework.vp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class EvveVelVerticalViewPager extends EvveVelViewPagerEx {
  public EvveVelVerticalViewPager(Context context) {
    this(context, null);
  }

  public EvveVelVerticalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  private int[] getRealScrollXY() {
    int[] result = new int[] { 0, 0 };
    float width = getWidth();
    float height = getHeight();
    if (width != 0 && height != 0) {
      // Example: width 1080, height 1920, scrolled one page so getScrollX is 1080; result[1] =
      // 1080 / 1080 * 1920 = 1920, one screen height.
      result[0] = (int) (getScrollY() / height * width);
      result[1] = (int) (getScrollX() / width * height);
    }
    return result;
  }

  private void init() {
    // Zero marks these as unset; onSizeChanged fills slop and velocity only while they are still
    // <= 0.
    mTouchSlop = 0;
    mMinimumVelocity = 0;
    mFlingDistance = 0;
    // This goes to the override in EvveVelViewPagerEx, which only stores the transformer so that
    // triggerTransformer applies it on each scroll.
    setPageTransformer(false, new VerticalTransformer());
    setOverScrollMode(OVER_SCROLL_NEVER);
    setIgnoreXYDiffCompare(true);
  }

  /**
   * 交换此event的x和y
   */
  private MotionEvent swapTouchEvent(MotionEvent event) {
    float width = getWidth();
    float height = getHeight();

    // 把触摸事件的坐标反过来
    event.setLocation(event.getY() / height * width, event.getX() / width * height);

    return event;
  }

  @Override
  protected void addMovement(MotionEvent event) {
    // The velocity tracker gets the swapped event, and the second swap restores it for the caller.
    super.addMovement(swapTouchEvent(event));
    swapTouchEvent(event);
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int dy, int x, int y) {
    // Only when the pager checks itself without testing its own scrollability is the point
    // swapped, with the same scaling as swapTouchEvent, before the parent checks the children.
    if (!checkV && v == this) {
      float width = getWidth();
      float height = getHeight();
      // 交换触摸点的x和y
      int swappedY = (int) (x / width * height);
      x = (int) (y / height * width);
      y = swappedY;
    }
    return super.canScroll(v, checkV, dx, dy, x, y);
  }

  @Override
  public boolean canScrollVertically(int direction) {
    // Vertical scrolling is reported from the horizontal scroll state that the parent keeps.
    return canScrollHorizontally(direction);
  }

  @Override
  protected boolean canViewScrollHorizontally(View v, int x, int y, int direction, int delta) {
    if (v instanceof IULiveViewPagerChildScrollable) {
      IULiveViewPagerChildScrollable viewPagerChild = (IULiveViewPagerChildScrollable) v;
      if (viewPagerChild.determineViewScrollInViewPager(VERTICAL, direction)) {
        // 竖向滑动的ViewPager，由viewPagerChild决定是否可以滑动
        return viewPagerChild.canViewScrollInViewPager(VERTICAL, direction);
      }
    }
    // For other children, this pager asks about vertical scrolling where the parent would ask
    // about horizontal.
    return v.canScrollVertically(direction);
  }

  @Override
  public boolean canViewScrollInViewPager(int orientation, int direction) {
    // Inside a horizontal pager this one never claims the gesture; inside a vertical one it
    // reports whether it can page further.
    if (orientation == HORIZONTAL) {
      return false;
    }
    return canScrollHorizontally(direction);
  }

  @Override
  public boolean determineViewScrollInViewPager(int orientation, int direction) {
    // Always decides for itself, so a vertical pager holding this one uses
    // canViewScrollInViewPager.
    return true;
  }

  @Override
  public int getOrientation() {
    return VERTICAL;
  }

  public int getRealScrollX() {
    return getRealScrollXY()[0];
  }

  public int getRealScrollY() {
    return getRealScrollXY()[1];
  }

  @Override
  protected float getXVelocity(int pointerId) {
    // The parent's fling logic asks for x velocity; this returns the parent's y reading instead.
    return super.getYVelocity(pointerId);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // With paging off nothing is intercepted, so children get the whole gesture.
    if (!mIsPagingEnabled) {
      return false;
    }
    boolean result = super.onInterceptTouchEvent(swapTouchEvent(ev));
    // Swaps back so the event reaches later handlers in its original coordinates.
    swapTouchEvent(ev);
    return result;
  }

  protected void onSetTouchSlop(int w, int h, ViewConfiguration configuration) {
    // Example: scaled slop 16, w 1080, h 1920: 16 * 1080 = 17280, / 1920 = 9, / 2 = 4 with integer
    // division.
    mTouchSlop = configuration.getScaledTouchSlop() * w / h / 2;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    // A slop set through setTouchSlop is kept; the derived one is computed only while unset and
    // once both sizes are positive.
    if (mTouchSlop <= 0 && w > 0 && h > 0) {
      onSetTouchSlop(w, h, configuration);
    }
    // Example: h 1920, w 1080, density 3: 1920 / 1080 * 400 * 3 gives about 2133.
    if (mMinimumVelocity <= 0 && w > 0 && h > 0) {
      // Minimum fling velocity of 400 dp scaled by height over width.
      mMinimumVelocity = (int) (1f * h / w * 400
          * getContext().getResources().getDisplayMetrics().density);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(swapTouchEvent(ev));
  }

  public void setMinimumVelocity(int minimumVelocity) {
    mMinimumVelocity = minimumVelocity;
  }

  public void setTouchSlop(int touchSlop) {
    mTouchSlop = touchSlop;
  }

  public static final class VerticalTransformer implements PageTransformer {
    @Override
    public void transformPage(View view, float position) {
      int pageWidth = view.getWidth();
      int pageHeight = view.getHeight();

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

      } else if (position <= 1) { // [-1,1]
        // For position 0.5 on a 1080x1920 page, translationX is -540 and translationY is 960, so
        // the page sits half a screen below. Pages more than one page away are hidden with alpha
        // 0.
        view.setAlpha(1);

        // Counteract the default slide transition
        view.setTranslationX(pageWidth * -position);

        // set Y position to swipe in from top
        float yPosition = position * pageHeight;
        view.setTranslationY(yPosition);
      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
      }
    }
  }
}
