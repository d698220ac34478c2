/*
 * Sets a compound button's background to the agreement checkbox on or off image whenever its
 * checked state changes, using setBackground and keeping no state of its own.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

public final class CheckBoxStateListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // z is the new checked state.
        if (z) {
            compoundButton.setBackground(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            compoundButton.setBackground(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
