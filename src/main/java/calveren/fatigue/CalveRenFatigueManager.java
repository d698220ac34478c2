/*
 * Tracks one active card task at a time and decides whether its card may be shown. The task record
 * and the consumed task ids are kept as JSON in preferences. The constructor seeds the consumed
 * sets from CalveRenCmsReader, then loads the saved record and adds a start day when the calendar
 * day has changed. isEntryAllowed is the entry point: it may call switchTask to replace the
 * current task, which marks the old one consumed, and then checks isTaskEligible and
 * passesFatigue. Exceeding a limit finishes the task, and onCardDisplayed raises the display count
 * that the limits compare against.
 */
package calveren.fatigue;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.feedback.CalveRenFeedback;
import com.alrivik.feature.integration.calveren.fatigue.CalveRenFatigueData;

import app.calveren.EnableConfigManager;

import app.context2.AppContextHolder;
import media.util.DateUtils2;

import cmsutil.Clock2;

import app.prefs2.PrefsUtil;

import app.obmedor.CalveRenCmsReader;

import collectionutil.CollectionUtils;

import app.util5.StringUtils2;

import app.logging2.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务疲劳度管理器
 **/
public class CalveRenFatigueManager {
    /**
     * Current task record. The constructor always leaves it non-null, and switchTask and
     * resetFatigueData replace it with a fresh object.
     */
    private CalveRenFatigueData fatigueData;
    /**
     * Consumed ids for tasks that do not depend on login. recordConsumed adds every task's id
     * here, whether or not the task depends on login.
     */
    private final Set<Long> consumedTaskIds = new HashSet<>();
    /**
     * Holds "taskId|uid" keys for login-dependent tasks, so the same task counts as consumed
     * separately for each account.
     */
    private final Set<String> consumedTaskKeys = new HashSet<>();

    public CalveRenFatigueManager(){
        // The consumed-task sets start from the ended task ids supplied by CalveRenCmsReader.
        // Keys of the form "taskId|uid" are for tasks that depend on login.
        Set<Long> endedTaskLongIds = CalveRenCmsReader.getEndedCardTaskLongIds();
        if(endedTaskLongIds != null && !CollectionUtils.isEmpty(endedTaskLongIds)){
            consumedTaskIds.addAll(endedTaskLongIds);
        }
        Set<String> endedTaskIds = CalveRenCmsReader.getEndedCardTaskIds();
        if (endedTaskIds != null && !CollectionUtils.isEmpty(endedTaskIds)) {
            consumedTaskKeys.addAll(endedTaskIds);
        }

        // Loads the saved record JSON. A blank or unparsable value leaves fatigueData null, so a
        // fresh record is created below.
        String fatigueDataStr = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1","961799D974162953A761511F1D4D1649","");
        if (StringUtils2.isNotBlank(fatigueDataStr)) {
            try {
                this.fatigueData = JSON.parseObject(fatigueDataStr, CalveRenFatigueData.class);
            } catch (Exception ignore) {}
        }
        if (fatigueData == null) {
            fatigueData = new CalveRenFatigueData();
        }else{
            //如果不在同一天，需要增加启动天+1
            long nowTime = System.currentTimeMillis();
            // startDayPlus is called once per startup on a new day, so a gap of several days still
            // adds only one step. The counter therefore counts startup days, not elapsed days.
            if (!DateUtils2.isSameDay(nowTime, fatigueData.getLastStartupTime())) {
                fatigueData.startDayPlus();
            }
            // Only a loaded record is updated and saved here, so the next startup compares against
            // this time. A fresh record is not saved until switchTask or onCardDisplayed runs.
            fatigueData.setLastStartupTime(nowTime);
            saveFatigueData();
        }

        Logger2.log("当前卡片任务数据："+JSON.toJSONString(fatigueData));
    }

