/*
 * Returns the A/B test data ids as a setting value, or an empty string when no test exists or when
 * ABTestHelper throws anything.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.sdk.cms.abtest.ABTestHelper;

public final class AbTestIdsValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$SimpleValueProvider
    public final Object getValue() {
        try {
            ABTestHelper instance = ABTestHelper.getInstance();
            if (!instance.isExistTest()) {
                return "";
            }
            return instance.getDataIds();
        } catch (Throwable unused) {
            return "";
        }
    }
}
