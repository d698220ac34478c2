/*
 * Factory whose invoke builds a new HistoryArrowView from the history widget's context on every
 * call, returned as an AbsArrowView.
 */
package com.talvovex.search.history;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class HistoryArrowViewFactory implements Function0<AbsArrowView> {
    public final ASSearchHistoryWidget widget;

    public HistoryArrowViewFactory(ASSearchHistoryWidget widgetVal) {
        this.widget = widgetVal;
    }

    @Override
    public final AbsArrowView invoke() {
        final ASSearchHistoryWidget selfRef = this.widget;
        Context context = selfRef.getContext();
        return new HistoryArrowView(context);
    }
}
