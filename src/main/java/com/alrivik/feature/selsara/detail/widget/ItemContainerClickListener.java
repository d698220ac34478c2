/*
 * Click listener whose onClick takes no action; attaching it still makes the view clickable.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.view.View;

public final class ItemContainerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = AssetItemContainerView.DEFAULT_INDEX;
    }
}
