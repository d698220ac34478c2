/*
 * Final class with one static method that accepts a ToastLifeCycleCallback.
 */
package com.alrivik.ui.toast;

public final class ToastCallbackHelper {

  public static void bindLifeCycleCallback(final ToastLifeCycleCallback callback) {
  }
}
