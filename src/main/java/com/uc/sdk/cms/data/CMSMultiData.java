package com.uc.sdk.cms.data;

/**
 * CMS data whose items come with an image pack: besides what CMSData holds, the directory the pack was
 * saved to and whether that directory lies in the bundled assets (hard-coded data) rather than on disk.
 */
public class CMSMultiData<T extends BaseCMSBizData> extends CMSData<T> {

    private String mTorleNiaSavePath;

    private boolean mInAssets;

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
}