    /**
     * Returns false when the display start time is still in the future, or on any exception.
     * Otherwise it rejects only when the held task is this cms task and that task is consumed or
     * its start day is below startActiveDay. For example, start day 2 with startActiveDay 3 gives
     * false, while a different held task always passes this check.
     */
    private boolean isTaskEligible(@NonNull CalveRenCommonCmsData cmsData) {
        try {
            if (fatigueData == null) {
                return false;
            }

            // An unparsable or non-positive displayStartTime is ignored rather than blocking the
            // task.
            if (!TextUtils.isEmpty(cmsData.displayStartTime)) {
                try {
                    long dst = Long.parseLong(cmsData.displayStartTime);
                    if (dst > 0 && System.currentTimeMillis() < dst) {
                        return false;
                    }
                } catch (Exception ignore) {}
            }

            return !(fatigueData.getTaskId() == cmsData.taskId
                    && (isTaskConsumed(cmsData.taskId, cmsData.dependUserLogin) || fatigueData.getStarDay() < cmsData.startActiveDay));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A task is treated as login-dependent only when dependUserLogin is exactly "true". Such tasks
     * are looked up by taskId|uid and count as consumed while no user is logged in. All other
     * tasks are looked up by id alone.
     */
    private boolean isTaskConsumed(long taskId, String dependUserLogin) {
        if (TextUtils.equals(dependUserLogin, "true")) {
            String uid = AccountManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return true;
            }
            String key = taskId + "|" + uid;
            return consumedTaskKeys.contains(key);
        }
        return consumedTaskIds.contains(taskId);
    }

    /**
     * Adds the task to the in-memory sets and writes each changed set as JSON to preferences. The
     * id set is rewritten for every task, but the key set only for login-dependent ones.
     */
    private void recordConsumed(long taskId, String dependUserLogin) {
        if (TextUtils.equals(dependUserLogin, "true")) {
            String key = taskId + "|" + AccountManager.getInstance().getUid();
            consumedTaskKeys.add(key);
            String json = JSON.toJSONString(consumedTaskKeys);
            PrefsUtil.putStringIn(AppContextHolder.getContext(),
                    "839741E580CC4DA1","AADB9BAFC0573864D1DB1D4158E6D134",json == null ? "" : json);
        }
        consumedTaskIds.add(taskId);
        String json = JSON.toJSONString(consumedTaskIds);
        PrefsUtil.putStringIn(AppContextHolder.getContext(),
                "839741E580CC4DA1","35EE165A0EA33802DA2FC63D6CE7DDAE",json == null ? "" : json);
    }

    /**
     * 保存任务信息
     */
    private void saveFatigueData(){
        if(fatigueData==null){
            return;
        }
        // Overwrites the whole record under the same key the constructor reads it from.
        PrefsUtil.putStringIn(AppContextHolder.getContext(),
                "839741E580CC4DA1","961799D974162953A761511F1D4D1649",JSON.toJSONString(fatigueData));
    }

    /**
     * 判断任务是否还存在疲劳度
     */
    private boolean passesFatigue(@NonNull CalveRenCommonCmsData cmsData) {
        // Returns the inverse of isFatigueExceeded, with a side effect: an exceeded task is
        // finished before false is returned. Any exception also denies the card.
        try {
            if (fatigueData == null) {
                return true;
            }
            boolean isFatigueExist = isFatigueExceeded(cmsData);
            if(isFatigueExist){
                // Finishing marks the task consumed and resets the record, so later entry checks
                // reject the task through isTaskConsumed.
                finishCurrentTask();
            }
            return !isFatigueExist;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 卡片被展示的时候调用，次数+1
     */
    public void onCardDisplayed() {
        if(fatigueData == null){
            return;
        }
        // This count is compared against cmsData.displayCount in isFatigueExceeded. It is saved
        // immediately so it survives restarts.
        fatigueData.addAlreadyDisplayCount();
        saveFatigueData();
    }

    /**
     * 切换任务
     * @param taskId 任务id
     * @param isBwTask 是否为bw任务
     * @param priority 优先级
     * @param dependUserLogin 是否依赖登录
     */
    public void switchTask(long taskId, boolean isBwTask, String priority, String dependUserLogin) {
        // Does nothing when the target task is already consumed or is already the current task.
        if (isTaskConsumed(taskId, dependUserLogin)) {
            return;
        }
        if (fatigueData == null || fatigueData.getTaskId() == taskId) {
            return;
        }
        // Id 0 is treated as no current task, so only a real previous task is recorded as consumed
        // and reported as replaced.
        if (fatigueData.getTaskId() != 0) {
            recordConsumed(fatigueData.getTaskId(), fatigueData.getDependUserLogin());
            //新任务替换旧任务，当前旧任务被消耗,上报
            CalveRenFeedback.report(
                    CalveRenConfig.ConsumeType.HIGH_PRIORITY_COVER_CONSUME.getDesc(),
                    String.valueOf(fatigueData.getTaskId()), System.currentTimeMillis(), 0);
        }
        fatigueData = null;
        // The new record drops the old display count. It starts the new task at start day 1 with
        // the current time as its last startup.
        fatigueData = new CalveRenFatigueData();
        fatigueData.setTaskId(taskId);
        fatigueData.setBwTask(isBwTask);
        fatigueData.setDependUserLogin(dependUserLogin);
        // A null priority is stored as "0", the same default getPriority returns when there is no
        // record.
        if (priority == null) {
            priority = "0";
        }
        fatigueData.setPriority(priority);
        fatigueData.setStarDay(1);
        fatigueData.setLastStartupTime(System.currentTimeMillis());
        saveFatigueData();
    }

    /**
     * The priority of the task the record belongs to, as switchTask stored it ("0" when none was
     * given).
     */
    public String getCurrentPriority() {
        return fatigueData.getPriority();
    }

    /**
     * Replaces the record with a fresh one and blanks the saved record plus another key in the
     * same preference file, so the next constructor also starts fresh. The consumed sets are kept.
     */
    public void resetFatigueData() {
        fatigueData = new CalveRenFatigueData();
        PrefsUtil.putStringIn(AppContextHolder.getContext(),
                "839741E580CC4DA1","961799D974162953A761511F1D4D1649","");
        PrefsUtil.putStringIn(AppContextHolder.getContext(),
                "839741E580CC4DA1","217AF2646900561BB02E5EA9EC7E59B2","");

    }

    /**
     * Order matters here. recordConsumed must read the record's dependUserLogin before
     * resetFatigueData discards the record.
     */
    public void finishCurrentTask() {
        long taskId = getTaskId();
        recordConsumed(taskId, fatigueData != null ? fatigueData.getDependUserLogin() : "false");
        resetFatigueData();
    }

    /**
     * 判断是否允许进入卡片
     * @param cmsData 任务数据
     * @param fromBw 是否来自bw
     */
    public boolean isEntryAllowed(CalveRenCommonCmsData cmsData, boolean fromBw) {
        // After these denials, three paths follow: a bw entry, a cms entry for the task already
        // held, and a cms entry for another task.
        if (cmsData == null || fatigueData == null || !EnableConfigManager.getInstance().isEnabled() || EnableConfigManager.getInstance().isBlacklisted(cmsData.taskId)) {
            return false;
        }
        if (fromBw) {
            // While a bw task is held, a bw entry passes only for that same task, still unconsumed
            // and within its fatigue limits. Another bw task cannot replace it.
            if (fatigueData.isBwTask() && fatigueData.getTaskId() != 0) {
                Logger2.log("integrate card:entryAllow fromBw is bw current");
                return fatigueData.getTaskId() == cmsData.taskId && !isTaskConsumed(cmsData.taskId, cmsData.dependUserLogin) && passesFatigue(cmsData);
            }
            boolean taskCanStart = !isTaskConsumed(cmsData.taskId, cmsData.dependUserLogin);
            Logger2.log("integrate card:entryAllow fromBw taskCanStart" + taskCanStart);
            boolean acquire = false;
            if (taskCanStart) {
                // Switching first makes this task current, marking any previous task consumed. The
                // eligibility and fatigue checks then run against a fresh record, unless the task
                // was already held.
                switchTask(cmsData.taskId, true, String.valueOf(cmsData.priority), cmsData.dependUserLogin);
                acquire = isTaskEligible(cmsData) && passesFatigue(cmsData);
            }
            Logger2.log("integrate card:entryAllow fromBw allow:" + acquire);
            return acquire;
        }
        // When the task is already held, the checks run without switching, so the display count
        // and start day carry over.
        if (fatigueData.getTaskId() == cmsData.taskId) {
            Logger2.log("integrate card:entryAllow same task id");
            if (fatigueData.isBwTask() && fatigueData.getTaskId() != 0) {
                int currentPriority = Integer.parseInt(fatigueData.getPriority() == null ? "0" : fatigueData.getPriority());
                // The non-null check reads the cms priority, but the value parsed is the stored
                // priority.
                if (Integer.parseInt(cmsData.getPriority() != null ? fatigueData.getPriority() : "0") > currentPriority) {
                    Logger2.log("integrate card task id 一致:cms priority < bw priority");
                    return false;
                }
            }
            return !isTaskConsumed(cmsData.taskId, cmsData.dependUserLogin) && isTaskEligible(cmsData) && passesFatigue(cmsData);
        }
        Logger2.log("integrate card:entryAllow not same task id");
        // A held bw task blocks a different cms task whose priority number is larger. With a
        // stored priority of 2, cms priority 5 returns false, while cms priority 1 goes on to
        // switch.
        if (fatigueData.isBwTask() && fatigueData.getTaskId() != 0) {
            int currentPriority = Integer.parseInt(fatigueData.getPriority() == null ? "0" : fatigueData.getPriority());
            if (Integer.parseInt(cmsData.getPriority() != null ? cmsData.getPriority() : "0") > currentPriority) {
                Logger2.log("integrate card:cms priority < bw priority");
                return false;
            }
        }
        boolean taskCanStart = !isTaskConsumed(cmsData.taskId, cmsData.dependUserLogin);
        Logger2.log("integrate card:entryAllow not same task id taskCanStart" + taskCanStart);
        boolean acquire = false;
        if (taskCanStart) {
            // The switch marks the held task consumed and reports it even when the eligibility
            // check that follows fails.
            switchTask(cmsData.taskId, false, String.valueOf(cmsData.priority), cmsData.dependUserLogin);
            acquire = isTaskEligible(cmsData) && passesFatigue(cmsData);
        }
        Logger2.log("integrate card:entryAllow not same task id allow" + acquire);
        return acquire;
    }

    /**
     * Each getter falls back when there is no record: count 0, priority "0", start day 1, task id
     * 0, and not a bw task.
     */
    public int getAlreadyDisplayCount() {
        if (fatigueData != null) {
            return fatigueData.getAlreadyDisplayCount();
        }
        return 0;
    }

    public String getPriority() {
        if (fatigueData == null) {
            return "0";
        }
        return fatigueData.getPriority();
    }

    public int getStarDay() {
        if (fatigueData == null) {
            return 1;
        }
        return fatigueData.getStarDay();
    }

    public long getTaskId() {
        if (fatigueData == null) {
            return 0;
        }
        return fatigueData.getTaskId();
    }

    public boolean isBwTask() {
        if (fatigueData == null) {
            return false;
        }
        return fatigueData.isBwTask();
    }

    /**
     * 是否超出卡片任务的疲劳度
     */
    public boolean isFatigueExceeded(CalveRenCommonCmsData cmsData) {
        if (fatigueData == null ||  cmsData == null) {
            return false;
        }
        Logger2.log("当前卡片任务疲劳度数据，启动天：" + fatigueData.getStarDay()
                + "|开始天：" + cmsData.startActiveDay
                + "|允许展示天数：" + cmsData.activeDays
                + "|已经展示次数：" + fatigueData.getAlreadyDisplayCount()
                + "|允许展示次数：" + cmsData.displayCount);

        // Limits apply only to the held task, so a different task id never counts as exceeded.
        if (fatigueData.getTaskId() != cmsData.taskId) {
            return false;
        }
        // The day window ends before activeDays plus startActiveDay. For example, startActiveDay 2
        // with activeDays 3 allows start days 2 to 4 and trips at day 5.
        boolean isDayOver = fatigueData.getStarDay() >= cmsData.activeDays + cmsData.startActiveDay;

        // endTime is compared with Clock2.now(), while the display times below use
        // System.currentTimeMillis(). An endTime of 0 or less means no limit.
        boolean isTimeOver = cmsData.endTime > 0 && Clock2.now() > cmsData.endTime;

        // The count limit trips once the card has been shown displayCount times. For example,
        // displayCount 3 trips after the third onCardDisplayed, and displayCount 0 trips at once.
        boolean isCountOver = cmsData.displayCount <= fatigueData.getAlreadyDisplayCount();

        boolean displayOver = false;
        if( !TextUtils.isEmpty(cmsData.displayEndTime) ) {
            // An unparsable or non-positive displayEndTime leaves displayOver false.
            long displayEndTime = 0 ;
            try {
                displayEndTime = Long.parseLong(cmsData.displayEndTime);
            }catch (Exception e){}
            if( displayEndTime > 0 ) {
                displayOver = System.currentTimeMillis() > displayEndTime;
            }
        }

        //统计数据
        if (isDayOver) {
            //天数到期消耗，上报
            CalveRenFeedback.report(
                    CalveRenConfig.ConsumeType.DAY_OVER_CONSUME.getDesc(),
                    String.valueOf(cmsData.taskId),
                    System.currentTimeMillis(),
                    0);
        }else if (isTimeOver || displayOver){
            //时间过期消耗，上报
            CalveRenFeedback.report(
                    CalveRenConfig.ConsumeType.TIME_OVER_CONSUME.getDesc(),
                    String.valueOf(cmsData.taskId),
                    System.currentTimeMillis(),
                    0);
        }else {
            if (isCountOver) {
                //次数过期消耗，上报
                CalveRenFeedback.report(
                        CalveRenConfig.ConsumeType.COUNT_OVER_CONSUME.getDesc(),
                        String.valueOf(cmsData.taskId),
                        System.currentTimeMillis(),
                        0);
            }
        }

        // At most one consume reason is reported per call, in the order day, time, count. The
        // result is still true if any limit tripped, and every such call reports again.
        return isDayOver || isTimeOver|| isCountOver || displayOver;
    }

}
