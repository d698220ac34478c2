/*
 * Reacts to topic-entry events from the topic editor by keeping the window's topic keyword, the
 * suggestion list and the topic input state in step. Typing after a hash stores the keyword and
 * schedules a first-page tag request, while cancel, end and removal clear the keyword and hide the
 * list.
 */
package com.bririlin.publish.business;

import com.bririlin.publish.business.widget.TopicEditTextView;

class TopicEnterHandler implements TopicEditTextView.OnTopicEnterListener {
    final QKPublishWindow window;

    TopicEnterHandler(QKPublishWindow window) {
        super();
        this.window = window;
    }


    @Override
    public void onTopicDismiss() {
        // Dismissing a topic only refreshes the publish button; the keyword and the list are left
        // unchanged.
        this.window.updatePublishButton();
    }


    @Override
    public void onTopicStart() {
        // Both the list view and the adapter must exist before old suggestions are cleared.
        if (QKPublishWindow.getTopicListView(this.window) != null && QKPublishWindow.getTopicAdapter(this.window) != null) {
            QKPublishWindow.getTopicAdapter(this.window).clearItems();
        }
    }


    @Override
    public void onTopicUpdate(String newTag, int cursorStart, int cursorEnd) {
        QKPublishWindow.setTopicKeyword(this.window, newTag);
        // The request runs 120 ms later on the main handler and always starts from page 1. Earlier
        // posts are not removed, so each update schedules its own request.
        QKPublishWindow.getMainHandler(this.window).postDelayed(new Runnable() {
            @Override
            public void run() {
                QKPublishWindow.setTopicPage(TopicEnterHandler.this.window, 1);
                QKPublishWindow.requestTopicTags(TopicEnterHandler.this.window);
            }

        }
        , 120L);
    }


    @Override
    public void onTopicCancel() {
        // Cancel also resets topic input, end finishes it, and removal does neither.
        QKPublishWindow.setTopicKeyword(this.window, "");
        if (QKPublishWindow.getTopicListView(this.window) != null) {
            QKPublishWindow.hideTopicList(this.window, true);
        }
        QKPublishWindow.resetTopicInput(this.window);
    }

    @Override
    public void onHashInput() {
        // A typed hash only resets topic input; the keyword and the list are left alone.
        QKPublishWindow.resetTopicInput(this.window);
    }


    @Override
    public void onTopicEnd() {
        QKPublishWindow.setTopicKeyword(this.window, "");
        if (QKPublishWindow.getTopicListView(this.window) != null) {
            QKPublishWindow.hideTopicList(this.window, true);
        }
        QKPublishWindow.finishTopicInput(this.window);
    }


    @Override
    public void onTopicRemoved() {
        QKPublishWindow.setTopicKeyword(this.window, "");
        if (QKPublishWindow.getTopicListView(this.window) != null) {
            QKPublishWindow.hideTopicList(this.window, true);
        }
    }
}// class TopicEnterHandler
