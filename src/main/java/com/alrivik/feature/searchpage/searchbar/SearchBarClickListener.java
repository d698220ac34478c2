/*
 * Click listener that resets the mirror search bar on its owning manager on every click, whichever
 * view fired it.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.view.View;

public final class SearchBarClickListener implements View.OnClickListener {
    public final SearchBarMirrorManager owner;

    public SearchBarClickListener(SearchBarMirrorManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.resetMirrorSearchBar();
    }
}
