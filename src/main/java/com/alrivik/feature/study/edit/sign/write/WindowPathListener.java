/*
 * Carries the signing window so the path view can report its first stroke to it.
 */
package com.alrivik.feature.study.edit.sign.write;

public final class WindowPathListener implements com.alrivik.feature.study.edit.sign.write.SignWritePathView.PathTouchListener {
    public final SignWriteNameWindow window;

    public WindowPathListener(SignWriteNameWindow window) {
        this.window = window;
    }
}
