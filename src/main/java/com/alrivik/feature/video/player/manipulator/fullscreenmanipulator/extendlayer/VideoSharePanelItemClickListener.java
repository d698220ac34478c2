/*
 * Turns an item click in an AdapterView into a plain click on the share panel's listener, passing
 * the clicked row's view.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

class VideoSharePanelItemClickListener implements AdapterView.OnItemClickListener {
    final VideoSharePanel panel;

    VideoSharePanelItemClickListener(VideoSharePanel videoSharePanel) {
        this.panel = videoSharePanel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position and id are dropped, and nothing happens when no listener is set.
        if (VideoSharePanel.getClickListener(this.panel) != null) {
            VideoSharePanel.getClickListener(this.panel).onClick(view);
        }
    }
}
