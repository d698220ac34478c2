/*
 * Runnable that sends the MessageData captured at construction to the presenter's player as
 * message 10226, with a null result slot, each time it runs.
 */
package com.alrivik.feature.video;

import util.pool2.MessageData;

/** 向播放器派发消息 */
public final class CommentObserver implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final MessageData messages;

    public CommentObserver(BaseVideoViewPresenter presenter, MessageData messages) {
        this.presenter = presenter;
        this.messages = messages;
    }

    @Override
    public final void run() {
        this.presenter.player.handleMessage(10226, this.messages, null);
    }
}
