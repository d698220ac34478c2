/*
 * Handles taps on a row of the episode list of a VideoEpisodesPanel. Each tap first sends message
 * 10026 to the panel's observer. Then, if the panel has episode info, the tapped position is
 * inside its episode list, and that entry is not the current page, the entry (key 62) and the
 * whole episode info (key 61) go to the observer as message 22210.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

import util.pool2.MessageData;

class EpisodesItemClickListener implements AdapterView.OnItemClickListener {
    final VideoEpisodesPanel panel;

    EpisodesItemClickListener(VideoEpisodesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is sent on every tap, before any check, so it also fires when the episode info is
        // null or the tap is ignored later.
        VideoEpisodesPanel.getObserver(panel).handleMessage(10026, null, null);
        if (VideoEpisodesPanel.getEpisodesInfo(panel) != null) {
            // position >= size(), return directly;
            if (VideoEpisodesPanel.getEpisodesInfo(panel).episodes.size() <= position) {
                return;
            }
            EpisodesItemInfo episodesItemInfo = VideoEpisodesPanel.getEpisodesInfo(panel).episodes.get(position);
            if (null != episodesItemInfo && !episodesItemInfo.curpage) {
                MessageData messageData = MessageData.obtain();
                messageData.put(62, episodesItemInfo);
                messageData.put(61, VideoEpisodesPanel.getEpisodesInfo(panel));
                VideoEpisodesPanel.getObserver(panel).handleMessage(22210,
                        messageData, null);
                // The data goes back to the pool once handleMessage returns, so the observer must
                // not keep a reference to it.
                messageData.recycle();
            }
        }
    }
}
