/*
 * Data holder that fastjson fills from five snake_case keys of a CMS business config, keeping
 * every value as an unparsed String that callers must convert themselves.
 */
package com.alrivik.feature.clouddrive.saveto.smart.addcount;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class and its
 * fields, which the JSONField name binding needs.
 */
@Keep
public class SaveToSmartConfigData extends BaseCMSBizData {

    @JSONField(name = "switch_enable")
    public String switchEnable;

    @JSONField(name = "pre_compute_enable")
    public String preComputeEnable;

    @JSONField(name = "add_time_gap")
    public String addTimeGap;

    @JSONField(name = "add_max_count_one_day")
    public String addMaxCountOneDay;

    @JSONField(name = "request_time_gap")
    public String requestTimeGap;

    /**
     * fastjson needs a public no-argument constructor to create the object before it sets fields
     * by name.
     */
    public SaveToSmartConfigData() {
    }

    @NonNull
    @Override
    public String toString() {
        // Fields that were never set appear as null inside the quotes.
        return "SaveToSmartConfigData{" +
                "switchEnable='" + switchEnable + '\'' +
                ", preComputeEnable='" + preComputeEnable + '\'' +
                ", addTimeGap='" + addTimeGap + '\'' +
                ", addMaxCountOneDay='" + addMaxCountOneDay + '\'' +
                ", requestTimeGap='" + requestTimeGap + '\'' +
                '}';
    }

    /**
     * Sets all five fields directly, in the order of their declarations, with no parsing or
     * checks.
     */
    public SaveToSmartConfigData(String switchEnable, String preComputeEnable, String addTimeGap, String addMaxCountOneDay, String requestTimeGap) {
        this.switchEnable = switchEnable;
        this.preComputeEnable = preComputeEnable;
        this.addTimeGap = addTimeGap;
        this.addMaxCountOneDay = addMaxCountOneDay;
        this.requestTimeGap = requestTimeGap;
    }

}
