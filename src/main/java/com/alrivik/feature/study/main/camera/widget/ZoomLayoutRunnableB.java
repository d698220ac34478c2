/*
 * Wraps a Function0 so it can be posted as a Runnable; run() invokes it and ignores the result.
 */
package com.alrivik.feature.study.main.camera.widget;

import kotlin.jvm.functions.Function0;

public final class ZoomLayoutRunnableB implements Runnable {
  public final Function0 action;

  public ZoomLayoutRunnableB(Function0 action) {
    this.action = action;
  }

  @Override
  public final void run() {
    this.action.invoke();
  }
}
