/*
 * Click handler for a page; it takes no action on the clicked view.
 */
package com.alrivik.feature.bradavan.view;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = LayerContainer.DEFAULT_FLAG;
    }
}
