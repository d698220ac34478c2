/*
 * Swaps a checkbox's background between the "on" and "off" agreement images on each state change,
 * with no night-mode tint. The VerifyCodeBindingDialog passed to the constructor is not stored.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class SimpleCheckboxListener implements CompoundButton.OnCheckedChangeListener {

    SimpleCheckboxListener(VerifyCodeBindingDialog verifyCodeBindingDialog) {}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
