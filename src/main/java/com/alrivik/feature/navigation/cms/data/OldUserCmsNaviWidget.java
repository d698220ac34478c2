package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A navigation widget of the CMS list for old users ("cms_home_navigation_olduser"); same fields
 * as the general CMS navigation widget.
 */
public class OldUserCmsNaviWidget extends CmsNaviWidget {

    /** The page the widget opens. */
    @JSONField(name = "url")
    public String url;

    /** Data id of the CMS round that added this widget. */
    private String dataId;

    public OldUserCmsNaviWidget() {
    }

    public String getUrl() {
        return url;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
