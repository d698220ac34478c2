/*
 * Menu action that asks the Pars library to check for upgrades, passing a new empty list each
 * time.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.pars.api.Pars;

import java.util.ArrayList;

import devsetting.ActionCallback;

public final class ParsUpdateAction implements ActionCallback {
    @Override
    public final void onAction() {
        Pars.checkUpgrade(new ArrayList<>());
    }
}
