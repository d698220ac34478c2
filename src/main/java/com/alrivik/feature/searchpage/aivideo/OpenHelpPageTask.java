/*
 * Opens a pinned web window at the config manager's explore-more default URL by dispatching
 * OPEN_WEB_WINDOW with zero arguments. The URL is read each time run is called.
 */
package com.alrivik.feature.searchpage.aivideo;

import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public final class OpenHelpPageTask implements Runnable {
    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.channel = AiVideoConfigManager.getInstance().getExploreMoreDefaultUrl();
        params.isPinned = true;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
