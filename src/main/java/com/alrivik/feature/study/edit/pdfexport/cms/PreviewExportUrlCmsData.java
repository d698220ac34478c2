/*
 * Bean extending BaseCMSBizData whose public string fields fastjson fills from the JSON keys
 * preview_url and export_url.
 */
package com.alrivik.feature.study.edit.pdfexport.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class PreviewExportUrlCmsData extends BaseCMSBizData {

    /**
     * 预览网页
     */
    @JSONField(name = "preview_url")
    public String previewUrl;


    @JSONField(name = "export_url")
    public String exportUrl;

}
