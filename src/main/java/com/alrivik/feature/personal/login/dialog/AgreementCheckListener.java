/*
 * Swaps a checkbox's background between the "on" and "off" agreement images whenever its checked
 * state changes. The chosen image is tinted first when the owning PersonalLoginDialog reports
 * night mode. The owner is asked on every change, so a theme switch between two toggles takes
 * effect on the next toggle.
 */
package com.alrivik.feature.personal.login.dialog;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import com.uc.framework.resources.ThemeTintUtils;
import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read only through PersonalLoginDialog.isNightMode; the listener keeps no theme state of its
     * own.
     */
    final PersonalLoginDialog owner;

    AgreementCheckListener(PersonalLoginDialog dialog) {
        this.owner = dialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            Drawable drawable = ResourceUtil.getDrawable("personal_agreement_checkbox_on.png");
            if (PersonalLoginDialog.isNightMode(this.owner)) {
                ThemeTintUtils.tint(drawable, 2);
            }
            // The early return keeps the "off" branch below from replacing the image just set.
            compoundButton.setBackgroundDrawable(drawable);
            return;
        }
        Drawable drawable2 = ResourceUtil.getDrawable("personal_agreement_checkbox_off.png");
        if (PersonalLoginDialog.isNightMode(this.owner)) {
            ThemeTintUtils.tint(drawable2, 2);
        }
        compoundButton.setBackgroundDrawable(drawable2);
    }
}
