/*
 * Returns the model info held by UsSPModel as a setting value, looked up again on each call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.us.usmodel.UsSPModel;

public final class UsModelValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$SimpleValueProvider
    public final Object getValue() {
        return UsSPModel.getInstance().getModelInfo();
    }
}
