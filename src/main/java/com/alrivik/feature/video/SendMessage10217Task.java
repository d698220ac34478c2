/*
 * When run, passes the captured MessageData to the presenter's player under message code 10217. It
 * neither checks the player for null nor recycles the data.
 */
package com.alrivik.feature.video;

import util.pool2.MessageData;

public final class SendMessage10217Task implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public final MessageData message;

    public SendMessage10217Task(BaseVideoViewPresenter presenter, MessageData message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        presenter.player.handleMessage(10217, message, null);
    }
}
