package app.navigation.sync;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Posted after merged widgets were written to the data source / the trash: refreshes the launcher
 * view (MSG_NAVIGATION_REFRESH). GUESS.
 */
public final class NaviViewRefreshTask implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVIGATION_REFRESH);
    }
}
