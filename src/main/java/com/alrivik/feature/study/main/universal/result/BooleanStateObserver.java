/*
 * Observes a Boolean value for the result window and, when it is TRUE, tells the pager's current
 * page that it is ready; null, FALSE or any other value does nothing.
 */
package com.alrivik.feature.study.main.universal.result;

import androidx.lifecycle.Observer;

public final class BooleanStateObserver implements Observer {

    public final WordHtmlObserver observer;

    public BooleanStateObserver(WordHtmlObserver wordHtmlObserver) {
        this.observer = wordHtmlObserver;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean ready = (Boolean) obj;
        WordHtmlObserver observer = this.observer;
        if (ready == Boolean.TRUE) {
            UniversalResultWindow window = observer.window;
            // A change that arrives while the pager has no current page is dropped.
            if (UniversalResultWindow.getResultPager(window).getCurrentPage() != null) {
                UniversalResultWindow.getResultPager(window).getCurrentPage().onPageReady();
            }
        }
    }
}
