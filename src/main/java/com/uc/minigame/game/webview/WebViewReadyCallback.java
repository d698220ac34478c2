/*
 * Creates the presenter's web view once an asynchronous readiness result reports true. A false
 * result or any thrown error leaves it uncreated.
 */
package com.uc.minigame.game.webview;

class WebViewReadyCallback implements task.ResultCallback<Boolean> {

    final WebViewPresenter presenter;

    WebViewReadyCallback(WebViewPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResult(task.Result<Boolean> result) {
        try {
            if (result.get()) {
                this.presenter.createWebView();
            }
        } catch (Throwable th) {
        }
    }
}
