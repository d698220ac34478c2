/*
 * Sends a tap on a video card's check box to onSelectClick with the card's item type and bound
 * data, read straight from its fields; nothing happens without a listener.
 */
package com.uc.lamy.selector.card;

import android.view.View;

class VideoCardCheckClickListener implements View.OnClickListener {
    final SelectorVideoCard card;

    VideoCardCheckClickListener(SelectorVideoCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.listener != null) {
            card.listener.onSelectClick(card.itemType, card.data);
        }
    }
}
