/*
 * Callback that receives a new target height together with an overhead value.
 */
package com.alrivik.chat.input.imeani;

public interface SizeChangeListener {

    void onSizeChanged(float targetHeight, float overhead);
}
