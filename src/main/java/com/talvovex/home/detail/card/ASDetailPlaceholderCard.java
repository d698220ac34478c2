/*
 * Fills the card with a tips view fixed in the error state. Its button is wired to a
 * PlaceholderClickListener that holds this card. bindData picks the error message from the
 * template's status string.
 */
package com.talvovex.home.detail.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailTipsView;
import com.talvovex.xlist.XState;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;

public class ASDetailPlaceholderCard extends ASDetailAbsCard {

    private ASDetailTipsView tipsView;

    public ASDetailPlaceholderCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
        tipsView = new ASDetailTipsView(getContext());
        tipsView.setState(XState.Error);
        addView(tipsView);
        // The listener keeps a reference to this card.
        tipsView.getBtnView().setOnClickListener(new PlaceholderClickListener(this));
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // super.bindData runs before this null check, so it also receives a null model.
        if (itemModel == null || (!(itemModel.getData() instanceof ASHomeIdeaTemplateData)))
            return;
        ASHomeIdeaTemplateData mod = (ASHomeIdeaTemplateData) itemModel.getData();
        final String errStr;
        // Status "3" shows "under review" and "1" shows "failed review". Any other value,
        // including null, shows "deleted". The button is always labelled "return".
        if ("3".equals(mod.getStatus())) {
            errStr = "作品审核中";
        } else if ("1".equals(mod.getStatus())) {
            errStr = "作品未通过审核";
        } else {
            errStr = "该内容已删除";
        }
        tipsView.setErrorText(errStr);
        tipsView.setRetryText("返回");
        tipsView.showErrorTexts();
    }

    @Override
    public int getCardType() {
        return CardType.PLACEHOLDER;
    }
}
