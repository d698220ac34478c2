/*
 * Asks for the current window through GET_CURRENT_WINDOW and hands it to
 * SearchWindowCheckCallback, which decides whether NOTIFY_SEARCH is sent.
 */
package aidialog.study;

import message.EventDispatcher;
import message.MessageIds;

public final class DispatchWindowTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatchMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new SearchWindowCheckCallback());
    }
}
