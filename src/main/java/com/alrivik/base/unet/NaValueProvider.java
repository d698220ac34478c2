/*
 * Returns the "na" entry of UsSPModel as a setting value, looked up again on each call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.us.usmodel.UsSPModel;

public final class NaValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$SimpleValueProvider
    public final Object getValue() {
        return UsSPModel.getInstance().getValue("na");
    }
}
