package com.alrivik.feature.navigation.trace;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the CMS "cms_navi_add_operation" data: a navigation entry the server adds. Only its
 * title is read (InitCmsResUpdateTask reports the titles).
 */
@Keep
public class CmsNaviAddOperationData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;
}
