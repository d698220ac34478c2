/*
 * Developer action that shows a blinking Lottie toast with a long, repeated refresh-and-retry
 * message, using the overload without the boolean flag.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import devsetting.ActionCallback;

public final class RetryToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showLottieToast(ToastLottie.BLINK,
                "正在帮你刷新重试中，请等待正在帮你刷新重试中，请等待",
                5000, 400L);
    }
}
