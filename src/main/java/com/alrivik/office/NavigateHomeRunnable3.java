/*
 * Runnable that asks its UcOfficeProxyHandler to navigate to the home app when run.
 */
package com.alrivik.office;

public final class NavigateHomeRunnable3 implements Runnable {
  public final UcOfficeProxyHandler handler;

  public NavigateHomeRunnable3(UcOfficeProxyHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.navigateToHomeApp();
  }
}
