/*
 * Close handler for an active banner card. It hides the card and, if AiIdeaFeedBannerManager
 * currently holds a banner, stores that banner's id both in ASHomeUtil.activePlaceholderActCode
 * and in the persisted setting idea_active_placeholder_actid.
 */
package com.talvovex.home.tab.create_v2.card;

import android.view.View;

import com.talvovex.home.ASHomeUtil;
import com.alrivik.model.SettingFlags;

import ai.cut.config.AiIdeaFeedBannerManager;

public final class ActiveBannerCloseListener implements View.OnClickListener {

    final ASActiveBannerItemCard card;

    ActiveBannerCloseListener(ASActiveBannerItemCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (AiIdeaFeedBannerManager.getInstance().getBanner() != null) {
            String actCode = AiIdeaFeedBannerManager.getInstance().getBanner().id;
            ASHomeUtil.activePlaceholderActCode = actCode;
            SettingFlags.setStringValue("idea_active_placeholder_actid", actCode);
        }
        // The card is hidden even when no banner is held.
        this.card.setVisibility(View.GONE);
    }

}
