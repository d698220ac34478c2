/*
 * Implements View.OnClickListener; onClick reads ASDetailTemplatePicView.DEFAULT_ACTION into a
 * local and has no other effect.
 */
package com.talvovex.home.detail.card.widget;

import android.view.View;

public final class PicViewClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = ASDetailTemplatePicView.DEFAULT_ACTION;
    }
}
