/*
 * Base price rule bound by name to the HC second-price-return model and enabled by default; it
 * inherits the base input building unchanged.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

public class HcSecondPriceReturnRule extends AdPriceRule {

    public final static String HC_SECOND_PRICE_RETURN_MODEL_NAME = "hc_second_price_return_model";

    @Nullable
    @Override
    protected String getModelName() {
        return HC_SECOND_PRICE_RETURN_MODEL_NAME;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }
}
