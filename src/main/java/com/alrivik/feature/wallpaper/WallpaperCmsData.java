/*
 * CMS record whose file_url names the collection JSON file inside the download directory.
 */
package com.alrivik.feature.wallpaper;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS 内置数据类
 */
public class WallpaperCmsData extends BaseCMSBizData {
    @JSONField(name = "file_url")
    public String file_url;
}
