/*
 * Casts each Lottie result to Throwable, so any other result type throws ClassCastException.
 */
package com.alrivik.feature.homepage;

final public class LottieResultListener implements com.airbnb.lottie.LottieListener {
    @Override
    public final void onResult(Object result) {
        Throwable throwable = (Throwable)result;
    }
}
