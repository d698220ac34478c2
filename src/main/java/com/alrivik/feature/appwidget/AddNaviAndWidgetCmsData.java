/*
 * Maps the add configuration delivered as business data: a list under add_list whose entries carry
 * a widget id, texts and a url. The add manager picks the first entry that matches a url and has a
 * widget id.
 */
package com.alrivik.feature.appwidget;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * <p>
 * Navi 和 Widget 的 Add 配置
 * 主要是配置 widgetId、url 等
 * <p>
 */
@Keep
public class AddNaviAndWidgetCmsData extends BaseCMSBizData {

    @JSONField(name = "add_list")
    public List<AddData> addList;

    @Keep
    public static class AddData {
        @JSONField(name = "add_id")
        public String widgetId;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "subtitle")
        public String subtitle;

        @JSONField(name = "click_text")
        public String clickText;

        @JSONField(name = "url")
        public String url; //用于匹配对应的配置项
    }
}
