/*
 * Routes a tap on an image card's check box to onSelectClick with the card's type and current
 * data, and does nothing when the card has no listener.
 */
package com.uc.lamy.selector.card;

import android.view.View;

class ImageCardCheckClickListener implements View.OnClickListener {
    final SelectorImageCard card;

    ImageCardCheckClickListener(SelectorImageCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.listener != null) {
            card.listener.onSelectClick(card.getItemType(), card.getData());
        }
    }
}
