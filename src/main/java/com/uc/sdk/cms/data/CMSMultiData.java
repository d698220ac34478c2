package com.uc.sdk.cms.data;

import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * CMS data whose items come with an image pack: besides what CMSData holds, the directory the pack was
 * saved to and whether that directory lies in the bundled assets (hard-coded data) rather than on disk.
 */
public class CMSMultiData<T extends BaseCMSBizData> extends CMSData<T> {

    private String mTorleNiaSavePath;

    private boolean mInAssets;

    private String mImgPack;

    public String getTorleNiaSavePath() {
        return mTorleNiaSavePath;
    }

    public void setTorleNiaSavePath(String path) {
        mTorleNiaSavePath = path;
    }

    public boolean isInAssets() {
        return mInAssets;
    }

    public void setInAssets(boolean inAssets) {
        mInAssets = inAssets;
    }

    /** Name of the item's image pack, taken from the parsed data item. */
    public String getImgPack() {
        return mImgPack;
    }

    @Override
    public void parseCMSDataItem(CMSDataItem item) {
        super.parseCMSDataItem(item);
        if (item != null) {
            mImgPack = item.imgPack;
        }
    }
}
