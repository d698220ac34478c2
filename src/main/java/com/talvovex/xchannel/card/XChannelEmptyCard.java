/*
 * Placeholder card of type 0 that spans the full row and hides itself with GONE after each bind,
 * so it holds a slot but takes no space.
 */
package com.talvovex.xchannel.card;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvovex.xchannel.XChannelConfig;

import action.ActionHandler;
import app.card.factory.ItemModel;

public class XChannelEmptyCard extends XChannelAbsCard {
    public XChannelEmptyCard(@NonNull Context context, ActionHandler actionHandler, XChannelConfig xChannelConfig) {
        super(context, actionHandler, xChannelConfig);
    }

    @Override
    public int getCardType() {
        return 0;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // GONE is set after super, so the position and model are still recorded.
        setVisibility(View.GONE);
    }
}
