/*
 * CMS payload whose "items" JSON array is parsed into guide card entries.
 */
package com.meltabex.homepage.view.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SKHomeGuideData extends BaseCMSBizData {
    @JSONField(name = "items")
    public List<SKGuideDataItem> items;
}
