/*
 * Click listener whose onClick only reads CloudVideoSubtitlePanelSettingView.DEFAULT_UNSET_VALUE
 * into a local and takes no further action.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int defaultUnsetValue = CloudVideoSubtitlePanelSettingView.DEFAULT_UNSET_VALUE;
    }
}
