/*
 * CMS item with a string from txt_file, a script string from js and a boolean from encoded.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AutoExpandAllTextData extends BaseCMSBizData {
    @JSONField(name = "txt_file")
    public String txtFile;

    @JSONField(name = "js")
    public String js;

    @JSONField(name = "encoded")
    public boolean encoded;
}
