/*
 * Boolean developer setting that reads and writes search prediction directly on SgiConfig, with no
 * local copy or default of its own.
 */
package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

class SearchPredictSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isSearchPredict();
    }

    @Override
    public void setValue(Object obj) {
        Boolean value = (Boolean) obj;
        SgiConfig.getInstance().setSearchPredict(value);
    }
}
