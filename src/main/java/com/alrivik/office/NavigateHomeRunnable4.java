package com.alrivik.office;

/**
 * Defers the listener's outer navigateToHomeApp call to whoever runs this.
 */
public final class NavigateHomeRunnable4 implements Runnable {
  public final UcOfficeProxyHandler.OfficeClickListener4 handler;

  public NavigateHomeRunnable4(UcOfficeProxyHandler.OfficeClickListener4 handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.outer.navigateToHomeApp();
  }
}
