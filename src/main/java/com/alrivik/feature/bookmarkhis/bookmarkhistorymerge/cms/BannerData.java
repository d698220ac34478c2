package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the "cms_bookmarkAndHistory_banner_ad" config: the banner image's name in the
 * config's image pack; imagePath is filled in by BannerConfigListener with the pack directory.
 */
@Keep
public class BannerData extends BaseCMSBizData {

    @JSONField(name = "image")
    public String image;

    public String imagePath;
}
