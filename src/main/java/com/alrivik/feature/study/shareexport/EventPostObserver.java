/*
 * Observer that broadcasts the close-share-export message on every change, whatever the new value
 * is, including null.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import message.EventDispatcher;
import message.MessageIds;

public final class EventPostObserver implements Observer {
    public EventPostObserver() {
    }

    @Override
    public void onChanged(Object valueI) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_SHARE_EXPORT);
    }
}
