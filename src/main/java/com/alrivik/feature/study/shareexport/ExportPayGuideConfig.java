/*
 * Holds CMS business data parsed with fastjson. For each business name it lists feature configs,
 * each with a feature key, a day count and a tag filter. The Feature enum names the known keys and
 * matches raw strings against them.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class ExportPayGuideConfig extends BaseCMSBizData {

    public enum Feature {
        Img2Wordform("img2wordform"),
        Img2Pdf("img2pdf"),
        PdfWater("pdfwater");

        Feature(String str) {
            mStr = str;
        }
        final private String mStr;
        public String getStr() {
            return mStr;
        }
        /**
         * Uses TextUtils.equals, so a null argument gives false rather than throwing.
         */
        public boolean is(String str) {
            return TextUtils.equals(mStr, str);
        }
    }

    @JSONField(name = "list")
    public List<ExportPayGuideConfigItem> list;

    public List<ExportPayGuideConfigItem> getList() {
        return list;
    }

    public void setList(List<ExportPayGuideConfigItem> list) {
        this.list = list;
    }

    public static class ExportPayGuideConfigFeatureItem {
        @JSONField(name = "feature")
        public String feature;

        /**
         * Stays 0 when the JSON has no "days", because the field is a primitive int.
         */
        @JSONField(name = "days")
        public int days;

        @JSONField(name = "tag_filter")
        public String tagFilter;

    }

    public static class ExportPayGuideConfigItem {
        @JSONField(name = "biz_name")
        public String bizName;

        @JSONField(name = "configs")
        public List<ExportPayGuideConfigFeatureItem> configs;

    }
}
