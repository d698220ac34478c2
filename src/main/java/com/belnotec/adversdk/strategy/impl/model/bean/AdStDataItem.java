/*
 * Data record for one strategy entry, bound by fastjson from snake_case JSON keys to public
 * fields. equals and hashCode compare the same set of fields, which leaves out invokeType,
 * adCacheCnt and priority. getUniqueIdentifier builds the entry's identity from the test ids when
 * a test id exists and otherwise uses dataId, and getMidList collects the "mid" value of each raw
 * item.
 */
package com.belnotec.adversdk.strategy.impl.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import toolkit.StringUtil;

/**
 * Description ：JSON数据的一项
 * <p>
 */
public class AdStDataItem {
    @JSONField(name = "data_type")
    public String dataType;
    @JSONField(name = "test_id")
    public String testId;
    @JSONField(name = "test_data_id")
    public String testDataId;
    @JSONField(name = "data_id")
    public String dataId;
    /**
     * Start and end times are kept as text; AlnoLixData parses them as long values.
     */
    @JSONField(name = "start_time")
    public String startTime;
    @JSONField(name = "end_time")
    public String endTime;
    @JSONField(name = "img_pack")
    public String imgPack;
    @JSONField(name = "chk_sum")
    public String chkSum;
    @JSONField(name = "cms_evt")
    public String cmsEvt;
    @JSONField(name = "app_key")
    public String appKey;
    @JSONField(name = "invoke_type")
    public String invokeType;
    /**
     * Kept as text and copied unchanged into AlnoLixData as its cache count.
     */
    @JSONField(name = "ad_cache_cnt")
    public String adCacheCnt;
    /**
     * Copied into AlnoLixData's support map only when not empty.
     */
    @JSONField(name = "priority")
    public String priority;
    /**
     * 每一条内容都是和json字段一一对应的
     */
    @JSONField(name = "items")
    public List<JSONObject> items;

    /**
     * 扩展字段
     */
    @JSONField(name = "extra_data")
    public JSONObject extraData;

    /**
     * dataId and dataType are compared without null checks, so both must be set; the other
     * compared fields treat two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AdStDataItem)) {
            return false;
        }
        AdStDataItem item = (AdStDataItem) obj;
        if (!dataId.equals(item.dataId)) {
            return false;
        }
        // testId
        if (testId != null) {
            if (!testId.equals(item.testId)) {
                return false;
            }
        } else if (item.testId != null) {
            return false;
        }
        // testDataId
        if (testDataId != null) {
            if (!testDataId.equals(item.testDataId)) {
                return false;
            }
        } else if (item.testDataId != null) {
            return false;
        }
        // dataType
        if (!dataType.equals(item.dataType)) {
            return false;
        }
        // startTime
        if (startTime != null) {
            if (!startTime.equals(item.startTime)) {
                return false;
            }
        } else if (item.startTime != null) {
            return false;
        }
        // endTime
        if (endTime != null) {
            if (!endTime.equals(item.endTime)) {
                return false;
            }
        } else if (item.endTime != null) {
            return false;
        }
        // imgPack
        if (imgPack != null) {
            if (!imgPack.equals(item.imgPack)) {
                return false;
            }
        } else if (item.imgPack != null) {
            return false;
        }
        // chkSum
        if (chkSum != null) {
            if (!chkSum.equals(item.chkSum)) {
                return false;
            }
        } else if (item.chkSum != null) {
            return false;
        }
        // cmsEvt
        if (cmsEvt != null) {
            if (!cmsEvt.equals(item.cmsEvt)) {
                return false;
            }
        } else if (item.cmsEvt != null) {
            return false;
        }
        // appKey
        if (appKey != null) {
            if (!appKey.equals(item.appKey)) {
                return false;
            }
        } else if (item.appKey != null) {
            return false;
        }
        // items
        if (items != null) {
            if (!items.equals(item.items)) {
                return false;
            }
        } else if (item.items != null) {
            return false;
        }
        // extraData
        return extraData != null ? extraData.equals(item.extraData) : item.extraData == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual 31 multiplier, counting a null field
        // as 0, so equal items give equal hashes.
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
        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        return result;
    }

    /**
     * 有测试 id 时，以测试 id 和测试数据 id 组合作为标识
     */
    public String getUniqueIdentifier() {
        if (StringUtil.isNotEmpty(testId)) {
            return this.testId + "_" + this.testDataId;
        }
        return dataId;
    }

    /**
     * A missing "mid" key adds a null entry; null objects are skipped, and an exception is logged
     * and returns the ids collected so far.
     */
    public List<String> getMidList() {
        List<String> ids = new ArrayList<>();
        try {
            if (items != null && !items.isEmpty()) {
                for (JSONObject jo : items) {
                    if (jo == null) {
                        continue;
                    }

                    ids.add(jo.getString("mid"));
                }
            }
        } catch (Throwable t) {
            Logger.logError(t);
        }
        return ids;
    }
}
