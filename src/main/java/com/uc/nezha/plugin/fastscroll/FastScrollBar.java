/*
 * A narrow view pinned to the right edge of a BrowserWebViewEx that draws a draggable thumb for
 * moving through long pages. Scroll callbacks place the thumb in proportion to scrollY and arm
 * FadeOutRunnable. A touch that lands on the thumb turns drags into scrollTo calls on the core
 * view. The state field drives everything: 0 is hidden, 1 shown, 2 dragging and 3 fading, and
 * setState turns the core view's own vertical scrollbar off for any state but 0. attachToWebView
 * must run before any method that reads webView.
 */
package com.uc.nezha.plugin.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;

public class FastScrollBar extends View implements BrowserWebViewEx.ScrollListener {

  private BrowserWebViewEx webView;

  private Drawable thumb = null;

  private int thumbWidth = 0;

  private int thumbHeight = 0;

  /**
   * Top edge of the thumb in this view's coordinates, set by onScrollChanged and read by draw and
   * the touch hit test.
   */
  private int thumbTop = 0;

  /**
   * Uptime until which a touch in the edge zone may grab a hidden thumb; each scroll callback sets
   * it to now plus fadeDelay and fadeDuration.
   */
  private long lastActivityTime = 0;

  /**
   * A 20 dp touch zone at the right edge; twice this value is the minimum thumb length.
   */
  private int edgeZoneWidth;

  private Rect visibleRect = new Rect();

  // 0: hidden, 1: shown, 2: dragging, 3: fading out
  private int state = 0;

  private int maxFlingVelocity;

  private FadeOutRunnable fadeOutRunnable = new FadeOutRunnable();

  private int fadeDelay;

  private int fadeDuration;

  private int lastDownX;

  private int lastDownY;

  private int dragStartThumbTop;

  private int touchSlop;

  private int maxTitleBarHeight;

  private int hideDelay;

  private int computeThumbLength() {
    int contentHeight = getContentHeight();
    int webViewHeight = webView.getHeight();
    if (contentHeight <= webViewHeight) {
      return 0;
    }
    // Example: a 1000 px view over 4000 px of content gives 1000/4000*1000 = 250 px.
    int length = (int) (webViewHeight / (float) contentHeight * webViewHeight);
    // The thumb has a contract as follow:
    //
    //     edgeZoneWidth * 2 <= thumbLength <= webViewHeight
    //
    if (length < 2 * edgeZoneWidth) {
      return 2 * edgeZoneWidth;
    } else {
      return length;
    }
  }

  private int computeThumbOffset() {
    int contentHeight = getContentHeight();
    int webViewHeight = webView.getHeight();
    if (contentHeight <= webViewHeight) {
      return 0;
    }
    // Example: scrollY 1500 of a 3000 maximum, with a 250 px thumb in a 1000 px view, gives
    // floor(750*0.5) = 375.
    int offset = (int) Math.floor(
      (webViewHeight - computeThumbLength()) *
        (webView.getCoreView().getScrollY() / (float) getMaxScrollY()) );
    return offset;
  }

  private int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  private int getContentHeight() {
    float scale = webView.getScale();
    return (int) (webView.getContentHeight() * scale);
  }

  private int getMaxScrollY() {
    int contentHeight = getContentHeight();
    if (contentHeight < webView.getHeight()) {
      return 0;
    }
    return contentHeight - webView.getHeight();
  }

  // Largest visible title bar height seen so far.
  private int getMaxTitleBarHeight() {
    // The value never shrinks, so the drag mapping in onTouchEvent keeps subtracting the full bar
    // height after the bar scrolls out of sight.
    int h = getVisibleTitleBarHeight();
    if (h > maxTitleBarHeight) {
      maxTitleBarHeight = h;
    }
    return maxTitleBarHeight;
  }

  private Drawable getThumbDrawable() {
    if (thumb == null) {
      // Installs the light grey 25x60 dp default thumb on first use.
      setThumb(null);
    }
    return thumb;
  }

  private int getThumbHeight() {
    getThumbDrawable(); // Update thumb if needed
    return thumbHeight;
  }

  private int getThumbWidth() {
    getThumbDrawable(); // Update thumb if needed
    return thumbWidth;
  }

  private int getVisibleTitleBarHeight() {
    int h = 0;
    try {
      ViewGroup group = (ViewGroup) webView.getCoreView();
      // The title bar is taken to be the core view's first child. Any exception along the way,
      // such as a core view that is not a ViewGroup, leaves the height at 0.
      View view = group.getChildAt(   0);
      if (view.getVisibility() != View.VISIBLE) {
        return 0;
      }
      view.getLocalVisibleRect(visibleRect);
      h = visibleRect.height();
    } catch (Exception e) {
      // do nothing
    }
    return h;
  }

