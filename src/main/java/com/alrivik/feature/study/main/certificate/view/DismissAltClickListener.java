/*
 * Click listener that dismisses the PosePromptDialog it was built with, whatever view it is
 * attached to.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class DismissAltClickListener implements View.OnClickListener {
    public final PosePromptDialog owner;

    public DismissAltClickListener(PosePromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
