/*
 * Holds a remotely delivered per-host style setting, parsed from a config_list array into
 * StyleItem entries that each pair a host with a biz_str string. @Keep leaves the classes and
 * public fields in place so JSON binding can fill them by name.
 */
package com.alrivik.feature.webwindow.quarkman;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class WebPageBizStyleConfig extends BaseCMSBizData {
    @JSONField(name = "config_list")
    public List<StyleItem> styleItems;

    @Override
    public String toString() {
        return "WebPageBizStyleConfig{" +
                "styleItems=" + styleItems +
                '}';
    }

    @Keep
    public static class StyleItem {
        @JSONField(name = "host")
        public String host;
        @JSONField(name = "biz_str")
        public String bizStr;

        @Override
        public String toString() {
            return "StyleItem{" +
                    "host='" + host + '\'' +
                    ", bizStr='" + bizStr + '\'' +
                    '}';
        }
    }
}
