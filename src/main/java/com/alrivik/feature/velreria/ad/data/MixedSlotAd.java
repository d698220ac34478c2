/*
 * Ad content that holds a list of ads of type T and caches the first of them when
 * getFirstAdContent is called.
 */
package com.alrivik.feature.velreria.ad.data;

import java.util.List;

public class MixedSlotAd<T> extends AbsAdContent {
    private Class<T> mClassType;
    public List<T> mAdList;
    protected T mFirstAdContentData;

    public MixedSlotAd(Class<T> classType) {
        mClassType = classType;
    }

    public MixedSlotAd() {
    }

    public T getFirstAdContent() {
        // When there is no list or it is empty, the value cached by an earlier call is returned,
        // or null if there was none.
        if (mAdList == null || mAdList.isEmpty()) {
            return mFirstAdContentData;
        }
        mFirstAdContentData = mAdList.get(0);
        return mFirstAdContentData;
    }
}
