/*
 * Value callback that holds a reference to its owning FlutterBizInterceptor and discards the
 * Boolean it receives.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

class FlutterBizInterceptor$1 implements ValueCallback<Boolean> {
    final FlutterBizInterceptor this$0;

    FlutterBizInterceptor$1(FlutterBizInterceptor flutterBizInterceptor) {
        this.this$0 = flutterBizInterceptor;
    }

    @Override
    public void onReceiveValue(Boolean bool) {
    }
}
