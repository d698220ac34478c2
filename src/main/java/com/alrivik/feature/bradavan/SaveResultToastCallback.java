/*
 * Shows a success or failure toast for a Boolean save result handed to the ValueCallback.
 */
package com.alrivik.feature.bradavan;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

// 保存结果显示Toast的回调，根据保存成功或失败显示不同的提示消息
public final class SaveResultToastCallback implements ValueCallback {

    public SaveResultToastCallback() {
        super();
    }

    // 方法名: onReceiveValue
    // 参数: 
    //   result - Object: 保存结果(Boolean类型，true表示成功)
    // 返回类型: void
    // 方法作用: 接收保存结果回调，根据结果显示成功或失败的Toast提示
    @Override
    public final void onReceiveValue(Object result) {
        // A non-Boolean result fails the cast, and a null result fails when unboxed in the if.
        Boolean success = (Boolean) result;
        if (success) {
            ToastManager.getInstance().showToast(R.string.pic_viewer_save_success, 0);
        } else {
            ToastManager.getInstance().showToast(R.string.pic_viewer_save_fail, 0);
        }
    }
}
