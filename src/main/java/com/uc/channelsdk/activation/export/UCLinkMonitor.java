/*
 * Tracks one link-driven launch as a single record that moves through fixed states, and reports
 * each accepted step through UcLinkMonitorStatHelper. onMainActivityCreate creates the record, or
 * reuses it, once a link and a business type are found; onStartPermissionDialogShow can create one
 * without any link. Every later hook advances the record only from its expected predecessor state:
 * activity create, then 1012, then start biz, then finish biz; or permission shown, permission
 * finished, BuWang request, link received, then start biz. Calls made out of order, or before a
 * record exists, are ignored. All state lives in one shared instance, and init must supply the
 * IPackageMonitor before the creating hooks do anything.
 */
package com.uc.channelsdk.activation.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.monitor.RecordStateEnum;
import com.uc.channelsdk.monitor.UcLinkMonitorRecord;
import com.uc.channelsdk.monitor.UcLinkMonitorStatHelper;
import com.uc.channelsdk.monitor.UcLinkMonitorUtil;

import java.util.HashMap;

/**
 * 1，记录激活和启动流程
 * 2，通过事件上报
 */
public class UCLinkMonitor {
    // 冷启标记
    private boolean coldStart = true;
    // onApplicationCreate()调用时记录的时间
    private long applicationCreateTime = -1;
    // 当前监控的启动记录
    private UcLinkMonitorRecord currentRecord;
    // 包监控接口
    private IPackageMonitor packageMonitor;
    // 监控APP的相关信息
    private HashMap<String, String> packageInfo = new HashMap<String, String>();

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static UCLinkMonitor instance;

    public static UCLinkMonitor getInstance() {
        if (null == instance) {
            // 懒加载，在第一次获取实例时才创建
            instance = new UCLinkMonitor();
        }
        return instance;
    }

    /**
     * 获取App的相关信息
     *
     * @return
     */
    public HashMap<String, String> getPackageInfo() {
        // Returns the live map rather than a copy, so changes made through updatePackageInfo show
        // up here.
        return packageInfo;
    }

    /**
     * 获取监控接口
     *
     * @return
     */
    public IPackageMonitor getPackageMonitor() {
        return packageMonitor;
    }

    /**
     * 初始化
     *
     * @param monitor
     */
    public void init(IPackageMonitor monitor) {
        // A later call replaces the monitor. While it is null, onMainActivityCreate,
        // onReceiveUCLink and onStartPermissionDialogShow do nothing.
        packageMonitor = monitor;
    }

    /**
     * 记录APP启动时间
     */
    public void onApplicationCreate() {
        // A second call overwrites the earlier time.
        applicationCreateTime = System.currentTimeMillis();
    }

    /**
     * 业务处理UcLink完成之后
     * 记录事件状态
     */
    public void onBusinessEnd() {
        if (null == currentRecord) {
            return;
        }
        // 只有当前状态是启动业务时，才更新为完成状态
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_START_BIZ) {
            return;
        }
        // 更新记录状态，并上报
        currentRecord.setCurrentState(RecordStateEnum.EVENT_FINISH_BIZ);
        // Only a record whose state is EVENT_START_BIZ reaches this point, so finish is reported
        // at most once per start.
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * 业务开始处理UcLink时
     * 记录当前状态
     *
     * @param biz 业务类型
     */
    public void onBusinessStart(String biz) {
        if (null == currentRecord) {
            return;
        }
        // 只有在1012事件或收到UcLink之后，才更新为启动业务
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_1012 && currentRecord.getCurrentState() != RecordStateEnum.EVENT_RECEIVE_UCLINK) {
            return;
        }

