/*
 * Completes the owning PictureLoadCallback's future with the Boolean from the background task
 * listener. A null value sets the future to null, which SettableFuture accepts.
 */
package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback2;

class SessionSetCallback implements ValueCallback2 {

    final PictureLoadCallback pictureLoadCallback;

    SessionSetCallback(PictureLoadCallback pictureLoadCallback) {
        this.pictureLoadCallback = pictureLoadCallback;
    }

    @Override
    public void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
        pictureLoadCallback.future.set(result);
    }
}
