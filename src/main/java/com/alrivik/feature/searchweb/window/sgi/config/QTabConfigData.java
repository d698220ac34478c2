/*
 * Carries a CMS-delivered list of blacklisted item strings, bound by fastjson from the
 * "black_items" key.
 */
package com.alrivik.feature.searchweb.window.sgi.config;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class QTabConfigData extends BaseCMSBizData {

    @JSONField(name = "black_items")
    public List<String> qTabBlackItems;
}
