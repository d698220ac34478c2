/*
 * Kotlin Function0 that returns a new Handler bound to the main thread's Looper on every invoke
 * call.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

public final class MainHandlerSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
