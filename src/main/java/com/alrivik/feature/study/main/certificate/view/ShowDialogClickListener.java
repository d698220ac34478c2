/*
 * Click listener that builds a new SizeTipDialog from its CustomSizeDialog's context and shows it
 * on every click.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final CustomSizeDialog owner;

    public ShowDialogClickListener(CustomSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        new SizeTipDialog(owner.getContext()).show();
    }
}