  private void setState(int newState) {
    state = newState;
    if (webView == null || webView.isDestroied()) {
      return;
    }
    final View coreView = webView.getCoreView();
    if (coreView == null) {
      return;
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      coreView.setVerticalScrollBarEnabled(state == 0);
    } else {
      // Off the UI thread the toggle is posted, and the runnable reads the state field when it
      // runs, so it applies the latest state.
      post(
          new Runnable() {
            @Override
            public void run() {
              coreView.setVerticalScrollBarEnabled(state == 0);
            }
          });
    }
  }

  private class FadeOutRunnable implements Runnable {

    private long startTime;

    /**
     * Full alpha is 208; during fading it falls linearly to 0 over 200 ms, so 100 ms in gives 208
     * - 104 = 104.
     */
    int getAlpha() {
      int state = getState();
      if (state != 3) {
        return 208;
      }
      long now = SystemClock.uptimeMillis();
      if (now > startTime + 200L) {
        return 0;
      } else {
        return (int)
            (208L
                - (208L * (now - startTime))
                    / 200L);
      }
    }

    @Override
    public void run() {
      int state = getState();
      if (state == 0) {
        return;
      }
      // The first run moves to fading and records the start time; a run while already fading only
      // repaints, and hides the bar once alpha is 0.
      if (state != 3) {
        FastScrollBar.this.invalidate();
        startTime = SystemClock.uptimeMillis();
        setState(3);
      } else {
        FastScrollBar.this.invalidate();
        if (getAlpha() <= 0) {
          setState(0);
        }
      }
    }
  }

