/*
 * Concrete subclass of AbsCMSData whose two overrides only delegate to the parent getters, adding
 * no behaviour.
 */
package com.alrivik.cms.v1adapter;

import com.alrivik.services.cms.data.AbsCMSData;

public class AbsCms2ConvertData extends AbsCMSData {
    @Override
    public String getTorleNiaSavePath() {
        return super.getTorleNiaSavePath();
    }

    @Override
    public String getImgPack() {
        return super.getImgPack();
    }
}
