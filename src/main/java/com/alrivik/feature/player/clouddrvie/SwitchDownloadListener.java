/*
 * Listens on the message bus and reacts only to sync messages. On sync it dispatches the file id
 * to the layout's item store as a SwitchDownloadPlayItemAction. The other six message kinds have
 * empty handlers and are ignored.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchDownloadPlayItemAction;
import com.alrivik.feature.clouddrive.message.MessageBus;

// MessageBus.MessageListener → SwitchDownloadPlayItemAction dispatch
public final class SwitchDownloadListener implements MessageBus.MessageListener {
    final CDMediaPlayer.MediaPlayerItemLayout layout;

    SwitchDownloadListener(CDMediaPlayer.MediaPlayerItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSync(String fileId) {
        // Null and empty ids are both dropped before dispatch, so the action is never built with a
        // blank file id.
        boolean empty = fileId == null || fileId.length() == 0;
        if (empty) return;
        layout.getItemStore().dispatch(new SwitchDownloadPlayItemAction(fileId));
    }

    @Override
    public void onFileAdded(String fileId) {}

    @Override
    public void onFileRemoved(String fileId) {}

    @Override
    public void onFileChanged(String fileId) {}

    @Override
    public void onFileMoved(String fileId) {}

    @Override
    public void onUpload(String fileId) {}

    @Override
    public void onDownload(String fileId) {}
}
