/*
 * Carries a single CMS list of strings, which fastjson reads from the "func_block_list" key; it
 * stays null when the key is missing.
 */
package com.alrivik.feature.webwindow.model.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class NoImageData extends BaseCMSBizData {

    @JSONField(name = "func_block_list")
    public List<String> funcBlockList;
}
