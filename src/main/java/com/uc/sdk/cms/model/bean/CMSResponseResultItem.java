package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One resource code of a cms response: saveFlag 1 stores the data, 0 deletes the code; localPriority
 * is set on the client.
 */
public class CMSResponseResultItem {
    @JSONField(name = "save_flag")
    public int saveFlag;

    @JSONField(name = "local_priority")
    public int localPriority;

    @JSONField(name = "res_data")
    public ResData resData;

    public static class ResData {
        @JSONField(name = "data")
        public List<CMSDataItem> data;
    }
}
