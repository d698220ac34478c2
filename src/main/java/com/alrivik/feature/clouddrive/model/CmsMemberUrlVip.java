/*
 * A CMS model with a "value" string and a "list" array whose items each hold one "value" string,
 * read through ListDTO.value().
 */
package com.alrivik.feature.clouddrive.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CmsMemberUrlVip extends BaseCMSBizData {

    @JSONField(name = "list")
    private List<ListDTO> list;
    @JSONField(name = "value")
    private String value;

    public List<ListDTO> getList() {
        return list;
    }

    public String getValue() {
        return value;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class ListDTO {

        @JSONField(name = "value")
        private String value;

        public String value() {
            return value;
        }
    }
}
