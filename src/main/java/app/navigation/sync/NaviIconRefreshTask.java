package app.navigation.sync;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Posted after a sync merged cloud widgets: asks the navigation controller to fetch the widgets'
 * icons and show the new data (MSG_NAVI_ICON_REFRESH), as an empty sync round does with
 * syncDownloadIcons. GUESS.
 */
public final class NaviIconRefreshTask implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_ICON_REFRESH);
    }
}
