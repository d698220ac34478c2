/*
 * Dismisses the PrivacyPolicyDialog given at construction on every click, whichever view was
 * clicked.
 */
package com.alrivik.feature.aistudio.login;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final PrivacyPolicyDialog dialog;

    public DismissClickListener(PrivacyPolicyDialog privacyPolicyDialog) {
        this.dialog = privacyPolicyDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
