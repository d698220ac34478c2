/*
 * Callback for a navi-exists check. It passes the result to updateIcon, so the widget shows its
 * added or add icon; a null result would throw when unboxed.
 */
package com.alrivik.feature.compass.widget;

import android.webkit.ValueCallback;

class BaseNaviWidget$1 implements ValueCallback<Boolean> {
    final BaseNaviWidget widget;

    BaseNaviWidget$1(BaseNaviWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        widget.updateIcon(value.booleanValue());
    }
}
