/*
 * When run, sends message code 10037 with no data to the presenter's player, and does nothing if
 * the player is null at that moment.
 */
package com.alrivik.feature.video;

public final class SendMessage10037Runnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public SendMessage10037Runnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (presenter.player != null) {
            int code = 10037;
            presenter.player.handleMessage(code, null, null);
        }
    }
}
