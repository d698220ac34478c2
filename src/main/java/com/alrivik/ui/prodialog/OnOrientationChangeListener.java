/*
 * Callback with one method that receives an int index.
 */
package com.alrivik.ui.prodialog;

public interface OnOrientationChangeListener {
    void onIndexSelected(int index);
}
