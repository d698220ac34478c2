/*
 * Runnable that gates an action on membership. If the member state is not valid, it first
 * dismisses the OCR edit input. It then hands AbsInteractHandler two runnables: one resolves the
 * callback with TRUE on the main thread, and the other posts a tip toast.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.imageocr.editinput.OCREditInputManager;
import com.alrivik.feature.study.imageocr.interact.AbsInteractHandler;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

public final class InteractHandlerRunnable implements Runnable {
    public final ValueCallback callback;

    public InteractHandlerRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!CameraMemberHelper.isMemberValid()) {
            OCREditInputManager.getInstance().dismissInput();
        }
        AbsInteractHandler.runWithMember(new CallbackPostRunnable(callback), new ProgressPostRunnable());
    }
}
