/*
 * Runnable that sends the RECOMMEND message through the EventDispatcher with zero arguments and
 * the object "recommend".
 */
package app.webtask;

import message.EventDispatcher;
import message.MessageIds;

public final class RecommendTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.RECOMMEND, 0, 0, "recommend");
    }
}
