/*
 * A CMS model for document preview that maps a "value" string and a "list" array of objects, each
 * carrying a "suffix" string.
 */
package com.alrivik.feature.clouddrive.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CmsDocPreviewSwitch extends BaseCMSBizData {

    @JSONField(name = "list")
    private List<ListSuffix> list;
    @JSONField(name = "value")
    private String value;

    public List<ListSuffix> getList() {
        return list;
    }

    public String getValue() {
        return value;
    }

    public void setList(List<ListSuffix> list) {
        this.list = list;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * One item of the "list" array; its JSON "suffix" key is stored in a field named value and
     * read back through suffix().
     */
    public static class ListSuffix {

        @JSONField(name = "suffix")
        private String value;

        public String suffix() {
            return value;
        }
    }

}
