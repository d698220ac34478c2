/*
 * Runnable that starts an asynchronous clipboard read and passes the text it gets to the helper's
 * onTextReceived.
 */
package xhs;

import com.alrivik.feature.social.XhsHelper;

import share.ClipboardReader;

public final class DelayedGetTask implements Runnable {

    public final XhsHelper helper;

    public DelayedGetTask(XhsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        ClipboardReader.readClipboardAsync(helper::onTextReceived);
    }
}
