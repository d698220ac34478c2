/*
 * Supplies detail cards to the pager. The ItemModel at each position chooses a card class by the
 * type stored in its progress field, and each card is bound to its model when configured. Every
 * card receives the container and the container's current config.
 */
package com.talvovex.home.detail;

import android.content.Context;
import android.view.View;

import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.detail.card.ASDetailEmptyCard;
import com.talvovex.home.detail.card.ASDetailImageCard;
import com.talvovex.home.detail.card.ASDetailPlaceholderCard;
import com.talvovex.home.detail.card.ASDetailVideoCard;
import com.alrivik.feature.solvirex.viewpager.PagerAdapterBase;

import app.card.factory.CardType;
import app.card.factory.ItemModel;

class ASDetailPagerAdapter extends PagerAdapterBase<ASDetailAbsCard, ItemModel> {

    final ASDetailContainer container;

    ASDetailPagerAdapter(ASDetailContainer container, Context context) {
        super(context, null);
        this.container = container;
    }

    @Override
    public int getItemViewType(int position) {
        ItemModel model = (ItemModel) getItem(position);
        // A missing item reports view type 0.
        return model != null ? model.getProgress() : 0;
    }

    @Override
    protected ASDetailAbsCard createView(int position) {
        ItemModel model = (ItemModel) getItem(position);
        Context context = getContext();
        // Unlike getItemViewType, this path dereferences the model, so it needs a non-null item at
        // position.
        int viewType = model.getProgress();

        ASDetailConfig configuration = ASDetailContainer.getConfigOf(container);
        ASDetailAbsCard card = null;
        if (viewType == CardType.IMAGE) {
            card = new ASDetailImageCard(context, container, configuration);
        } else if (viewType == CardType.VIDEO) {
            card = new ASDetailVideoCard(context, container, configuration);
        } else if (viewType == CardType.PLACEHOLDER) {
            card = new ASDetailPlaceholderCard(context, container, configuration);
        }

        if (card != null) {
            return card;
        }
        // Any type other than image, video or placeholder falls back to an empty card, so
        // createView never returns null.
        return new ASDetailEmptyCard(context, container, configuration);
    }

    @Override
    protected void configureView(int position, ASDetailAbsCard view) {
        ((ASDetailAbsCard)view).bindData(position, (ItemModel) getItem(position));
    }

}
