/*
 * Receives a Boolean and inserts the open-picture-viewer item, id 20005, at index 1 of the
 * long-click menu, passing the Boolean to the item. It then applies the menu and reports the
 * display with the same value.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.ui.resource.ResourceUtil;

import webwindow.longclick.LongClickMenuItem;

class WebWindowPresenter$5 implements ValueCallback<Boolean> {
    final /* synthetic */ WebWindowPresenter this$0;
    final /* synthetic */ WebView.HitTestResult val$result;
    final /* synthetic */ LongClickWebMenu val$webMenu;

    WebWindowPresenter$5(WebWindowPresenter webWindowPresenter, LongClickWebMenu longClickWebMenu, WebView.HitTestResult hitTestResult) {
        this.this$0 = webWindowPresenter;
        this.val$webMenu = longClickWebMenu;
        this.val$result = hitTestResult;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        // The value is unboxed, so a null Boolean throws NullPointerException here.
        this.val$webMenu.insertItem(1, new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, bool.booleanValue()));
        this.val$webMenu.applyItemsToMenu();
        WebPageStats.reportLongpressBradaVanShow(this.val$result, WebWindowPresenter.getWindowView(this.this$0).getUrl(), WebWindowPresenter.getWindowView(this.this$0).getTitle(), bool);
    }
}
