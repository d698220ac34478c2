/*
 * Runnable that refreshes the publish window's image area, sets its input mode to 1, refreshes the
 * topic panel only when one exists, and updates the publish button.
 */
package com.bririlin.publish.business;

class QKPublishWindow$15 implements Runnable {
    final QKPublishWindow this$0;

    QKPublishWindow$15(QKPublishWindow this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        QKPublishWindow.refreshImageArea(this.this$0);
        QKPublishWindow.setInputMode(this.this$0, 1);
        if (QKPublishWindow.getTopicPanel(this.this$0) != null) {
            QKPublishWindow.refreshTopicPanel(this.this$0);
        }
        QKPublishWindow.updatePublishButton(this.this$0);
    }
}
