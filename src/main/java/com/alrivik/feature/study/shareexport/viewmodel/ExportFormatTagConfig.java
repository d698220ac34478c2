/*
 * Holds a CMS business configuration that fastjson fills from JSON: a top-level "list" of entries,
 * each naming a business with "biz_name" and carrying "configs" that pair a "format" with a "tag".
 * The JSONField names bind those JSON keys to the public fields.
 */
package com.alrivik.feature.study.shareexport.viewmodel;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class ExportFormatTagConfig extends BaseCMSBizData {
    @JSONField(name = "list")
    public List<ExportFormatTagConfigs> list;

    public List<ExportFormatTagConfigs> getList() {
        return list;
    }

    public void setList(List<ExportFormatTagConfigs> list) {
        this.list = list;
    }

    public static class ExportFormatTagConfigs {
        @JSONField(name = "biz_name")
        public String bizName;

        @JSONField(name = "configs")
        public List<ExportFormatTagConfigItem> configs;
    }

    public static class ExportFormatTagConfigItem {
        @JSONField(name = "format")
        public String format;

        @JSONField(name = "tag")
        public String tag;
    }
}
