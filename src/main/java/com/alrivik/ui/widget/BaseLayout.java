/*
 * View group that stacks a content view at the top and an optional bottom bar at the bottom.
 * onMeasure gives the content the measured height minus the bar height and gives the bar exactly
 * the bar height. onLayout places each child from its measured height. Setting the bar and the
 * content adds the views as children; removing the bar also clears the reference.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BaseLayout extends ViewGroup {
  private View bottomBarView;
  /**
   * Height passed to setBottomBarView; it is used as an exact size for the bar and is subtracted
   * from the content height.
   */
  private int bottomBarHeight;

  private View contentView;

  public BaseLayout(Context context) {
    super(context);
  }

  public void removeBottomBarView() {
    // Removed only while this layout is still its parent, but the reference is cleared in either
    // case.
    if (bottomBarView != null && bottomBarView.getParent() == this) {
      removeView(bottomBarView);
    }
    bottomBarView = null;
  }

  public void setBottomBarView(View view, int bottomBarHeight) {
    this.bottomBarView = view;
    this.bottomBarHeight = bottomBarHeight;
    addView(view);
  }

  public View getBottomBarView() {
    return bottomBarView;
  }

  public View getContentView() {
    return contentView;
  }

  public int getStatusBarHeight() {
    // Always 0.
    return 0;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (contentView != null) {
      contentView.layout(0, 0, getWidth(), contentView.getMeasuredHeight());
    }
    if (bottomBarView != null) {
      int top = getHeight() - bottomBarView.getMeasuredHeight();
      bottomBarView.layout(
          0,
          top,
          getWidth(),
          getHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The default ViewGroup measure sets this layout's own size from the specs before the children
    // are sized.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (contentView != null) {
      // For a measured height of 1920 and a bar of 144, the content gets exactly 1776.
      contentView.measure(
          widthMeasureSpec,
          MeasureSpec.makeMeasureSpec(
              getMeasuredHeight() - bottomBarHeight,
              MeasureSpec.EXACTLY));
    }
    if (bottomBarView != null) {
      bottomBarView.measure(
          widthMeasureSpec,
          MeasureSpec.makeMeasureSpec(bottomBarHeight, MeasureSpec.EXACTLY));
    }
  }

  public void setContentView(View view) {
    this.contentView = view;
    addView(view);
  }
}
