/*
 * Holds CMS business data parsed with fastjson. The "list" array becomes items that each pair a
 * "biz_name" with a "formats" value, kept here as one unsplit string.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class ExportFormatsConfig extends BaseCMSBizData {

    @JSONField(name = "list")
    public List<ExportFormatsConfigItem> list;

    public List<ExportFormatsConfigItem> getList() {
        return list;
    }

    public void setList(List<ExportFormatsConfigItem> list) {
        this.list = list;
    }


    public static class ExportFormatsConfigItem {
        @JSONField(name = "biz_name")
        public String bizName;

        @JSONField(name = "formats")
        public String formats;

    }
}
