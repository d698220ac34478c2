/*
 * Gathers CMS tracking parameters from either a whole CMSData or a single CMSDataItem, together
 * with a source name. Instances come only from create, fromData or fromItem. Every field is copied
 * once at build time and then read through getters; withMidList is the one chainable override. Mid
 * ids are flattened into one '@'-wrapped string.
 */
package cmsdata;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import app.util5.StringUtils2;

import java.util.List;

/**
 * 从CMS数据构建参数的工具
 */

public class CmsTrackBuilder {
    private String sourceName;
    private String testId;
    private String testDataId;
    private String dataId;
    private String appKey;
    private String cmsEvt;
    private String priority;
    private String traceId;
    private String midList;

    private static String joinMids(List<String> mids) {
        if (mids == null || mids.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("@");
        for (String mid : mids) {
            if (StringUtils2.isNotEmpty(mid)) {
                sb.append(mid).append("@");
            }
        }
        return sb.toString();
    }

    private CmsTrackBuilder(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Only the source name is set; every other field stays null unless withMidList is called.
     */
    public static CmsTrackBuilder create(@NonNull String sourceName) {
        return new CmsTrackBuilder(sourceName);
    }

    public static CmsTrackBuilder fromData(@NonNull String sourceName,
                                           @NonNull CMSData data) {
        CmsTrackBuilder builder = new CmsTrackBuilder(sourceName);
        builder.testId = data.getTestId();
        builder.dataId = data.getDataId();
        builder.appKey = data.getAppKey();
        builder.cmsEvt = data.getCmsEvt();
        // Priority comes from the data's support values under the key "priority", not from a
        // dedicated getter.
        builder.priority = data.getSupportValue("priority");
        builder.testDataId = data.getTestDataId();
        builder.midList = joinMids(data.getMidList());
        return builder;
    }

    public static CmsTrackBuilder fromItem(@NonNull String sourceName,
                                           @NonNull CMSDataItem item) {
        CmsTrackBuilder builder = new CmsTrackBuilder(sourceName);
        builder.testId = item.testId;
        builder.dataId = item.dataId;
        builder.appKey = item.appKey;
        builder.cmsEvt = item.cmsEvt;
        builder.priority = item.priority;
        builder.testDataId = item.testDataId;
        // Only the item path sets traceId; builders from fromData or create leave it null.
        builder.traceId = item.traceId;
        builder.midList = joinMids(item.getMidList());
        return builder;
    }

    public String getTestDataId() {
        return testDataId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public String getDataId() {
        return dataId;
    }

    public String getMidList() {
        return midList;
    }

    public String getPriority() {
        return priority;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTestId() {
        return testId;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Stores the string exactly as given, without the '@' wrapping that joinMids adds, and returns
     * this for chaining.
     */
    public CmsTrackBuilder withMidList(String midList) {
        this.midList = midList;
        return this;
    }
}
