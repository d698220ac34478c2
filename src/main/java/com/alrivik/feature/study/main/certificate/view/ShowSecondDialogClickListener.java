/*
 * Opens a new DpiTipDialog on each click, using the context of the CustomSizeDialog it was built
 * with.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class ShowSecondDialogClickListener implements View.OnClickListener {
    public final CustomSizeDialog owner;

    public ShowSecondDialogClickListener(CustomSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        new DpiTipDialog(owner.getContext()).show();
    }
}
