/*
 * Runnable carrying a content string: it passes the text to the image selector when one exists,
 * then hides the keyboard in either case.
 */
package com.bririlin.publish.business;

class QKPublishWindow$41 implements Runnable {
    final String content;
    final QKPublishWindow window;

    QKPublishWindow$41(QKPublishWindow window, String content) {
        this.window = window;
        this.content = content;
    }

    @Override
    public void run() {
        if (QKPublishWindow.getImageSelector(this.window) != null) {
            QKPublishWindow.getImageSelector(this.window).setContent(this.content);
        }
        QKPublishWindow.hideKeyboardStatic(this.window);
    }
}
