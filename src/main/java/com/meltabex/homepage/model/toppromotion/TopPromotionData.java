/*
 * Top promotion CMS payload with a deeplink and a raw image value from JSON, plus a separate image
 * path held in memory.
 */
package com.meltabex.homepage.model.toppromotion;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class TopPromotionData extends BaseCMSBizData {

    @JSONField(name = "deeplink")
    public String deeplink;

    @JSONField(name = "image")
    public String image;

    private String mImagePath;

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Returns the path given to setImagePath, not the image field, so it is null until that setter
     * runs.
     */
    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }
}
