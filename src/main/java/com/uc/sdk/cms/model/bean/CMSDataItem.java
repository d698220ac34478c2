/*
 * Holds one entry of the data the cms endpoint returns, filled by fastjson through the @JSONField
 * names, with its payload kept as a list of JSON objects. Equality and hashing cover the identity,
 * schedule, resource, payload and extra-data fields but leave out priority, localPriority and
 * traceId, so two entries that differ only there count as the same. getMidList pulls the "mid" of
 * each payload object, and getUniqueIdentifier gives the key an entry is tracked by.
 */
package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.utils.Logger;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * cms 接口返回的数据子项
 */

public class CMSDataItem {
    @JSONField(name = "data_id")
    public String dataId;

    @JSONField(name = "test_id")
    public String testId;

    @JSONField(name = "test_data_id")
    public String testDataId;

    @JSONField(name = "data_type")
    public String dataType;

    @JSONField(name = "priority")
    public String priority;

    @JSONField(name = "local_priority")
    public int localPriority;

    @JSONField(name = "start_time")
    public String startTime;

    @JSONField(name = "end_time")
    public String endTime;

    @JSONField(name = "items")
    public List<JSONObject> items;

    @JSONField(name = "img_pack")
    public String imgPack;
    @JSONField(name = "hardcode_resource")
    public boolean isHardcodeResource;
    @JSONField(name = "chk_sum")
    public String chkSum;

    @JSONField(name = "cms_evt")
    public String cmsEvt;

    @JSONField(name = "app_key")
    public String appKey;

    @JSONField(name = "extra_data")
    public JSONObject extraData;

    @JSONField(name = "trace_id")
    public String traceId;

    /**
     * Compares field by field and stops at the first difference. dataId and dataType are
     * dereferenced directly, so both must be set on this object; every other field may be null on
     * either side, and null matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CMSDataItem)) {
            return false;
        }
        CMSDataItem itemObj = (CMSDataItem) obj;
        if (!dataId.equals(itemObj.dataId)) {
            return false;
        }
        if (testId != null ? !testId.equals(itemObj.testId) : itemObj.testId != null) {
            return false;
        }
        if (testDataId != null ? !testDataId.equals(itemObj.testDataId) : itemObj.testDataId != null) {
            return false;
        }
        if (!dataType.equals(itemObj.dataType)) {
            return false;
        }
        if (startTime != null ? !startTime.equals(itemObj.startTime) : itemObj.startTime != null) {
            return false;
        }
        if (endTime != null ? !endTime.equals(itemObj.endTime) : itemObj.endTime != null) {
            return false;
        }

        if (imgPack != null ? !imgPack.equals(itemObj.imgPack) : itemObj.imgPack != null) {
            return false;
        }

        if (chkSum != null ? !chkSum.equals(itemObj.chkSum) : itemObj.chkSum != null) {
            return false;
        }

        if (cmsEvt != null ? !cmsEvt.equals(itemObj.cmsEvt) : itemObj.cmsEvt != null) {
            return false;
        }

        if (appKey != null ? !appKey.equals(itemObj.appKey) : itemObj.appKey != null) {
            return false;
        }

        if (items != null ? !items.equals(itemObj.items) : itemObj.items != null) {
            return false;
        }
        if (isHardcodeResource != itemObj.isHardcodeResource) {
            return false;
        }
        return extraData != null ? extraData.equals(itemObj.extraData) : itemObj.extraData == null;
    }

    /**
     * Combines the same fields that equals compares, folding each in with the factor 31, so
     * entries that are equal under equals hash alike; a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = dataId.hashCode();
        result = 31 * result + (testId != null ? testId.hashCode() : 0);
        result = 31 * result + (testDataId != null ? testDataId.hashCode() : 0);
        result = 31 * result + dataType.hashCode();
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (imgPack != null ? imgPack.hashCode() : 0);
        result = 31 * result + (chkSum != null ? chkSum.hashCode() : 0);
        result = 31 * result + (cmsEvt != null ? cmsEvt.hashCode() : 0);
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        result = 31 * result + ( items != null ? items.hashCode() : 0);
        // The boolean adds 1 or 2 rather than 0, so true and false make different contributions.
        result = 31 * result + (isHardcodeResource ? 1 : 2);
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        return result;
    }

    /**
     * Returns the "mid" of each non-null payload object in list order. An object without that key
     * adds a null entry, and a missing items list gives an empty list. Any error while reading is
     * logged, and the mids gathered up to that point are returned.
     */
    public List<String> getMidList() {
        List<String> midList = new ArrayList<>();
        try {
            if (this.items != null) {
                for (JSONObject item : items) {
                    if (item == null) {
                        continue;
                    }
                    String mid = item.getString("mid");
                    midList.add(mid);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return midList;
    }

    /**
     * An entry in a test is keyed by its test id and test data id joined with an underscore; for
     * example, testId "t1" and testDataId "d9" give "t1_d9". Otherwise the key is the plain
     * dataId.
     */
    public String getUniqueIdentifier() {
        if (StringUtils2.isNotEmpty(testId)) {
            return testId + "_" + testDataId;
        }
        return dataId;
    }
}
