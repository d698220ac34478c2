/*
 * Template adapter that asks the owning AiVideoViewNew to start playback through triggerPlay
 * whenever the base adapter calls its onTemplatesChanged hook.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoTemplateAdapter;

public final class QkEvoAutoPlayAdapter extends QkEvoAiVideoTemplateAdapter {
    final AiVideoViewNew videoView;

    QkEvoAutoPlayAdapter(AiVideoViewNew aiVideoViewNew) {
        this.videoView = aiVideoViewNew;
    }

    @Override // com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoTemplateAdapter
    protected void onTemplatesChanged() {
        this.videoView.triggerPlay();
    }
}
