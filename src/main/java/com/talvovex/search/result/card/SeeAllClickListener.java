/*
 * Throttled click handler for the see-all row: it first passes action 17 with no maps to the
 * card's handleAction, then reports the click with the card's data.
 */
package com.talvovex.search.result.card;

import android.view.View;

import app.ui.widget.ThrottledClickListener;
import com.talvovex.search.SearchStatReporter;

class SeeAllClickListener extends ThrottledClickListener {
    final ASSearchUserSeeAllCard card;

    SeeAllClickListener(ASSearchUserSeeAllCard card) {
        this.card = card;
    }

    @Override
    public void onThrottledClick(View v) {
        this.card.handleAction(17, null, null);
        SearchStatReporter.INSTANCE.clickSeeAll(this.card.cardData);
    }
}
