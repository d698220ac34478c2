/*
 * Logs a failed Lottie load, with its throwable, under the "lottie" tag.
 */
package com.alrivik.feature.clouddrive.share;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorListener implements LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable throwable) {
        Log.e("lottie", " exception ~~~~~~ ", throwable);
    }
}
