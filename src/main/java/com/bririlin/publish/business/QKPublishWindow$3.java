package com.bririlin.publish.business;

/**
 * Posted task that shows the tag list of the window it was built for.
 */
class QKPublishWindow$3 implements Runnable {
    final QKPublishWindow window;
    QKPublishWindow$3(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        QKPublishWindow.setTagListVisibleStatic(this.window, true);
    }
}
