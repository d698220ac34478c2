package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.newfeature.UTPageChangeManager;

/**
 * Page changes taken from the page-show stats ({@link UTPageChangeManager}); notifications carry
 * nothing it needs.
 */
public class DefaultBubbleChangeManager implements BubbleChangeManager {
    private UTPageChangeManager.PageChangeListener listener;

    @Override
    public void setPageChangeListener(UTPageChangeManager.PageChangeListener listener) {
        UTPageChangeManager manager = UTPageChangeManager.getInstance();
        if (this.listener != null) {
            manager.removeListener(this.listener);
        }
        this.listener = listener;
        manager.addListener(listener);
    }

    @Override
    public int getCurrentPageIndex() {
        return UTPageChangeManager.getInstance().getCurrentPageIndex();
    }

    @Override
    public void onNotification(int notificationType, Message message) {
    }
}
