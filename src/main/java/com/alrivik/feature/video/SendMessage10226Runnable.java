/*
 * When run, hands the captured MessageData to the presenter's player under message code 10226. The
 * data is not recycled here, and a null player throws.
 */
package com.alrivik.feature.video;

import util.pool2.MessageData;

public final class SendMessage10226Runnable implements Runnable {
    public final MessageData message;

    public final BaseVideoViewPresenter presenter;

    public SendMessage10226Runnable(BaseVideoViewPresenter presenter, MessageData message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        presenter.player.handleMessage(10226, message, null);
    }
}
