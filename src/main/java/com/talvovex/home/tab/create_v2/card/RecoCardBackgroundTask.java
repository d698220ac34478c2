/*
 * Runnable that applies a captured drawable as the background of the card's RecyclerView when run,
 * so the change can be posted to a thread queue.
 */
package com.talvovex.home.tab.create_v2.card;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class RecoCardBackgroundTask implements Runnable {

    public final ASHomeCreateRecoCard card;

    public final Drawable background;

    public RecoCardBackgroundTask(ASHomeCreateRecoCard card, Drawable background) {
        this.card = card;
        this.background = background;
    }

    @Override
    public final void run() {
        View view = card.getRecyclerView();
        // Does nothing when the card has no RecyclerView.
        if (view != null) {
            view.setBackground(background);
        }
    }
}
