/*
 * Wraps a callback as a global-layout listener: on the view's next layout pass it runs the
 * callback once, then unregisters itself from that view's tree observer.
 */
package com.seltarel.singleline;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 布局完成后执行一次回调，随后移除自身
 */
public final class RunOnceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Function0<Unit> action;

    final View view;

    RunOnceLayoutListener(Function0<Unit> action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        this.action.invoke();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
