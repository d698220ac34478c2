/*
 * Handles the first navi-exists check sent by BaseNaviWidget.onAction. If the URL is already
 * saved, it shows a short toast. Otherwise it dispatches ADD_NAVI with the title, URL, icon URL,
 * the add-result callback and the value 10.
 */
package com.alrivik.feature.compass.widget;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;

class BaseNaviWidget$3 implements ValueCallback<Boolean> {
    final ValueCallback addWidgetCallback;
    final BaseNaviWidget widget;
    final String title;
    final String url;
    final String iconUrl;

    BaseNaviWidget$3(BaseNaviWidget widget, String title, String url, String iconUrl, ValueCallback callback) {
        this.widget = widget;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.addWidgetCallback = callback;
    }

    @Override
    public void onReceiveValue(Boolean isSameNavi) {
        // 是否存在相同网址标记
        Boolean value = isSameNavi;
        if (value) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
        } else {
            // The add-result callback from onAction travels in this payload, so the outcome of the
            // add comes back to BaseNaviWidget$2.
            Object[] naviData = {this.title, this.url, iconUrl, addWidgetCallback, 10};
            EventDispatcher.getInstance().dispatch(MessageIds.ADD_NAVI, 0, 0, naviData);
        }
    }
}
