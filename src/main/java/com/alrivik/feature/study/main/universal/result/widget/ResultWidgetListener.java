/*
 * Declares two no-argument callbacks, onShow and onHide, for implementers to provide.
 */
package com.alrivik.feature.study.main.universal.result.widget;

public interface ResultWidgetListener {
    void onShow();

    void onHide();
}
