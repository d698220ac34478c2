/*
 * Opens the stored URL in a pinned web window through OPEN_WEB_WINDOW, then enables the audio
 * recorder manager, in that order, each time it runs.
 */
package com.alrivik.feature.searchpage.aivideo;

import com.alrivik.feature.webwindow.WebWindowParams;
import app.recorder.AudioRecorderManager;
import message.EventDispatcher;
import message.MessageIds;

public final class OpenUrlTask implements Runnable {
    public final String url;

    public OpenUrlTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.isPinned = true;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        AudioRecorderManager.INSTANCE.setEnabled(true);
    }
}
