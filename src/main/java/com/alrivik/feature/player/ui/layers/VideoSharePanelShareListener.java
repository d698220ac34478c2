/*
 * Turns the share layout's dismiss signal into an onClose call on the VideoSharePanel's callback,
 * which getCallback looks up at the moment of dismissal.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.clouddrive.newshare.QuaroZaContentLayout;

public final class VideoSharePanelShareListener implements QuaroZaContentLayout.ShareActionListener {
    final VideoSharePanel videoSharePanel;

    VideoSharePanelShareListener(VideoSharePanel videoSharePanel) {
        this.videoSharePanel = videoSharePanel;
    }

    @Override // com.alrivik.feature.clouddrive.newshare.QuaroZaContentLayout.ShareActionListener
    public void onDismiss() {
        this.videoSharePanel.getCallback().onClose();
    }
}
