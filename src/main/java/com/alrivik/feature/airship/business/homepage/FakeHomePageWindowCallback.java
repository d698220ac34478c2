/*
 * Relays swipe events from the presenter to the window. A swipe start tells the presenter the
 * window is exiting, and progress or movement passes the vertical position to
 * FakeHomePage.setVerticalScrollChanged. Finish and cancel do nothing.
 */
package com.alrivik.feature.airship.business.homepage;

import com.alrivik.feature.airship.AirShipSwipeListener;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

class FakeHomePageWindowCallback implements AirShipSwipeListener {
  final FakeHomePageWindow window;

  FakeHomePageWindowCallback(FakeHomePageWindow window) {
    this.window = window;
  }

  @Override
  public void onSwipeBegin() {
    // presenter is null once the window is destroyed, and the exit event is then skipped.
    WindowCallbacks callbacks = window.presenter;
    if (callbacks != null) callbacks.onWindowExitEvent(false);
  }

  @Override
  public void onSwipeFinish() {

  }

  @Override
  public void onSwipeProgress(int offsetY, float progress) {
    if (window.contentView != null) {
      window.contentView.setVerticalScrollChanged(offsetY);
    }
  }

  @Override
  public void onSwipeCancel() {
  }

  @Override
  public void onSwipeMoved(int l, int t, int r, int b) {
    if (window.contentView != null) {
      window.contentView.setVerticalScrollChanged(t);
    }
  }
}
