/*
 * A Lottie animation view that adds nothing beyond its two constructors, which pass straight to
 * LottieAnimationViewEx, and a static helper that logs a throwable at error level under the
 * "lottie" tag.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public class RefreshView extends LottieAnimationViewEx {
    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private static void logException(Throwable exception) {
        Log.e("lottie", " exception ~~~~~~ ", exception);
    }
}
