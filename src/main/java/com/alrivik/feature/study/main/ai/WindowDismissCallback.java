/*
 * Holds a VQAMultiTakePicProcess, which it never reads. On receiving a window it throws
 * NullPointerException when the window is null and does nothing otherwise.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class WindowDismissCallback implements ValueCallback<AbsWindow> {

    private final VQAMultiTakePicProcess process;

    public WindowDismissCallback(VQAMultiTakePicProcess process) {
        this.process = process;
    }

    @Override
    public void onReceiveValue(AbsWindow value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
