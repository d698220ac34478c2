/*
 * Click listener whose callback only reads a static default value and changes no state.
 */
package com.alrivik.feature.player.subtitle.view;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = CloudVideoSubtitlePanelSettingView.DEFAULT_VALUE;
    }
}
