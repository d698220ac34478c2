/*
 * Switches the verify-code dialog's agreement checkbox between the on and off background drawables
 * each time its checked state changes.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class VerifyAgreementCheckListener
implements CompoundButton.OnCheckedChangeListener {
    /**
     * The dialog argument is ignored, so the listener holds no reference to it.
     */
    VerifyAgreementCheckListener(VerifyCodeAuthDialog verifyCodeAuthDialog) {
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        if (bl) {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
            return;
        }
        compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
    }
}
