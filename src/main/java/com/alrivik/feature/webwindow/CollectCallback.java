package com.alrivik.feature.webwindow;

import android.os.Bundle;

import com.alrivik.feature.velreria.service.IRequestResult;
import com.uc.sdk.ulog.ULog;

/** Answer of the mini-app collect lookup made when an H5 mini app page finishes loading. */
class CollectCallback implements IRequestResult {
    @Override
    public void result(boolean ret, Bundle bundle) {
        ULog.i("WebWindowPresenter", "isCollect ret=" + ret + " collect=" + (bundle != null && bundle.getBoolean("isCollect")));
    }
}
