package com.talvovex.home.tab.create.card;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvovex.home.tab.create_v2.card.ASActiveBannerItemCard;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.sysinfo.DimenUtil;

/**
 * Banner entry at the top of the create tab: hosts the active banner item card, which decides on
 * each bind whether the current banner is shown (it hides itself otherwise).
 */
public class ASHomeCreateBannerEntryCard extends XChannelAbsCard {
    private final ASActiveBannerItemCard bannerCard;

    public ASHomeCreateBannerEntryCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        bannerCard = new ASActiveBannerItemCard(context, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(12f);
        layoutParams.rightMargin = DimenUtil.dpToPx(12f);
        layoutParams.topMargin = DimenUtil.dpToPx(8f);
        addView(bannerCard, layoutParams);
    }

    @Override
    public int getCardType() {
        return CardType.CREATE_BANNER_ENTRY;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        bannerCard.bind();
    }
}
