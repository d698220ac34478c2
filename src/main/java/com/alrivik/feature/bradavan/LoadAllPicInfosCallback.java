/*
 * Passes a ValueCallback result to the viewer model: a Boolean true calls
 * BradaVanVModel.loadAllPicInfos on the model given at construction, and false does nothing.
 */
package com.alrivik.feature.bradavan;

import android.webkit.ValueCallback;

// 回调：当接收到boolean值true时加载所有图片信息
public final class LoadAllPicInfosCallback implements ValueCallback {

    // 图片查看器视图模型
    public final BradaVanVModel viewModel;

    public LoadAllPicInfosCallback(BradaVanVModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    // 方法名: onReceiveValue
    // 参数: 
    //   value - Object: 接收的值(Boolean类型)
    // 返回类型: void
    // 方法作用: 接收值回调，当值为true时加载所有图片信息
    @Override
    public final void onReceiveValue(Object value) {
        // A non-Boolean value fails the cast, and a null value fails when unboxed in the if.
        Boolean flag = (Boolean) value;
        if (flag) {
            BradaVanVModel.loadAllPicInfos(this.viewModel);
        }
    }
}
