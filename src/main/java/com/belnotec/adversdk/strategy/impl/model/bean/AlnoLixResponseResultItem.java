package com.belnotec.adversdk.strategy.impl.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One scene of an ad strategy response: saveFlag 1 stores the data, 0 removes the scene.
 */
public class AlnoLixResponseResultItem {
    @JSONField(name = "save_flag")
    public int saveFlag;

    @JSONField(name = "res_data")
    public ResData resData;

    public static class ResData {
        @JSONField(name = "data")
        public List<AdStDataItem> data;
    }
}
