/*
 * Handles a tap on the source label by asking the select view it was built with to open its
 * dropdown of episode sources.
 */
package com.alrivik.feature.video.player.view.episodes;

import android.view.View;

/**
 * @Description: 源列表
 *
 */
class EpisodeSourceListener implements View.OnClickListener {

    final VideoEpisodesSelectView selectView;

    EpisodeSourceListener(VideoEpisodesSelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void onClick(View v) {
        VideoEpisodesSelectView.showSourceList(selectView);
    }

}
