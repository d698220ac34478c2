/*
 * Function that shows a fixed failure toast and returns Unit, so it can be posted to the main
 * thread.
 */
package com.alrivik.feature.mellazo2.tools;

import com.alrivik.ui.toast.ToastManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveFailedToastAction implements Function0 {

    public SaveFailedToastAction() {
    }

    @Override
    public final Object invoke() {
        ToastManager.getInstance().showToast("保存失败", 0);
        return Unit.INSTANCE;
    }
}
