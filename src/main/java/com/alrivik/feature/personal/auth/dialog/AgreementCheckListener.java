/*
 * Switches a checkbox's background between the on and off agreement drawables each time its
 * checked state changes.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Shared by the agreement checkbox so its look follows the checked flag without any other
 * bookkeeping.
 */
class AgreementCheckListener
implements CompoundButton.OnCheckedChangeListener {
    /**
     * The dialog argument is not stored; the listener keeps no state.
     */
    AgreementCheckListener(MobileAuthDialog mobileAuthDialog) {
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        if (bl) {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
            return;
        }
        compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
    }
}
