/*
 * Runnable that scrolls the window's scroll view back to its top-left origin when run.
 */
package com.bririlin.publish.business;

class QKPublishWindow$34 implements Runnable {
    final QKPublishWindow window;
    QKPublishWindow$34(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        QKPublishWindow.getScrollView(this.window).scrollTo(0, 0);
    }
}
