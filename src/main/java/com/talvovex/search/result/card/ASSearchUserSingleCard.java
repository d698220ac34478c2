/*
 * Shows one searched author as a full-width card by hosting an ASSearchUserItemView and passing it
 * each bound ItemModel. The item view's open and follow callbacks are overridden here. They open
 * the author's space page and report clicks through SearchStatReporter, using the bean and card
 * data saved at bind time.
 */
package com.talvovex.search.result.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.search.SearchStatReporter;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;

/**
 * 搜索页作者卡片
 */
public class ASSearchUserSingleCard extends XChannelAbsCard {
    private ASSearchUserInfo searchBean;
    private ASSearchUserItemView itemView = new ASSearchUserItemView(getContext()) {
        @Override
        public void openDetail() {
            // Before any bind, searchBean is null, so no page opens, yet the click is still
            // reported.
            if (searchBean != null) {
                ASDetailCommonUtils.openSpacePageWithParams(searchBean.getCreatorId(), searchBean.getName(), searchBean.getRedirectUrl(), "user_profile");
            }
            SearchStatReporter.INSTANCE.clickUserProfile(cardData);
        }

        @Override
        public void onFollowChanged(boolean follow) {
            SearchStatReporter.INSTANCE.clickFollow(cardData, follow);
        }
    };

    public ASSearchUserSingleCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCardType() {
        return CardType.USER_SINGLE;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // A null model clears the bean, so a later tap opens nothing.
        searchBean = itemModel != null ? (ASSearchUserInfo) itemModel.getTypedData() : null;
        itemView.bindCardData(itemModel);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public boolean isEditorImageCard() {
        // Each call made while card data is present reports an exposure, so the count follows how
        // often this method is invoked.
        if (getCardData() != null) {
            SearchStatReporter.INSTANCE.exposeUserProfile(cardData);
        }
        return true;
    }
}
