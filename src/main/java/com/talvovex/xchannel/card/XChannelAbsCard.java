/*
 * Base view for channel list cards. It is a clickable rounded frame with rounding turned off, and
 * it is its own click listener. Taps on the card go to the onCardClick hook, and actions are
 * forwarded to an optional ActionHandler. bindData records the slot position and the model;
 * subclasses override it but must call super, and they report their card type and whether they
 * span the full row.
 */
package com.talvovex.xchannel.card;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.home.tab.editor.card.EditorImageCard;
import com.talvovex.xchannel.XChannelConfig;
import com.uc.widget.round.RoundedFrameLayout;

import java.util.Map;

import action.ActionHandler;
import app.card.factory.ItemModel;

public abstract class XChannelAbsCard extends RoundedFrameLayout implements ActionHandler, View.OnClickListener {
    public ItemModel cardData;
    public ActionHandler actionHandler;
    protected XChannelConfig channelModel;
    protected int itemWidth;
    protected int position;

    public XChannelAbsCard(@NonNull Context context, ActionHandler actionHandler, XChannelConfig xChannelConfig) {
        super(context);
        this.actionHandler = actionHandler;
        this.channelModel = xChannelConfig;
        setRadiusEnable(false);
        setClickable(true);
        setOnClickListener(this);
    }

    public ItemModel getCardData() {
        return this.cardData;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> params, Map<Object, Object> extras) {
        // Returns false when no handler is set; otherwise it returns the handler's answer.
        ActionHandler handler = this.actionHandler;
        return handler != null && handler.handleAction(action, params, extras);
    }

    public boolean isEditorImageCard() {
        return this instanceof EditorImageCard;
    }

    public abstract boolean isFullSpan();

    protected void onCardClick() {
    }

    @Override
    public void onClick(View view) {
        // Only a click on the card itself reaches onCardClick; any other view that uses this
        // listener is ignored.
        if (view == this) {
            onCardClick();
        }
    }

    /**
     * Subclasses must call super so that position and cardData stay current for getPosition and
     * getCardData.
     */
    @CallSuper
    public void bindData(int position, ItemModel itemModel) {
        this.position = position;
        this.cardData = itemModel;
        // A null model still updates the position. Otherwise the model's visible flag is cleared
        // and setCount receives the position.
        if (itemModel != null) {
            itemModel.setVisible(false);
            this.cardData.setCount(position);
        }
    }

    public abstract int getCardType();

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
