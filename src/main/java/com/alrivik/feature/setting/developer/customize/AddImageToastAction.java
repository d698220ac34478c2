/*
 * Developer action that shows a blinking Lottie toast with a long fixed message, to preview how
 * lengthy toast text is laid out.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import devsetting.ActionCallback;

public final class AddImageToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showLottieToast(ToastLottie.BLINK,
                "添加成功添加成功图片总高度超出限制，请选择部分图片合并",
                false, 5000, 400L);
    }
}
