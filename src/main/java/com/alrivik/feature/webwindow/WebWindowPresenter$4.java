/*
 * Gets the classification of a long-pressed image and, only for Classify.TEXT, has the presenter
 * add the pick-text item to the menu for this hit result. A null value or any other class does
 * nothing.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.main.detector.image.Classify;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;

class WebWindowPresenter$4 implements ValueCallback<Classify> {
    final /* synthetic */ WebWindowPresenter this$0;
    final /* synthetic */ WebView.HitTestResult val$result;
    final /* synthetic */ LongClickWebMenu val$webMenu;

    WebWindowPresenter$4(WebWindowPresenter webWindowPresenter, LongClickWebMenu longClickWebMenu, WebView.HitTestResult hitTestResult) {
        this.this$0 = webWindowPresenter;
        this.val$webMenu = longClickWebMenu;
        this.val$result = hitTestResult;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Classify classify) {
        if (classify == null) {
            return;
        }
        if (classify == Classify.TEXT) {
            WebWindowPresenter webWindowPresenter = this.this$0;
            WebWindowPresenter.callAddPickTextMenu(webWindowPresenter, this.val$webMenu, this.val$result);
            return;
        }
    }
}
