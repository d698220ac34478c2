/*
 * Waits for a global layout of a SingleContentView's content view, removes itself from that view's
 * observer first, then queries the content's measured width and line count.
 */
package com.seltarel.singleline;

import android.view.ViewTreeObserver;

/**
 * 单行正文布局监听器：布局完成后移除自身，并读取正文的宽度与行数
 */
public final class SingleContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SingleContentView contentView;

    SingleContentLayoutListener(SingleContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        SingleContentView view = this.contentView;
        view.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getContentView().getWidth();
        view.getContentView().getLineCount();
    }
}
