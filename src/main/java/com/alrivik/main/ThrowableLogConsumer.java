/*
 * An RxJava error consumer that casts its argument to Throwable and logs the stack trace only in
 * dev releases; in other builds the error is dropped silently.
 */
package com.alrivik.main;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import io.reactivex.functions.Consumer;

public final class ThrowableLogConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        if (ReleaseConfig.isDevRelease()) {
            Log.e("ThrowableLogConsumer", Log.getStackTraceString(th));
        }
    }
}
