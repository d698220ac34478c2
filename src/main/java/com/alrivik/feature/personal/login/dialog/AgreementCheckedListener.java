/*
 * Keeps a compound button's background image in step with its checked state, swapping between the
 * on and off agreement checkbox images each time the state changes.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    AgreementCheckedListener(VerificationCodeDialog verificationCodeDialog) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is the new state, so the drawable picked here matches what the button now
        // shows.
        if (isChecked) {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
