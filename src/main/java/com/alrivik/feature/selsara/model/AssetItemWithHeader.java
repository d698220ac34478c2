/*
 * Response whose data is a single AssetItem, added to the fields of CommonResponse.
 */
package com.alrivik.feature.selsara.model;

import com.bririlin.scank.feature.asset.model.AssetItem;

public class AssetItemWithHeader extends CommonResponse {
    private AssetItem data;

    public AssetItem getData() {
        return data;
    }

    public void setData(AssetItem data) {
        this.data = data;
    }
}
