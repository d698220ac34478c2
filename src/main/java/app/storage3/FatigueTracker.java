/*
 * Counts how often content entries are shown and clicked, both in total and per day. It uses those
 * counts, together with a data item's time window and limits, to decide whether an entry may still
 * appear. Records live in an in-memory map keyed by entry id and are saved as JSON strings in the
 * named preferences under the same id. allowEntry loads a record from preferences on first use,
 * recordShow creates or replaces a record, and recordClick only updates a record already in
 * memory. Days are compared as locale-formatted date strings.
 */
package app.storage3;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.alrivik.feature.homepage.operation.HomeOperationCommonFatigueData;

import cmsutil.Clock2;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

public class FatigueTracker {

    private final String logTag;
    
    /**
     * 统计卡片等内容的曝光以及点击次数,以便做逻辑上的过滤控制
     */
    private final HashMap<String, HomeOperationCommonFatigueData> records = new HashMap<>();

    public FatigueTracker(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Returns the date as a string in the default locale's format. Daily counters restart whenever
     * this string differs from the stored day, so a locale change also looks like a new day.
     */
    private String today() {
        DateFormat formatter = DateFormat.getDateInstance();
        Date currentDate = new Date();
        return formatter.format(currentDate);
    }

    /**
     * 当卡片曝光更新疲劳度限制字段
     *
     * @param data 入口数据
     */
    public static void recordShow(
            FatigueTracker tracker,
            HomeOperationCommonCMSData data, String entryId, String prefsName) {
        if (data == null) return;
        HashMap<String, HomeOperationCommonFatigueData> records = tracker.records;
        // A missing record, or one for a different taskId, is replaced by a fresh one, so all
        // counters restart when the task changes.
        if (!records.containsKey(entryId) || records.get(entryId) == null ||
                !TextUtils.equals(records.get(entryId).taskId, data.taskId)) {
            HomeOperationCommonFatigueData homeOperationCommonFatigueData =
                    new HomeOperationCommonFatigueData();
            homeOperationCommonFatigueData.taskId = data.taskId;
            records.put(entryId, homeOperationCommonFatigueData);
        }
        String todayDate = tracker.today();
        records.get(entryId).showTimes = records.get(entryId).showTimes + 1;
        // On the same day the daily count grows by one; any other stored day, including none,
        // restarts it at 1.
        if (TextUtils.equals(records.get(entryId).showDay, todayDate)) {
            records.get(entryId).showTimesDay = records.get(entryId).showTimesDay + 1;
        } else {
            records.get(entryId).showTimesDay = 1;
        }
        records.get(entryId).showDay = todayDate;
        String msg = entryId + " current day shown times:" + records.get(entryId).showTimesDay + "|total shown times:" + records.get(entryId).showTimes;
        ULog.i(tracker.logTag, msg);
        // Each show rewrites the whole record in preferences, under entryId in the prefsName file.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), prefsName, entryId, JSON.toJSONString(records.get(entryId)));
    }

    /**
     * 当Tab页或者卡片点击需要判断是否在疲劳度范围内
     *
     * @param data 入口数据
     * @return true 继续盘点是否满足条件
     */
    public boolean allowEntry(HomeOperationCommonCMSData data, String prefsName, String entryId) {
        if (data == null) return false;
        // A zero or negative start or end time turns off that bound of the window.
        boolean timeOver = data.endTime > 0 && Clock2.now() > data.endTime;
        boolean cannotStart = data.startTime > 0 && Clock2.now() < data.startTime;
        String debug;
        if (timeOver || cannotStart) {
            debug = "entryAllow timeOver: " + timeOver + "cannotStart:" + cannotStart;
            ULog.i(logTag, debug);
            return false;
        }
        HashMap<String, HomeOperationCommonFatigueData> records = this.records;
        // On the first check of an entry in this tracker, the record comes from preferences.
        // Unreadable JSON counts as no record, and with no record the entry is allowed.
        if (!records.containsKey(entryId) || records.get(entryId) == null) {
            Context context = AppContextHolder.getContext();
            String stringIn = PrefsUtil.getStringIn(context, prefsName, entryId, "");
            HomeOperationCommonFatigueData fatigueDataSp = null;
            if (!TextUtils.isEmpty(stringIn)) {
                try {
                    fatigueDataSp = JSON.parseObject(stringIn,
                            HomeOperationCommonFatigueData.class);

                } catch (Exception e) {
                }
            }

            if (fatigueDataSp == null) {
                debug = "entryAllow HomeOperationCommonFatigueData: null";
                ULog.i(logTag, debug);
                return true;
            }
            records.put(entryId, fatigueDataSp);

        }

        // A stored record from another task does not restrict the new task.
        if (!TextUtils.equals(records.get(entryId).taskId, data.taskId)) {
            String msg = "entryAllow not same";
            ULog.i(logTag, msg);
            return true;
        }

        // Both total limits must be set and not yet reached; parseInt throws on a limit string
        // that is not numeric. Example: with a show limit of 10 and a click limit of 3, showTimes
        // 4 and clickTimes 1 pass; if showTimesDay is 2 today and the daily show limit is 2, the
        // entry is refused.
        if (data.showTimesLimit != null
                && Integer.parseInt(data.showTimesLimit) > records.get(entryId).showTimes
                && data.clickTimesLimit != null
                && Integer.parseInt(data.clickTimesLimit) > records.get(entryId).clickTimes) {
            if (!TextUtils.equals(records.get(entryId).showDay, today())) {
                String msg = "entryAllow not show same day";
                ULog.i(logTag, msg);
                return true;
            }
            // A missing daily show limit counts as reached.
            boolean showAllowPerDay = data.showTimesLimitDay != null &&
                    Integer.parseInt(data.showTimesLimitDay) > records.get(entryId).showTimesDay;
            if (!showAllowPerDay) {
                String msg = "entryAllow show limit per day" + records.get(entryId).showTimesDay;
                ULog.i(logTag, msg);
                return false;
            }
            // With no click recorded today, the daily click limit is not checked.
            if (!TextUtils.equals(records.get(entryId).clickDay, today())) {
                String msg = "entryAllow not click same day";
                ULog.i(logTag, msg);
                return true;
            }
            boolean clickAllowPerDay = data.clickTimesLimitDay != null &&
                    Integer.parseInt(data.clickTimesLimitDay) > records.get(entryId).clickTimesDay;
            String msg = "entryAllow click allow:" + clickAllowPerDay + " click:" + records.get(entryId).clickTimesDay;
            ULog.i(logTag, msg);
            return clickAllowPerDay;
        }

        // Reached when either total limit is missing or used up; the method returns false in this
        // case.
        boolean underShowLimit = data.showTimesLimit != null &&
                Integer.parseInt(data.showTimesLimit) > records.get(entryId).showTimes;
        String msg = "entryAllow total over:" + underShowLimit;
        ULog.i(logTag, msg);
        return false;
    }

    /**
     * Counts a click for key. A record for that key must already be in memory from recordShow or
     * allowEntry, or nothing is counted or saved. Daily clicks restart at 1 on a new day, as daily
     * shows do.
     */
    public void recordClick(String prefsName, String key) {
        String msg = "updateFatigueDateAfterClickSync:" + (key != null ? key : "");
        ULog.i(logTag, msg);
        HashMap<String, HomeOperationCommonFatigueData> records = this.records;
        if (records.get(key) != null) {
            String todayString = today();
            records.get(key).clickTimes = records.get(key).clickTimes + 1;
            if (TextUtils.equals(records.get(key).clickDay, todayString)) {
                records.get(key).clickTimesDay = records.get(key).clickTimesDay + 1;
            } else {
                records.get(key).clickTimesDay = 1;
            }
            records.get(key).clickDay = todayString;
            String message = key + " current day click times:" + records.get(key).clickTimesDay + "|total click times:" + records.get(key).clickTimes;
            ULog.i(logTag, message);
            PrefsUtil.putStringIn(
                    AppContextHolder.getContext(),
                    prefsName, key, JSON.toJSONString(records.get(key)));
        }

    }
}
