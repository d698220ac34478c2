/*
 * Runnable that asks the dispatcher to close the AI home window; SearchQueryObserver posts it
 * after opening its web page.
 */
package com.alrivik.feature.quarkai;

import message.EventDispatcher;
import message.MessageIds;

public final class ExitPageRunnable implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_AI_HOME_WINDOW, 0, 0,  null);
    }
}
