/*
 * Runs when the long-pressed image file is ready. It ignores the Bundle and starts asynchronous
 * decoding of the file, handing off to WebWindowPresenter$3$1. That callback edits the menu, so
 * the fields exist to give it the presenter, menu and hit-test result.
 */
package com.alrivik.feature.webwindow;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.alrivik.feature.qrcode.QrCodeUtils;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;

import app.hostapi.QrCodeApi;
import app.host.HostLocator;

class WebWindowPresenter$3 implements ValueCallback<Bundle> {
    final /* synthetic */ WebWindowPresenter this$0;
    final /* synthetic */ String val$fileNameFinal;
    final /* synthetic */ LongClickWebMenu val$webMenu;
    final /* synthetic */ String val$pathName;
    final /* synthetic */ WebView.HitTestResult val$result;

    WebWindowPresenter$3(WebWindowPresenter webWindowPresenter, String pathName, String fileNameFinal, LongClickWebMenu longClickWebMenu, WebView.HitTestResult hitTestResult) {
        this.this$0 = webWindowPresenter;
        this.val$pathName = pathName;
        this.val$fileNameFinal = fileNameFinal;
        this.val$webMenu = longClickWebMenu;
        this.val$result = hitTestResult;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Bundle bundle) {
        HostLocator.getInstance().getQRCode().getClass();
        // The path is a plain concatenation, so pathName has to end with a separator for the file
        // to be found.
        QrCodeUtils.decodeImageAsync(this.val$pathName + this.val$fileNameFinal, new WebWindowPresenter$3$1(this), true);
    }
}
