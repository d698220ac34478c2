/*
 * Base ad content that carries the slot id and an AdError recorded against it; AbsAdView sets that
 * error, for example, when a resource fails to load while showing.
 */
package com.alrivik.feature.velreria.ad.data;

import com.alrivik.feature.velreria.ad.common.AdError;

/**
 * 抽象的广告数据基类
 */
public abstract class AbsAdContent {
    private String mSlotId;
    private AdError mADError;

    public AdError getADError() {
        return mADError;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public void setADError(AdError adError) {
        mADError = adError;
    }

    public void setSlotId(String slotId) {
        mSlotId = slotId;
    }
}
