package com.talvovex.home.detail.card;

import android.view.View;

/**
 * The placeholder card's "返回" button: leaves the detail page through action 4, the exit action the
 * detail window's handleAction recognizes (as the close button does).
 */
class PlaceholderClickListener implements View.OnClickListener {
    final ASDetailPlaceholderCard card;

    PlaceholderClickListener(ASDetailPlaceholderCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        card.handleAction(4, null, null);
    }
}
