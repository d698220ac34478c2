/*
 * Holds one parsed CMS entry with business data of type T and its metadata: ids, type, event, app
 * key, start and end times, ext key-values, and support values such as priority and checksum.
 * parseCMSDataItem copies the metadata from a CMSDataItem. The list of T is set separately and is
 * bound to the JSON field items. The unique identifier combines the test id and test data id when
 * a test id exists, and is the data id otherwise.
 */
package com.uc.sdk.cms.data;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CMSData<T extends BaseCMSBizData> {
    private String mDataType;

    private String mCmsEvt;

    private long mStartTime;
    private long mEndTime;

    private String mTestId; // 测试活动ID

    /**
     * Never holds null values, because addExtraData maps null to an empty string and
     * ConcurrentHashMap rejects nulls.
     */
    private @NonNull ConcurrentHashMap<String, String> extraDataMap = new ConcurrentHashMap<>(8); // ext字段

    /**
     * Filled only by parseCMSDataItem, under the keys priority and chkSum, and only when those
     * item fields are non-empty.
     */
    private @NonNull ConcurrentHashMap<String, String> supportDataMap = new ConcurrentHashMap<>(8);

    private String mTestDataId; // 测试活动分流ID

    private String mDataId;

    private boolean isEmptyBucket = false; // 是否是空桶数据

    private String mAppKey;

    /**
     * Can remain null when nothing is set; getMidList treats that as an empty list.
     */
    @JSONField(name = "items")
    private List<T> mBizDataList;
    // bizData业务数据层

    private void parseExtraData(CMSDataItem item) {
        // extraData为json-map，解析之后逐项加入extraDataMap
        if (item.extraData != null) {
            for (String key : item.extraData.keySet()) {
                addExtraData(key, item.extraData.getString(key));
            }
        }
    }


    /**
     * 增加额外数据
     */
    public void addExtraData(String key, String value) {
        // Empty or null keys are dropped, a null value is stored as an empty string, and a
        // repeated key overwrites the earlier value.
        if (StringUtils.isNotEmpty(key)) {
            if (value == null) {
                value = "";
            }
            extraDataMap.put(key, value);
        }
    }

    public String getAppKey() {
        return mAppKey;
    }

    public List<T> getBizDataList() {
        return mBizDataList;
    }

    public String getCmsEvt() {
        return mCmsEvt;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getDataType() {
        return mDataType;
    }

    public long getEndTime() {
        return mEndTime;
    }


    /**
     * 获取额外数据
     */
    public String getExtraData(String key) {
        return extraDataMap.get(key);
    }

    /**
     * Iterates the live map, so entries added during iteration may or may not appear, but no
     * ConcurrentModificationException is thrown.
     */
    public Iterator<Map.Entry<String, String>> getExtraDataIterator() {
        return extraDataMap.entrySet().iterator();
    }

    /**
     * Skips null entries but adds whatever getMid returns for the others; with no biz data the
     * result is an empty list.
     */
    public List<String> getMidList() {
        List<String> midList = new ArrayList<>();
        if (mBizDataList != null) {
            for (BaseCMSBizData bizData : mBizDataList) {
                if (bizData == null) {
                    continue;
                }
                midList.add(bizData.getMid());
            }
        }

        return midList;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getSupportValue(String key) {
        return supportDataMap.get(key);
    }


    /** The data's checksum (chkSum of the parsed item), or null when it had none. */
    public String getCheckSum() {
        return getSupportValue("chkSum");
    }

    public String getTestDataId() {
        return mTestDataId;
    }

    public String getTestId() {
        return mTestId;
    }

    /**
     * Example: testId t1 and testDataId b2 give t1_b2, and a null testDataId would give t1_null.
     * With an empty testId the dataId alone is returned.
     */
    public String getUniqueIdentifier() {
        if (StringUtils.isNotEmpty(getTestId())) {
            return getTestId() + "_" + getTestDataId();
        } else {
            return getDataId();
        }
    }

    public boolean isEmptyBucket() {
        return isEmptyBucket;
    }

    /**
     * A null item is ignored. The string fields are overwritten even with null, while priority,
     * chkSum and the times keep earlier values when the item's fields are empty. Extra data is
     * merged into the existing entries rather than replacing them.
     */
    public void parseCMSDataItem(CMSDataItem item) {
        if (item == null) {
            return;
        }

        mDataType = item.dataType;
        mTestId = item.testId;
        mTestDataId = item.testDataId;
        mDataId = item.dataId;
        mCmsEvt = item.cmsEvt;
        mAppKey = item.appKey;

        if (StringUtils.isNotEmpty(item.priority)) {
            supportDataMap.put("priority", item.priority);
        }
        if (StringUtils.isNotEmpty(item.chkSum)) {
            supportDataMap.put("chkSum", item.chkSum);
        }

        // If startTime parses but endTime does not, mStartTime is already updated and mEndTime
        // keeps its old value. The failure is logged and reported as a parse error, and extra-data
        // parsing still runs.
        try {
            if (StringUtils.isNotEmpty(item.startTime)) {
                mStartTime = Long.parseLong(item.startTime);
            }
            if (StringUtils.isNotEmpty(item.endTime)) {
                mEndTime = Long.parseLong(item.endTime);
            }
        } catch (Throwable t) {
            Logger.e( t);
            HashMap<String, String> args = new HashMap<>(8);
            args.put("msg", "parse_time:" + t.getMessage());
            StatReporter.getInstance().reportError("parse", args);
        }

        parseExtraData(item);
    }

    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public void setBizDataList(List<T> mBizDataList) {
        this.mBizDataList = mBizDataList;
    }

    public void setCmsEvt(String mCmsEvt) {
        this.mCmsEvt = mCmsEvt;
    }

    public void setDataId(String mDataId) {
        this.mDataId = mDataId;
    }

    public void setDataType(String mDataType) {
        this.mDataType = mDataType;
    }

    public void setEmptyBucket(boolean emptyBucket) {
        isEmptyBucket = emptyBucket;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setTestDataId(String mTestDataId) {
        this.mTestDataId = mTestDataId;
    }

    public void setTestId(String mTestId) {
        this.mTestId = mTestId;
    }
}
