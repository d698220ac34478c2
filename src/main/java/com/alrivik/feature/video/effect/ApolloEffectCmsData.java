/*
 * Binds the "file_url" key of a CMS record to one public string via fastjson.
 */
package com.alrivik.feature.video.effect;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class ApolloEffectCmsData extends BaseCMSBizData {
    @JSONField(name = "file_url")
    public String file_url;
}
