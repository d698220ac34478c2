/*
 * Forwards clicks from an IntelligentCinemaResolutionAdapter to its IntelligentCinemaPanel. A tips
 * click becomes message 10216 to the panel's observer, and an item click passes the chosen
 * resolution and flag to the panel's onResolutionSelected.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter;

class IntelligentCinemaResolutionListener implements IntelligentCinemaResolutionAdapter.ItemClickListener {
    final IntelligentCinemaPanel panel;

    IntelligentCinemaResolutionListener(IntelligentCinemaPanel intelligentCinemaPanel) {
        this.panel = intelligentCinemaPanel;
    }

    @Override // com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter.ItemClickListener
    public void onTipsClick() {
        // With no observer, the tips click is dropped and message 10216 is not sent.
        if (IntelligentCinemaPanel.getObserver(this.panel) != null) {
            IntelligentCinemaPanel.getObserver(this.panel).handleMessage(10216, null, null);
        }
    }

    @Override // com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter.ItemClickListener
    public void onItemClick(int i, @NonNull Resolution resolution, boolean z) {
        // The position argument is dropped; the panel gets only the resolution and the boolean as
        // given.
        IntelligentCinemaPanel.onResolutionSelected(this.panel, resolution, z);
    }
}
