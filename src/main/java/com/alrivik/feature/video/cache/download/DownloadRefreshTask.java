/*
 * Opens the download page. If the activity is in landscape, it first sends the exit-landscape
 * message. VideoDownloadManager posts it after a download starts.
 */
package com.alrivik.feature.video.cache.download;

import com.alrivik.main.ActivityStateHelper;
import message.EventDispatcher;
import message.MessageIds;

public final class DownloadRefreshTask implements Runnable {

    @Override
    public final void run() {
            if (ActivityStateHelper.isLandscape()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXIT_LANDSCAPE, 0, 0, null);
            }
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_SHOW_DOWNLOAD_PAGE);
    }
}
