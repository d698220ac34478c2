/*
 * Reuses BufferStrongTipsWithFastView's card, but hides its tips button after each bind and
 * reports a non-reward style.
 */
package com.alrivik.feature.video.player.view.loading;

import android.content.Context;

import androidx.annotation.NonNull;

public class BufferStrongTipsOnlyFastView extends BufferStrongTipsWithFastView {

    public BufferStrongTipsOnlyFastView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bind(String title, String saveBtnText, boolean isRefreshBtnShow, boolean isVip, boolean canDownload) {
        super.bind(title, saveBtnText, isRefreshBtnShow, isVip, canDownload);
        // Runs after super.bind, so any visibility the parent sets on tipsButton is overridden.
        tipsButton.setVisibility(GONE);
    }

    @Override
    public boolean isRewardStyle() {
        return false;
    }
}
