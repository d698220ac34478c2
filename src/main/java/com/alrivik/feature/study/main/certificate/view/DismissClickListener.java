/*
 * Dismisses its PosePromptDialog on any click and does not look at which view was clicked.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final PosePromptDialog owner;

    public DismissClickListener(PosePromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
