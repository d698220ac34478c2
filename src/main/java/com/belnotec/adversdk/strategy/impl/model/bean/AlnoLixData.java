/*
 * Typed view of one AdStDataItem for callers of queryData. parseCMSDataItem copies the item's ids
 * and metadata, moves priority and chkSum into a support map, parses the start and end times as
 * long values, and flattens extra_data into a string map; the business list and empty-bucket flag
 * are set separately by the caller. Both maps are concurrent and never hold null values, and the
 * getters expose the parsed fields.
 */
package com.belnotec.adversdk.strategy.impl.model.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.strategy2.AlnoLixReporter;

import toolkit.StringUtil;

/**
 * T is the business type that the raw items were parsed into.
 */
public class AlnoLixData<T extends BaseStrategyBizData> {

    private String mDataType;
    private String mTestId;
    private String mTestDataId;
    private String mDataId;
    private String mCmsEvt;

    private String mAppKey;

    private String mInvokeType;

    private String mCacheCount;
    /**
     * Both times stay 0 when the text is absent or cannot be parsed.
     */
    private long mStartTime;
    private long mEndTime;

    @JSONField(name = "items")
    private List<T> mBizDataList;

    /**
     * 扩展字段
     */
    @NonNull
    private ConcurrentHashMap<String, String> extraDataMap = new ConcurrentHashMap<>(8);

    /**
     * 用于存储所需的 CMS 数据。
     */
    @NonNull
    private ConcurrentHashMap<String, String> supportDataMap = new ConcurrentHashMap<>(8);

    /**
     * 是否是空桶
     */
    private boolean isEmptyBucket = false;

    /**
     * Every value is serialised as JSON, so the string abc is stored with its quotes as "abc", and
     * the number 5 is stored as 5.
     */
    private void parseExtraData(AdStDataItem dataItem) {
        JSONObject innerDataItem = dataItem.extraData;
        if (innerDataItem != null) {
            for (Map.Entry<String, Object> entry : innerDataItem.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = JSON.toJSONString(entry.getValue());
                addExtraData(key, value);
            }
        }
    }

    /**
     * An empty key is ignored; a null value becomes "" because ConcurrentHashMap does not accept
     * null values.
     */
    public void addExtraData(String key, String value) {
        if (StringUtil.isNotEmpty(key)) {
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

    public String getCacheCount() {
        return mCacheCount;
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

    public String getExtraData(String key) {
        return this.extraDataMap.get(key);
    }

    /**
     * Iterates the live map, so entries added during iteration may or may not be seen, without a
     * ConcurrentModificationException.
     */
    public Iterator<Map.Entry<String, String>> getExtraDataIterator() {
        return extraDataMap.entrySet().iterator();
    }

    public String getInvokeType() {
        return mInvokeType;
    }

    /**
     * Reads getMid from each non-null business object; returns an empty list when the business
     * list is null.
     */
    public List<String> getMidList() {
        List<String> ids = new ArrayList<>();

        if (mBizDataList != null) {
            for (T obj : mBizDataList) {
                if (obj == null) {
                    continue;
                }

                ids.add(obj.getMid());
            }
        }
        return ids;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getSupportValue(String key) {
        return supportDataMap.get(key);
    }

    public String getTestDataId() {
        return mTestDataId;
    }

    public String getTestId() {
        return mTestId;
    }

    /**
     * 有测试 id 时，以测试 id 和测试数据 id 组合作为标识
     */
    public String getUniqueIdentifier() {
        if (StringUtil.isNotEmpty(getTestId())) {
            return this.getTestId() + "_" + getTestDataId();
        }
        return getDataId();
    }

    /**
     * 是否是空桶
     */
    public boolean isEmptyBucket() {
        return this.isEmptyBucket;
    }

    /**
     * 解析子数据中的关键字段和额外字段.
     */
    public void parseCMSDataItem(AdStDataItem item) {
        if (item == null) {
            return;
        }

        this.mDataType = item.dataType;
        this.mTestId = item.testId;
        this.mTestDataId = item.testDataId;
        this.mDataId = item.dataId;
        this.mCmsEvt = item.cmsEvt;
        this.mAppKey = item.appKey;
        this.mInvokeType = item.invokeType;
        this.mCacheCount = item.adCacheCnt;

        if (StringUtil.isNotEmpty(item.priority)) {
            this.supportDataMap.put("priority", item.priority);
        }

        if (StringUtil.isNotEmpty(item.chkSum)) {
            this.supportDataMap.put("chkSum", item.chkSum);
        }

        // Both times are parsed in one block, so a bad startTime such as "abc" also skips endTime;
        // the NumberFormatException message is reported under "parse".
        try {
            if (StringUtil.isNotEmpty(item.startTime)) {
                this.mStartTime = Long.parseLong(item.startTime);
            }

            if (StringUtil.isNotEmpty(item.endTime)) {
                this.mEndTime = Long.parseLong(item.endTime);
            }
        } catch (Throwable t) {
            HashMap<String, String> ext = new HashMap<>(8);
            ext.put("msg", "parse_time:" + t.getMessage());
            AlnoLixReporter.getInstance().reportError("parse",
                    ext
            );
        }

        // parse extra data
        parseExtraData(item);
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public void setBizDataList(List<T> bizDataList) {
        this.mBizDataList = bizDataList;
    }

    public void setCacheCount(String cacheCount) {
        this.mCacheCount = cacheCount;
    }

    public void setCmsEvt(String cmsEvt) {
        this.mCmsEvt = cmsEvt;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    /**
     * queryData sets this for items that StrategyDataUtils reports as empty buckets.
     */
    public void setEmptyBucket(boolean isEmptyBucket) {
        this.isEmptyBucket = isEmptyBucket;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setInvokeType(String invokeType) {
        this.mInvokeType = invokeType;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setTestDataId(String testDataId) {
        this.mTestDataId = testDataId;
    }

    public void setTestId(String testId) {
        this.mTestId = testId;
    }
}
