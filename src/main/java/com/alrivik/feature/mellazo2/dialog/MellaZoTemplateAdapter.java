/*
 * Template adapter subclass whose only behaviour is to make the owning MellaZoViewNew call
 * triggerPlay whenever the base adapter reports that its templates changed.
 */
package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoTemplateAdapter;

public final class MellaZoTemplateAdapter extends QkEvoMellaZoTemplateAdapter {
    final MellaZoViewNew mellaZoView;

    MellaZoTemplateAdapter(MellaZoViewNew mellaZoViewNew) {
        this.mellaZoView = mellaZoViewNew;
    }

    @Override
    protected void onTemplatesChanged() {
        this.mellaZoView.triggerPlay();
    }
}
