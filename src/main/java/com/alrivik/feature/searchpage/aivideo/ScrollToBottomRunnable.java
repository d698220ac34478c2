/*
 * Smoothly scrolls the panel's scroll view to the content column's measured height, so it has to
 * run after layout has measured the content.
 */
package com.alrivik.feature.searchpage.aivideo;

class ScrollToBottomRunnable implements Runnable {
    final QkEvoAiVideoView view;

    ScrollToBottomRunnable(QkEvoAiVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        QkEvoAiVideoView.getScrollView(view).smoothScrollTo(0, QkEvoAiVideoView.getContentLayout(view).getMeasuredHeight());
    }
}
