package com.alrivik.main;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import rx.functional.Consumer2;

public final class ThrowableLogConsumer implements Consumer2 {

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        if (ReleaseConfig.isDevRelease()) {
            Log.getStackTraceString(th);
        }
    }
}
