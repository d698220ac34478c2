/*
 * Interface with no methods, accepted by SwipeGestureView.setDrawDelegate.
 */
package com.uc.nezha.plugin.gesture;

public interface DrawDelegate {
}
