/*
 * Bean extending BaseCMSBizData; fastjson maps the JSON key show_mark to an int flag and image_url
 * to a string field.
 */
package com.alrivik.feature.study.edit.pdfexport.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class RemoveMarkLabelCmsData extends BaseCMSBizData {
    /**
     * 是否展示去水印标总开关
     */
    @JSONField(name = "show_mark")
    public int showMark;

    @JSONField(name = "image_url")
    public String imageUrl;
}
