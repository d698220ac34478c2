/*
 * Developer action that shows one fixed toast saying the combined image height is over the limit.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;
import devsetting.ActionCallback;

public final class ShowImageHeightLimitToast implements ActionCallback {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("添加成功添加成功图片总高度超出限制，请选择部分图片合并", false, 1);
    }
}
