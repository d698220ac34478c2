/*
 * Holds one CMS config entry that fastjson fills from JSON. Each JSON key maps to a string field,
 * and @Keep stops shrinking tools from renaming or removing the fields the parser writes.
 */
package com.alrivik.feature.webwindow.evmeza.model.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class EvmeZaCopyToCloudCmsData extends BaseCMSBizData {
    @JSONField(name = "save_copy_to_pdf_switch")
    public String saveCopyToPDFSwitch;

    @JSONField(name = "save_cloud_note_switch")
    public String saveTelleNorSwitch;

    @JSONField(name = "save_cloud_note_banner_switch")
    public String saveTelleNorBannerSwitch;

    @JSONField(name = "save_cloud_note_banner_num")
    public String saveTelleNorBannerNum;

    @JSONField(name = "save_cloud_note_banner_ui_b")
    public String saveTelleNorBannerUiB;
}
