/*
 * Gates setting reads on two conditions, main process and agreed privacy disclaimer; outside the
 * main process the disclaimer is never consulted.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.config.RuntimeSettings;

import app.context2.AppContextHolder;
import app.privacy.PrivacyDisclaimer;

public final class MainProcessSettingsCondition implements UnetSettingValue.ValueConditionProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$ValueConditionProvider
    public final boolean canGetValue() {
        return RuntimeSettings.sIsMainProcess && PrivacyDisclaimer.isAgreed(AppContextHolder.getContext());
    }
}
