package com.alrivik.feature.navigation.trace;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the CMS "cms_navi_delete_operation_new" data: a navigation entry the server removes,
 * named by its biz id (InitCmsResUpdateTask reports the ids).
 */
@Keep
public class CmsNaviDeleteOperationData extends BaseCMSBizData {
    @JSONField(name = "biz_id")
    public String bizId;
}
