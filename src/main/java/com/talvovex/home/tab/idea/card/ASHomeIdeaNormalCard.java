package com.talvovex.home.tab.idea.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomeStatReporter;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.xchannel.XChannelConfig;

import action.ActionHandler;
import app.card.factory.CardType;

/**
 * Template (work) card of the idea tab. A tap opens the detail window over the tab's templates;
 * taps and likes are reported with the tab's open params.
 */
public class ASHomeIdeaNormalCard extends ASHomeIdeaNormalBaseCard {

    public ASHomeIdeaNormalCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
    }

    @Override
    public int getCardType() {
        return CardType.IDEA_NORMAL;
    }

    @Override
    protected void onCardClick() {
        if (data == null) {
            return;
        }
        ASDetailConfig config = ASDetailFactory.createConfigWithItems(data.getId(), ASHomeUtil.getTemplateList(actionHandler), null);
        config.templateData = data;
        if (cardData != null) {
            config.getExtras().putAll(cardData.getExtras());
        }
        ASDetailFactory.openDetailWindow(config);
        HomeStatReporter.reportTemplateClick(cardData, ASHomeUtil.getTabInfo(this));
    }

    @Override
    protected void onLikeToggled(boolean isLiked) {
        HomeStatReporter.reportTemplateLike(cardData, isLiked, ASHomeUtil.getTabInfo(this));
    }
}
