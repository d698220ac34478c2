package com.alrivik.feature.downloadpage.dialog.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS text and visibility of one button of the download dialogs: category is the kind of file
 * ("video", "document", ...), type the button ("clouddrive" or "fastdown").
 */
@Keep
public class CmsDlDialogBtnData extends BaseCMSBizData {
    @JSONField(name = "category")
    public String category;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "visible")
    public boolean visible = true;
    @JSONField(name = "primary_text")
    public String primaryText;
    @JSONField(name = "secondary_text")
    public String secondaryText;
}
