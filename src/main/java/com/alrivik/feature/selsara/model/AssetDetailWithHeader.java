/*
 * Response whose data is a list of AssetItem, carried along with the fields inherited from
 * CommonResponse.
 */
package com.alrivik.feature.selsara.model;

import com.bririlin.scank.feature.asset.model.AssetItem;

import java.util.List;

public class AssetDetailWithHeader extends CommonResponse {
    private List<AssetItem> data;

    public List<AssetItem> getData() {
        return data;
    }

    public void setData(List<AssetItem> data) {
        this.data = data;
    }

}
