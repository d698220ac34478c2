/*
 * Routes a tap on an image card's disable mask to onDisabledClick with the card's type and current
 * data; taps are ignored when the card has no listener.
 */
package com.uc.lamy.selector.card;

import android.view.View;

class ImageCardMaskClickListener implements View.OnClickListener {
    final SelectorImageCard card ;

    ImageCardMaskClickListener(SelectorImageCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.listener != null) {
            card.listener.onDisabledClick(card.getItemType(), card.getData());
        }
    }
}
