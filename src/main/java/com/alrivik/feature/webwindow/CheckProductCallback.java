package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

/** Told whether the save-note popup was shown after text was copied from a page. */
class CheckProductCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean shown) {
        ULog.i("WebWindowPresenter", "save note popup shown=" + shown);
    }
}