  public FastScrollBar(Context context) {
    super(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
  }

  public void attachToWebView(BrowserWebViewEx webView) {
    getThumbDrawable(); // Update thumb if needed

    this.webView = webView;
    // Added as the last child, full height and as wide as the thumb, against the right edge.
    int index = webView.getChildCount();
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(getThumbWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.RIGHT;
    this.webView.addView(this, index, layoutParams);
    this.webView.addScrollListener(this);
    edgeZoneWidth = dpToPx(getContext(), 20.0f);
    fadeDelay = this.webView.getCoreView().getScrollBarDefaultDelayBeforeFade();
    fadeDuration = this.webView.getCoreView().getScrollBarFadeDuration();
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    int state = getState();
    if (state == 0) {
      return;
    }
    Drawable thumb = getThumbDrawable();

    if (state == 3) {
      int alpha = fadeOutRunnable.getAlpha();
      // The thumb slides right as it fades: alpha 104 puts its left edge at half the thumb width,
      // and alpha 0 moves it fully out of the view.
      int left =
          (int)
              (getThumbWidth()
                  - (alpha / 208.0f) * getThumbWidth());
      thumb.setAlpha(alpha);
      thumb.setBounds(left, thumbTop, left + getThumbWidth(), thumbTop + getThumbHeight());
      thumb.draw(canvas);
      // Repainting each frame until alpha reaches 0 runs the fade animation, and the bar then
      // hides itself here.
      if (alpha > 0) {
        postInvalidate();
      } else {
        setState(0);
      }

    } else {
      thumb.setAlpha(208);
      thumb.setBounds(0, thumbTop, getThumbWidth(), thumbTop + getThumbHeight());
      thumb.draw(canvas);
    }
  }

  public void detachFromWebView() {
    removeCallbacks(fadeOutRunnable);
    webView.removeScrollListener(this);
    webView.removeView(this);
    webView = null;
  }

  /**
   * Handle fling event of webview
   *
   * <p>If fling at upper edge and velocity is towards top, or fling at lower edge and velocity is
   * towards bottom, return false, do not intercept. Else if velocity is fast enough, show scroll
   * bar
   *
   * @param velocityY 上下滑的速度
   */
  public boolean handleFling(float velocityY) {
    if ((velocityY > 0 && webView.getCoreView().getScrollY() == 0)
        || (velocityY < 0 && webView.getCoreView().getScrollY() == getMaxScrollY())) {
      return false;
    }

    // Example: with a maximum fling velocity of 8000 px/s, only speeds above 2400 show the bar.
    if (Math.abs(velocityY) > maxFlingVelocity * 0.3) {
      setState(1);
      return true;
    }
    return false;
  }

  public int getState() {
    return state;
  }

  @Override
  public void onScrollChanged(
      BrowserWebViewEx webView, int left, int top, int oldLeft, int oldTop) {
    if (getState() != 0) {
      int contentHeight = getContentHeight();
      int webViewHeight = this.webView.getHeight();
      int maxScrollY = getMaxScrollY();

      int visibleTitleBarHeight = getVisibleTitleBarHeight();
      if (contentHeight > webViewHeight) {
        // At or past the bottom, the thumb is pinned to the end of the track. Otherwise it moves
        // between the visible title bar and the bottom. Example: a 1000 px view, 150 px thumb and
        // 100 px bar at top 1500 of 3000 give 750*0.5+100 = 475.
        if (top >= maxScrollY) {
          thumbTop = webViewHeight - getThumbHeight();
        } else {
          int scrollHeight = webViewHeight - getThumbHeight() - visibleTitleBarHeight;
          thumbTop = (int) (scrollHeight * (top / (float) maxScrollY)) + visibleTitleBarHeight;
        }
        if (thumbTop < 0) {
          thumbTop = 0;
        }

        // 如果拉到边的话,把 hide的时间调整短
        if (thumbTop == visibleTitleBarHeight || thumbTop >= webViewHeight - getThumbHeight()) {
          hideDelay = 300;
        } else {
          hideDelay = 800;
        }

        postInvalidate();
        // The fade is rescheduled only while the bar is shown, not while dragging, and only when
        // the thumb moved from its last drawn position, so a still thumb keeps its pending fade.
        if (getThumbDrawable() != null && thumbTop != getThumbDrawable().getBounds().top) {
          if (getState() == 1) {
            removeCallbacks(fadeOutRunnable);
            postDelayed(fadeOutRunnable, hideDelay);
          }
        }
      }
    }

    // Updated even while hidden, which lets onTouchEvent grab the hidden thumb shortly after a
    // scroll.
    lastActivityTime = SystemClock.uptimeMillis() + fadeDelay + fadeDuration;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      float xx = event.getX();
      float yy = event.getY();

      boolean x = xx > (getWidth() - edgeZoneWidth);
      boolean y = yy >= computeThumbOffset() && yy <= computeThumbOffset() + computeThumbLength();

      // A down is taken in two cases. The bar is hidden, the page scrolled recently, and the touch
      // falls in the right edge zone within the computed thumb span. Or the bar is visible and the
      // touch falls on the drawn thumb.
      boolean intercept = (getState() == 0
              && SystemClock.uptimeMillis() < lastActivityTime && x && y);
      intercept = intercept || (getState() != 0 && event.getY() >= thumbTop && event.getY() <= thumbTop + getThumbHeight());
      if (!intercept) {
        return false;
      }
      webView.getCoreView().scrollBy(0, 0); // Stop fling
      lastDownX = (int) event.getX();
      lastDownY = (int) event.getY();
      dragStartThumbTop = thumbTop;
      return true;

    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      setState(1);
      removeCallbacks(fadeOutRunnable);
      postDelayed(fadeOutRunnable, hideDelay);
      return true;

    } else if (action == MotionEvent.ACTION_MOVE) {
      int y = (int) event.getY();

      // Moves within the touch slop of the down point are swallowed without scrolling.
      if (Math.abs(event.getX() - lastDownX) < touchSlop
          && Math.abs(event.getY() - lastDownY) < touchSlop) {
        return true;
      }
      int delta = y - lastDownY;

      float top = dragStartThumbTop + delta;
      int scrollY = 0;

      int contentHeight = getContentHeight();
      int webViewHeight = webView.getHeight();

      if (contentHeight > webViewHeight) {
        int titleHeight = getMaxTitleBarHeight();
        top -= titleHeight;
        if (top < 0) {
          top = 0;
        }
        // The thumb top, minus the largest title bar height, is mapped onto the scroll range.
        // Example: start 475, delta 100, bar 100, a 1000 px view and a 150 px thumb give 475/750
        // of 3000, which is 1900.
        scrollY = (int) Math.floor(getMaxScrollY() * (top / (webViewHeight - getThumbHeight() - titleHeight)));
      }
      webView.getCoreView().scrollTo(webView.getCoreView().getScrollX(), scrollY);
      // The dragging state keeps onScrollChanged from scheduling a fade until the finger lifts.
      setState(2);
      return true;
    }
    return false;
  }

  public void setThumb(Drawable thumb) {
    this.thumb = thumb;
    if (this.thumb != null) {
      thumbWidth = this.thumb.getIntrinsicWidth();
      thumbHeight = this.thumb.getIntrinsicHeight();

    } else {
      // With no drawable given, a light grey block is used.
      this.thumb = new ColorDrawable(Color.LTGRAY);
      thumbWidth = dpToPx(getContext(), 25.0f);
      thumbHeight = dpToPx(getContext(), 60.0f);
    }

    if (webView != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
      layoutParams.width = thumbWidth;
      setLayoutParams(layoutParams);
    }
  }
}
