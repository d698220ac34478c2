/*
 * Handles a tap on one source row in the dropdown. It always closes the dropdown first, then
 * passes the chosen episodes to the select view's change callback. It does so only when a callback
 * is set and the choice is not the same object as the current episodes.
 */
package com.alrivik.feature.video.player.view.episodes;

import android.view.View;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

/**
 * @Description: 源选择
 *
 */
class EpisodeSelectListener implements View.OnClickListener {

    final VideoEpisodesSelectView selectView;
    final EpisodesInfo episodeInfo;

    EpisodeSelectListener(VideoEpisodesSelectView selectView, EpisodesInfo episodeInfo) {
        this.selectView = selectView;
        this.episodeInfo = episodeInfo;
    }

    @Override
    public void onClick(View v) {
        selectView.hide();
        if (VideoEpisodesSelectView.getCurEpisodes(selectView) != episodeInfo && VideoEpisodesSelectView.getEpisodesChangeCallback(selectView) != null) {
            VideoEpisodesSelectView.getEpisodesChangeCallback(selectView).onReceiveValue(episodeInfo);
        }
    }

}
