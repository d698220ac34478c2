/*
 * Receives the result of adding a navi entry. True shows the add-success toast and false shows the
 * list-full toast, both short.
 */
package com.alrivik.feature.compass.widget;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class BaseNaviWidget$2 implements ValueCallback<Boolean> {
    final BaseNaviWidget widget;

    BaseNaviWidget$2(BaseNaviWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceiveValue(Boolean success) {
        // Unboxing here means a null result throws before any toast is shown.
        boolean value = success;
        if (value) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success), Toast.LENGTH_SHORT);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips), Toast.LENGTH_SHORT);
        }
    }
}