        // 更新记录状态，并上报
        currentRecord.setCurrentState(RecordStateEnum.EVENT_START_BIZ);
        // Start biz can follow either the activity path (via EVENT_1012) or the permission path
        // (via EVENT_RECEIVE_UCLINK).
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * 1012事件
     * 记录当前状态
     */
    public void onEvent1012() {
        if (null == currentRecord) {
            return;
        }
        // 只有当前状态是onActivityCreate之后，才能更新当前状态
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_ACTIVITY_CREATE) {
            return;
        }
        // 更新记录状态，并上报
        currentRecord.setCurrentState(RecordStateEnum.EVENT_1012);
        // Only a record created or refreshed by onMainActivityCreate is in EVENT_ACTIVITY_CREATE,
        // so this event does nothing on the permission path.
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * 权限弹窗完成
     * 记录当前状态
     */
    public void onFinishPermissionDialog() {
        if (null == currentRecord) {
            return;
        }
        // 只有当前状态是开始弹窗之后，才能更新当前状态为弹窗完成
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_START_SHOW_PERMISSION) {
            return;
        }
        // 更新记录状态，并上报
        currentRecord.setCurrentState(RecordStateEnum.EVENT_FINISH_SHOW_PERMISSION);
        // The record must have gone through onStartPermissionDialogShow first.
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * onActivityCreate
     *
     * @param mainActivity
     */
    public void onMainActivityCreate(Activity mainActivity) {
        // The flag is read and cleared before any early return, so only the very first call can
        // ever see a cold start.
        boolean isColdStart = coldStart;
        // 只有首次调用视为冷启动
        coldStart = false;
        if (null == packageMonitor) {
            return;
        }
        // 得到Intent对象
        Intent data = mainActivity.getIntent();
        if (null == data) {
            return;
        }
        // 是否有数据的标记
        boolean hasData = false;
        // A launch with no data URI is not a failure, so in that case the returns below send no
        // fail stat.
        Uri uri = data.getData();
        if (null != uri) {
            hasData = true;
        }

        // 解析UcLink
        UCLink ucLink = UCLinkParser.parseUCLink(uri);
        if (null == ucLink) {
            if (hasData) {
                UcLinkMonitorStatHelper.statFail("no_uclink");
            }
            return;
        }
        // 解析业务类型
        String biz = packageMonitor.parseBiz(ucLink);
        if (StringUtils.isEmpty(biz)) {
            if (hasData) {
                UcLinkMonitorStatHelper.statFail("no_biz");
            }
            return;
        }

        // 如果是第一次获取UcLink，生成记录
        UcLinkMonitorRecord record = currentRecord;
        if (null == record) {
            record = new UcLinkMonitorRecord();
            record.setBiz(biz);
            record.setSessionID(UcLinkMonitorUtil.generateSessionID(packageMonitor.getUniqueDeviceToken(), mainActivity));
            record.setColdStart(isColdStart);
            if (isColdStart) {
                // 距onApplicationCreate不足10秒时，以其记录的时间为启动时间
                if (System.currentTimeMillis() - applicationCreateTime < 10000) {
                    record.setStartTime(applicationCreateTime);
                } else {
                    record.setStartTime(System.currentTimeMillis());
                }
            } else {
                record.setStartTime(System.currentTimeMillis());
            }
        }

        // 设置UcLink并更新状态，上报
        record.setUcLink(ucLink);
        record.setCallerPkgName(UcLinkMonitorUtil.getCallerPackageName(mainActivity));
        // Overwrites whatever state the record held, so a repeated activity create restarts the
        // sequence at EVENT_ACTIVITY_CREATE.
        record.setCurrentState(RecordStateEnum.EVENT_ACTIVITY_CREATE);
        currentRecord = record;
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * onReceiveUCLink
     * 在开始请求BuWang之后收到UcLink时，更新记录并上报
     *
     * @param ucLink
     */
    public void onReceiveUCLink(UCLink ucLink) {
        if (null == packageMonitor) {
            return;
        }

        if (null == ucLink) {
            return;
        }
        if (null == currentRecord) {
            return;
        }
        // 只有当前状态是开始请求BuWang时才处理
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_START_REQUEST_BUWANG) {
            return;
        }

        // 获取业务
        String biz = packageMonitor.parseBiz(ucLink);
        if (StringUtils.isEmpty(biz)) {
            return;
        }
        // The business parsed from the received link replaces any biz the record held before.
        currentRecord.setBiz(biz);
        // 更新状态并上报
        currentRecord.setUcLink(ucLink);
        currentRecord.setCurrentState(RecordStateEnum.EVENT_RECEIVE_UCLINK);
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
        // Stored only after the report has been sent.
        currentRecord.setReceiveUClinkTime(System.currentTimeMillis());

    }

