/*
 * A ValueCallback that accepts any value and does nothing with it.
 */
package com.alrivik.feature.selsara.util;

import android.webkit.ValueCallback;

class AssetRouterHelper$1 implements ValueCallback<Object> {
    @Override
    public void onReceiveValue(Object result) {}
}
