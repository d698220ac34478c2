/*
 * Adds a FastScrollBar to the container's web view or removes it, following the "fastScroll"
 * setting, and picks the day or night thumb drawable from "isNightMode". Every touch on the web
 * view is passed to a GestureDetector, and its fling callback lets the bar appear.
 */
package com.uc.nezha.plugin.fastscroll;

import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bririlin.browser.R;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class FastScrollPlugin extends AbstractWebPlugin implements GestureDetector.OnGestureListener,
    BrowserWebViewEx.TouchListener {

  private FastScrollBar scrollBar;

  private GestureDetector gestureDetector;

  private void updateThumbDrawable() {
    if (scrollBar != null) {
      int id = SettingProvider.a("isNightMode", false) ?
          R.drawable.nezha_scrollbar_drag_night : R.drawable.nezha_scrollbar_drag;
      Drawable drawable = scrollBar.getResources().getDrawable(id);
      scrollBar.setThumb(drawable);
    }
  }

  /**
   * Enabling builds the detector and the bar and registers for touches; disabling tears them down.
   * The drawable update that follows does nothing when the bar is null.
   */
  private void setFastScrollEnabled(boolean enabled) {
    if (enabled) {
      gestureDetector = new GestureDetector(getWebContainer().getContext(), this);
      scrollBar = new FastScrollBar(getWebContainer().getContext());
      scrollBar.attachToWebView(getWebContainer().getWebView());
      getWebContainer().getWebView().addTouchListener(this);
    } else {
      gestureDetector = null;
      if (scrollBar != null) {
        scrollBar.detachFromWebView();
        scrollBar = null;
      }
      getWebContainer().getWebView().removeTouchListener(this);
    }
    updateThumbDrawable();
  }

  @Override
  public void onActivate() {

  }

  @Override
  public boolean onDown(MotionEvent e) {
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // The bar's return value is ignored; what matters is that a fast enough fling shows the bar.
    scrollBar.handleFling(velocityY);
    return true;
  }

  @Override
  protected void onLoad() {
    boolean b = SettingProvider.a("fastScroll", true);
    setFastScrollEnabled(b);
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onSettingChanged(String key) {
    if ("fastScroll".equals(key)) {
      boolean b = SettingProvider.a("fastScroll", true);
      setFastScrollEnabled(b);
    } else if ("isNightMode".equals(key)) {
      updateThumbDrawable();
    }
  }

  @Override
  public void onShow() {
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  protected void onUnload() {
    setFastScrollEnabled(false);
  }

  @Override
  public void onHide() {
  }

  @Override
  public void deactivate() {
  }

  @Override
  protected String[] getObserveKeys() {
    // The same two keys that onSettingChanged reacts to.
    return new String[] {"fastScroll", "isNightMode"};
  }

  @Override
  public boolean onTouchEvent2(BrowserWebViewEx webView, MotionEvent event) {
    // Returns false so the web view still handles every touch; the detector only observes.
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(event);
    }
    return false;
  }
}
