/*
 * Holds a list of upgrade introduction pages taken from CMS; it starts as an empty list, so
 * getItems returns null only after setItems(null).
 */
package com.alrivik.feature.upgrade.data;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.ArrayList;
import java.util.List;

public class CmsUpgradeUITestData extends AbsCms2ConvertData {
    private List<UpgradeIntroduction.Page> mItems = new ArrayList<>();

    public List<UpgradeIntroduction.Page> getItems() {
        return mItems;
    }

    public void setItems(List<UpgradeIntroduction.Page> mItems) {
        this.mItems = mItems;
    }
}