    /**
     * 展示权限弹窗
     */
    public void onStartPermissionDialogShow() {
        if (null == packageMonitor) {
            return;
        }

        // 还没有记录时，按冷启动新建一条
        if (null == currentRecord) {
            // Created with a null activity for the session ID, no biz, and applicationCreateTime
            // as its start, which is -1 if onApplicationCreate was never called.
            UcLinkMonitorRecord record = new UcLinkMonitorRecord();
            record.setSessionID(UcLinkMonitorUtil.generateSessionID(packageMonitor.getUniqueDeviceToken(), null));
            record.setColdStart(true);
            record.setStartTime(applicationCreateTime);
            currentRecord = record;
        }
        // 以onActivityCreate时解析的UcLink为准
        if (StringUtils.isEmpty(currentRecord.getBiz())) {
            // 没有业务类型时，标记为新激活
            currentRecord.setNewActive(true);
            // 更新状态并上报
            currentRecord.setCurrentState(RecordStateEnum.EVENT_START_SHOW_PERMISSION);
            UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
        }
    }

    /**
     * 开始请求BuWang
     * 更新状态
     */
    public void onStartRequestBuWang() {
        if (null == currentRecord) {
            return;
        }

        // 必须在弹窗完成之后，才能更新状态
        if (currentRecord.getCurrentState() != RecordStateEnum.EVENT_FINISH_SHOW_PERMISSION) {
            return;
        }

        // 更新状态，并上报
        currentRecord.setCurrentState(RecordStateEnum.EVENT_START_REQUEST_BUWANG);
        // The record must already be in EVENT_FINISH_SHOW_PERMISSION.
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord);
    }

    /**
     * 启动完成
     */
    public void onStartUpFinish() {
        if (null == currentRecord) {
            return;
        }

        // 上报
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord, RecordStateEnum.EVENT_START_FINISH);
    }

    /**
     * URL T0事件
     */
    public void onUrlT0Event() {
        if (null == currentRecord) {
            return;
        }

        // 上报
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord, RecordStateEnum.EVENT_URL_T0);
    }

    /**
     * URL T1事件
     */
    public void onUrlT1Event() {
        if (null == currentRecord) {
            return;
        }

        // 上报
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord, RecordStateEnum.EVENT_URL_T1);
    }

    /**
     * URL T2事件
     */
    public void onUrlT2Event() {
        if (null == currentRecord) {
            return;
        }

        // 上报
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord, RecordStateEnum.EVENT_URL_T2);
    }

    /**
     * URL T3事件
     */
    public void onUrlT3Event() {
        if (null == currentRecord) {
            return;
        }

        // 上报
        UcLinkMonitorStatHelper.statRecordStatus(currentRecord, RecordStateEnum.EVENT_URL_T3);
    }

    /**
     * 设置APP的相关信息
     *
     * @param key
     * @param value
     */
    public void updatePackageInfo(String key, String value) {
        // Same HashMap rules apply: a repeated key overwrites its earlier value.
        packageInfo.put(key, value);
    }

    /**
     * 包监控接口
     */
    public interface IPackageMonitor {
        /**
         * 获取唯一的device token
         *
         * @return
         */
        String getUniqueDeviceToken();

        /**
         * 解析业务类型
         *
         * @param ucLink
         * @return
         */
        String parseBiz(UCLink ucLink);

        /**
         * 统计APP信息
         *
         * @param params
         */
        void onAppStat(HashMap<String, String> params);
    }
}
