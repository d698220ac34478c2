/*
 * A click listener whose onClick does no work. It can fill a listener slot when no click behavior
 * is wanted.
 */
package com.brarelor.panel;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener() {
    }

    @Override
    public final void onClick(View it) {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
    }
}
