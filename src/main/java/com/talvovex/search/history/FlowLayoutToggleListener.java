/*
 * Click listener for the arrow view that calls the given layout's toggleExpanded on every tap.
 */
package com.talvovex.search.history;

import android.view.View;

public final class FlowLayoutToggleListener implements View.OnClickListener {
    public final ExpandableFlowLayout layout;

    public FlowLayoutToggleListener(ExpandableFlowLayout layoutVal) {
        this.layout = layoutVal;
    }

    @Override
    public final void onClick(View arrowView) {
        layout.toggleExpanded();
    }
}
