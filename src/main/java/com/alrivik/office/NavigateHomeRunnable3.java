package com.alrivik.office;

/**
 * Defers the listener's outer navigateToHomeApp call to whoever runs this.
 */
public final class NavigateHomeRunnable3 implements Runnable {
  public final UcOfficeProxyHandler.OfficeClickListener3 handler;

  public NavigateHomeRunnable3(UcOfficeProxyHandler.OfficeClickListener3 handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.outer.navigateToHomeApp();
  }
}
