/*
 * Runnable that makes the window's tag list visible through the window's static helper.
 */
package com.bririlin.publish.business;

class TagListShowTask implements Runnable {
    final QKPublishWindow window;
    TagListShowTask(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        QKPublishWindow.setTagListVisibleStatic(this.window, true);
    }
}
