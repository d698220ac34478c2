/*
 * CMS model for an AI navigation entry. fastjson fills a title, a list of items and an on/off flag
 * from the @JSONField keys, and the flag stays a string rather than a boolean.
 */
package com.alrivik.feature.navigation.cms.data;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiNaviConfigData extends BaseCMSBizData {

    @JSONField(name = "navi_title")
    public String naviName;

    @JSONField(name = "item_array")
    public List<IntelligenceData> intelligenceDataList;

    @Keep
    public static class IntelligenceData {
        @JSONField(name = "item_icon")
        public String icon;
        @JSONField(name = "item_title")
        public String title;
        @JSONField(name = "item_sub_title")
        public String subtitle;
        @JSONField(name = "item_deeplink")
        public String url;
        /**
         * The only item field with no JSON key; it holds a ready Drawable object rather than text
         * from the payload.
         */
        public Drawable drawable;
    }

    @JSONField(name = "func_enable")
    public String funcEnable;
}
