/*
 * Runnable that takes input focus away from the window's topic edit field when it runs.
 */
package com.bririlin.publish.business;

class QKPublishWindow$35 implements Runnable {
    final QKPublishWindow window;
    QKPublishWindow$35(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        QKPublishWindow.getTopicEdit(this.window).clearFocus();
    }
}
