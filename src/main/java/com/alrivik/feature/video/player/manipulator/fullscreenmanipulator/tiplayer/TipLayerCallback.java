/*
 * Implements the intelligent-resolution tips listener and keeps the TipLayer it serves; this code
 * overrides no listener methods.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import com.alrivik.feature.video.airesolution.IntelligentResolutionTipsView;

public final class TipLayerCallback implements IntelligentResolutionTipsView.IntelligentTipsListener {
    public final TipLayer layer;

    public TipLayerCallback(TipLayer tipLayer) {
        this.layer = tipLayer;
    }
}
