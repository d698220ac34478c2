/*
 * Shows a toast for a save result that arrives as a Pair: a positive count in the second element
 * gives the success message, and anything else gives the failure message.
 */
package com.alrivik.feature.bradavan;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

import kotlin.Pair;

// 保存结果计数显示Toast的回调，根据保存的图片数量显示不同的提示消息
public final class SaveCountToastCallback implements ValueCallback {

    public SaveCountToastCallback() {
        super();
    }

    // 方法名: onReceiveValue
    // 参数: 
    //   result - Object: 保存结果(Pair类型，第二个值为数量)
    // 返回类型: void
    // 方法作用: 接收保存结果回调，根据保存的图片数量显示成功或失败的Toast提示
    @Override
    public final void onReceiveValue(Object result) {
        Pair<?, ?> pair = (Pair<?, ?>) result;
        // Only the second element is read, for example a Pair whose second element is 3 shows
        // success.
        Number count = (Number) pair.getSecond();
        // A count of 0 or a negative count falls to the failure toast.
        if (count.intValue() > 0) {
            ToastManager.getInstance().showToast(R.string.pic_viewer_save_success, 0);
        } else {
            ToastManager.getInstance().showToast(R.string.pic_viewer_save_fail, 0);
        }
    }
}
