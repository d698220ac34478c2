/*
 * Receives the view source's prerender result. When both the result and the presenter's page
 * contract exist, it registers the presenter as the Flutter view's listener and hands the view to
 * the page to attach.
 */
package com.meltabex.homepage.view.flutter;

import android.webkit.ValueCallback;

import app.context2.Logger2;
import homepage.flutter.FlutterViewSource;

public final class FlutterValueCallback implements ValueCallback {
    public final BaseFlutterPresenter presenter;

    public FlutterValueCallback(BaseFlutterPresenter baseFlutterPresenter) {
        this.presenter = baseFlutterPresenter;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj2) {
        FlutterViewSource.PrerenderResult prerenderResult = (FlutterViewSource.PrerenderResult) obj2;
        BaseFlutterPresenter baseFlutterPresenter = this.presenter;
        // Only asserts that the contract is bound; if it is not, the check below still returns
        // without attaching.
        Logger2.assertTrue(baseFlutterPresenter.pageContract != null);
        if (prerenderResult == null || baseFlutterPresenter.pageContract == null) {
            return;
        }
        prerenderResult.flutterView.setFlutterViewListener(baseFlutterPresenter);
        baseFlutterPresenter.pageContract.attachFlutterView(prerenderResult.flutterView);
    }
}
