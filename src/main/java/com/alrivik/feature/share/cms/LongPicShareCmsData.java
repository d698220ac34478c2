/*
 * Holds a CMS entry for long-picture sharing. fastjson binds the image name, QR code link and
 * title, and a local pack directory is set separately for getImagePath to join with the image
 * name.
 */
package com.alrivik.feature.share.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class LongPicShareCmsData extends BaseCMSBizData {

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "qrcodeLink")
    public String qrCodeLink;

    @JSONField(name = "title")
    public String title;

    private String localPackPath;
    private String localImagePath;

    /**
     * Built and cached on the first call: pack "/p" and img "a.png" give "/p/a.png". Call
     * setPackPath first, because later calls to it do not change the cached path.
     */
    public String getImagePath() {
        if (localImagePath == null) {
            localImagePath = localPackPath + "/" + img;
        }
        return localImagePath;
    }

    public LongPicShareCmsData setPackPath(String path) {
        localPackPath = path;
        return this;
    }
}
