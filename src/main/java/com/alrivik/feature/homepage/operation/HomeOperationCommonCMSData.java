/*
 * Holds one homepage operation entry delivered through the CMS SDK, with fastjson mapping each
 * JSON key named in the annotations onto a public field. Limits, sizes, priority and repeat
 * settings are kept as the raw strings received, while start_time and end_time are read as longs.
 * equals and hashCode compare entries by content rather than by identity, so two separately parsed
 * copies of the same entry count as equal.
 */
package com.alrivik.feature.homepage.operation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HomeOperationCommonCMSData extends BaseCMSBizData {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "enable")
    public String enable;

    @JSONField(name = "show_times_limit")
    public String showTimesLimit;

    @JSONField(name = "click_times_limit")
    public String clickTimesLimit;

    @JSONField(name = "show_times_limit_day")
    public String showTimesLimitDay;

    @JSONField(name = "click_times_limit_day")
    public String clickTimesLimitDay;

    @JSONField(name = "lottie_dest_path")
    public String lottieDestPath;

    @JSONField(name = "lottie_repeat_time")
    public String lottieRepeatTime;

    @JSONField(name = "lottie_size")
    public String lottieSize;

    @JSONField(name = "lottie_url")
    public String lottieUrl;

    @JSONField(name = "priority")
    public String priority;

    @JSONField(name = "lottie_end_status")
    public String lottieEndStatus;

    /**
     * One of only two numeric fields; if the JSON has no start_time it stays 0, and the same holds
     * for endTime.
     */
    @JSONField(name = "start_time")
    public long startTime;

    @JSONField(name = "end_time")
    public long endTime;

    @JSONField(name = "ai_tool_key")
    public String aiToolKey;

    @JSONField(name = "task_id")
    public String taskId;

    /**
     * Compares every field except key, lottieDestPath and aiToolKey, and none inherited from
     * BaseCMSBizData, so entries that differ only in those still count as equal. TextUtils.equals
     * treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeOperationCommonCMSData)) return false;
        HomeOperationCommonCMSData cmsData = (HomeOperationCommonCMSData) o;
        return TextUtils.equals(enable, cmsData.enable) &&
                TextUtils.equals(lottieUrl, cmsData.lottieUrl) &&
                TextUtils.equals(showTimesLimit, cmsData.showTimesLimit) &&
                TextUtils.equals(clickTimesLimit, cmsData.clickTimesLimit) &&
                TextUtils.equals(showTimesLimitDay, cmsData.showTimesLimitDay) &&
                TextUtils.equals(clickTimesLimitDay, cmsData.clickTimesLimitDay) &&
                TextUtils.equals(lottieRepeatTime, cmsData.lottieRepeatTime) &&
                TextUtils.equals(lottieEndStatus, cmsData.lottieEndStatus) &&
                startTime == cmsData.startTime &&
                endTime == cmsData.endTime &&
                TextUtils.equals(priority, cmsData.priority) &&
                TextUtils.equals(lottieSize, cmsData.lottieSize) &&
                TextUtils.equals(taskId, cmsData.taskId);
    }

    @Override
    public int hashCode() {
        // Sums the hashes of eleven string fields, all of which equals also compares, so equal
        // entries always hash alike. A null field adds 0 and the sum may wrap on overflow. Because
        // addition ignores order, swapping values between two fields gives the same hash.
        int result = (enable == null ? 0 : enable.hashCode());
        result += (taskId == null ? 0 : taskId.hashCode());
        result += (lottieUrl == null ? 0 : lottieUrl.hashCode());
        result += (showTimesLimit == null ? 0 : showTimesLimit.hashCode());
        result += (clickTimesLimit == null ? 0 : clickTimesLimit.hashCode());
        result += (showTimesLimitDay == null ? 0 : showTimesLimitDay.hashCode());
        result += (clickTimesLimitDay == null ? 0 : clickTimesLimitDay.hashCode());
        result += (lottieRepeatTime == null ? 0 : lottieRepeatTime.hashCode());
        result += (priority == null ? 0 : priority.hashCode());
        result += (lottieSize == null ? 0 : lottieSize.hashCode());
        result += (lottieEndStatus == null ? 0 : lottieEndStatus.hashCode());
        return result;
    }
}
