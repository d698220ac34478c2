package com.alrivik.feature.discoverynavigation.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Biz item of "cms_site_nav_config". file_url names the zip that PelreToModel downloads and
 * extracts.
 */
public class DiscoveryNaviCmsData extends BaseCMSBizData {

    @JSONField(name = "file_url")
    public String file_url;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

}
