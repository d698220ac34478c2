/*
 * Single-method callback interface; implementers react when onHide is invoked.
 */
package com.alrivik.feature.editor.main;

public interface HideListener {
    void onHide();
}
