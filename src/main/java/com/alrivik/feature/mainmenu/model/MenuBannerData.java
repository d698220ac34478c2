/*
 * Holds one CMS banner entry; fastjson fills url, title and image from the matching JSON keys, and
 * imagePath is left for the manager to fill.
 */
package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * @Description banner信息
 */
@Keep
public class MenuBannerData extends BaseCMSBizData {
    /**
     * 跳转链接
     */
    @JSONField(name = "url")
    public String url;

    /**
     * 文案
     */
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "image")
    public String image;

    /**
     * 图片缓存路径
     */
    public String imagePath;
}
