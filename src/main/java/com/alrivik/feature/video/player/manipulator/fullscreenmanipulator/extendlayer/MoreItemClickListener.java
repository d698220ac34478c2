/*
 * Passes a tap on a row of the VideoMorePanel list to the panel's click listener as a plain click
 * on that row's view. It does nothing if no listener is set.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final VideoMorePanel panel;

    MoreItemClickListener(VideoMorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (VideoMorePanel.getClickListener(panel) != null) {
            VideoMorePanel.getClickListener(panel).onClick(view);
        }
    }
}
