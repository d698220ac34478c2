/*
 * Reacts to the web view's page-load result for the result window. A successful load marks the
 * view model as scanning. It then readies the current page at once if processing is already TRUE,
 * or registers a BooleanStateObserver that readies it once processing turns TRUE. It also reports
 * the pending OCR result a single time per window. A failed load tells the current page it is not
 * ready.
 */
package com.alrivik.feature.study.main.universal.result;

import android.util.Pair;

import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewHolder;

public final class WebViewStateCallback implements WebViewHolder.PageLoadCallback {

    public final WordHtmlObserver observer;

    public WebViewStateCallback(WordHtmlObserver wordHtmlObserver) {
        this.observer = wordHtmlObserver;
    }

    @Override
    public final void onLoadResult(boolean ready) {
        WordHtmlObserver observer = this.observer;
        UniversalResultWindow window = observer.window;
        // Without a pager and a current page nothing happens, so a load result that arrives before
        // the pager exists is dropped.
        if (UniversalResultWindow.getResultPager(window) != null && UniversalResultWindow.getResultPager(window).getCurrentPage() != null) {
            if (ready) {
                UniversalResultWindow.getViewModel(window).setScanning(true);
                if (UniversalResultWindow.getViewModel(window).getProcessing().getValue() == Boolean.TRUE) {
                    UniversalResultWindow.getResultPager(window).getCurrentPage().onPageReady();
                } else {
                    // Wait for the data before showing the page
                    UniversalResultWindow.getViewModel(window).getProcessing().observe(UniversalResultWindow.getPresenter(window).getLifecycleOwner(), new BooleanStateObserver(observer));
                }
                // The flag is set before the report is attempted, so later successful loads skip
                // the report even when no pending value existed the first time.
                if (!UniversalResultWindow.isQuerySent(window)) {
                    UniversalResultWindow.setQuerySent(window, true);
                    // The pending state holds a Pair whose String and Integer become the first two
                    // arguments of reportOcrResult.
                    Pair value = (Pair) UniversalResultWindow.getViewModel(window).getPendingState().getValue();
                    if (value != null) {
                        UniversalResultWindow.getPresenter(window).reportOcrResult((String) value.first, (Integer) value.second, true);
                    }
                }
            } else {
                UniversalResultWindow.getResultPager(window).getCurrentPage().onPageNotReady();
            }
        }
    }
}
