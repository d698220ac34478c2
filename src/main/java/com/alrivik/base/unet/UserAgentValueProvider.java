/*
 * Returns the user agent string for the UserAgentManager's current type, so it follows type
 * switches on each call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.feature.useragent.UserAgentManager;

public final class UserAgentValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override
    public final Object getValue() {
        UserAgentManager instance = UserAgentManager.getInstance();
        return instance.getUserAgent(instance.getCurrentType());
    }
}
