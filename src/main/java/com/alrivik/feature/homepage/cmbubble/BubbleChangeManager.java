package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.newfeature.UTPageChangeManager;

/**
 * Tells the camera bubble when the user enters or leaves the home page (page index 0 = home,
 * 1 = any other page, as in {@link UTPageChangeManager}).
 */
public interface BubbleChangeManager {
    void setPageChangeListener(UTPageChangeManager.PageChangeListener listener);

    int getCurrentPageIndex();

    /** A window/app notification that may have changed the current page. */
    void onNotification(int notificationType, Message message);
}
