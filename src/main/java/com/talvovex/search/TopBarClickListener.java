/*
 * On any click, marks the given top bar active first, then shows its input with zero delay.
 */
package com.talvovex.search;

import android.view.View;

public final class TopBarClickListener implements View.OnClickListener {
    public final ASSearchTopBar topBar;

    public TopBarClickListener(ASSearchTopBar topBarVal) {
        this.topBar = topBarVal;
    }

    @Override
    public final void onClick(View view) {
        topBar.setActive(true);
        topBar.showInput(true, 0L);
    }
}
