/*
 * Split-install listener whose success callback does nothing and whose failure callback only logs
 * the error code and message with Log.e.
 */
package com.talvovex.home;

import android.util.Log;

import com.alrivik.bundle.AbsSplitLoader;

class LivePhotoLoadCallback implements AbsSplitLoader.InstallListener {

    LivePhotoLoadCallback(ASHomeWindow window) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Log.e("ASHomeCreateTab", "❌ LivePhoto SDK 预加载失败: " + errorCode + ", " + msg);
    }
}
