/*
 * Sends a tap on a video card's disable mask to onDisabledClick with its item type and bound data;
 * nothing happens when the card has no listener.
 */
package com.uc.lamy.selector.card;

import android.view.View;

class VideoCardMaskClickListener implements View.OnClickListener {
    final SelectorVideoCard card;

    VideoCardMaskClickListener(SelectorVideoCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.listener != null) {
            card.listener.onDisabledClick(card.itemType, card.data);
        }
    }
}
