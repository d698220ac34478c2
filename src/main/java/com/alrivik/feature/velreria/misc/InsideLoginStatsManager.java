/*
 * Tracks login-authorization flows through Alipay and Taobao and reports their starts and results
 * through InsideStatsHelper, logging each step. One shared instance holds volatile flags for the
 * open Taobao flow, the open Alipay flow, and an Alipay flow nested inside Taobao.
 * beginTaoBaoProcess must run before beginAlipayProcess for the nesting to be noticed. A
 * successful nested Alipay outcome is then held back and reported together with the Taobao result
 * in endTaoBaoProcess. A repeated begin or end call is logged and otherwise ignored.
 */
package com.alrivik.feature.velreria.misc;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;

public class InsideLoginStatsManager {
    public static final String TAG = "[velreria-sdk][login-stats]";

    public static InsideLoginStatsManager getInstance() {
        return SingletonInstance.getInstance();
    }

    private void log(String logContent) {
        ULog.i(TAG, logContent);
    }

    public void beginAlipayProcess(final String startReason) {
        if (mIsInAlipayProcess) {
            log("beginAlipayProcess duplicate start reason: " + startReason);
            return;
        }
        mIsInAlipayProcess = true;
        mAlipayProcessStartReason = startReason;
        log("beginAlipayProcess start reason: " + startReason);

        // authStart reads this manager's Taobao flags, so auth_by is "taobao" when the Alipay flow
        // starts inside an open Taobao flow.
        Map<String, String> params1 = InsideStatsHelper.authStart(InsideStatsHelper.APP_TYPE_ALIPAY, startReason);
        log("" + params1);

        // The reason is kept so that the later Taobao result can report it as its own start
        // reason.
        if (isInTaobaoProcess()) {
            mTaobao2AlipayProcessHasStarted = true;
            mTaobao2AlipayProcessStartReason = startReason;
        }
    }

    /**
     * Opens the Taobao flow without reporting a start. endTaoBaoProcess reports one later if no
     * Alipay flow ran inside it.
     */
    public void beginTaoBaoProcess(final String taoBaoStartFrom) {
        if (mIsInTaoBaoProcess) {
            log("beginTaoBaoProcess duplicate from " + taoBaoStartFrom + ", current is " + mTaoBaoProcessFrom);
            return;
        }
        mIsInTaoBaoProcess = true;
        mTaoBaoProcessFrom = taoBaoStartFrom;

        log("beginTaoBaoProcess: " + taoBaoStartFrom);
    }

    public void endAlipayProcess(final String processName, final boolean isSuccess, final String errorCode, final String errorMsg) {
        if (!mIsInAlipayProcess) {
            log("endAlipayProcess duplicate " + "process name: " + processName + ", success=" + isSuccess + ", code=" + errorCode + ", msg=" + errorMsg);
            return;
        }
        // Inside a Taobao flow, a successful Alipay outcome is only recorded for the Taobao
        // report. A failure, or any outcome outside Taobao, is reported at once.
        if (isInTaobaoProcess() && isSuccess) {
            log("ignore stats in taobao process, and alipay auth is success");
            mTaobao2AlipayProcessSuccessResult = processName;
        } else {
            Map<String, String> params1 = InsideStatsHelper.authResult(InsideStatsHelper.APP_TYPE_ALIPAY, mAlipayProcessStartReason, processName, isSuccess, errorCode, errorMsg, null);
            log("" + params1);
        }

        mIsInAlipayProcess = false;
        mAlipayProcessStartReason = "";
        log("endAlipayProcess " + "process name: " + processName + ", success=" + isSuccess + ", code=" + errorCode + ", msg=" + errorMsg);
    }

    public void endTaoBaoProcess(final String from, final boolean isSuccess, final String errorCode, final String errorMsg) {
        if (!mIsInTaoBaoProcess) {
            log("endTaoBaoProcess duplicate from " + from + ", success=" + isSuccess + ", code=" + errorCode + ", msg=" + errorMsg);
            return;
        }

        // No Alipay flow ran inside this Taobao flow, so both the start and the result are
        // reported here with fixed step names, and the Alipay outcome is marked as none.
        if (!mTaobao2AlipayProcessHasStarted) {
            Map<String, String> params1 = InsideStatsHelper.authStart("taobao", "taobao_101");
            log("" + params1);
            Map<String, String> extParams = new HashMap<>();
            extParams.put("alipay_process_succ_from", "alipay_none");
            Map<String, String> params2 = InsideStatsHelper.authResult("taobao", "taobao_101", isSuccess ? "taobao_201" : "taobao_301", isSuccess, errorCode, errorMsg, extParams);
            log("" + params2);
        } else {
            // The nested Alipay start reason becomes the Taobao start reason. The Alipay success
            // result is empty when the nested flow failed, since only the success branch of
            // endAlipayProcess sets it.
            Map<String, String> extParams = new HashMap<>();
            extParams.put("alipay_process_succ_from", mTaobao2AlipayProcessSuccessResult);
            Map<String, String> params = InsideStatsHelper.authResult("taobao", mTaobao2AlipayProcessStartReason, isSuccess ? "taobao_201" : "taobao_301", isSuccess, errorCode, errorMsg, extParams);
            log("" + params);
        }

        // The reports above run before these flags are cleared, so authResult still sees the
        // Taobao flow as open and records auth_by as taobao and auth_from as the flow's origin.
        mIsInTaoBaoProcess = false;
        mTaoBaoProcessFrom = "";

        mTaobao2AlipayProcessHasStarted = false;
        mTaobao2AlipayProcessStartReason = "";
        mTaobao2AlipayProcessSuccessResult = "";

        log("endTaoBaoProcess: " + from + ", success=" + isSuccess + ", code=" + errorCode + ", msg=" + errorMsg);
    }

    public String getTaobaoProcessFrom() {
        return mTaoBaoProcessFrom;
    }

    public boolean isInTaobaoProcess() {
        return mIsInTaoBaoProcess;
    }

    private volatile boolean mIsInTaoBaoProcess = false;
    private volatile String mTaoBaoProcessFrom = "";
    private volatile boolean mTaobao2AlipayProcessHasStarted = false;
    private volatile String mTaobao2AlipayProcessStartReason = "";
    private volatile String mTaobao2AlipayProcessSuccessResult = "";
    private volatile boolean mIsInAlipayProcess = false;
    private volatile String mAlipayProcessStartReason = "";

    private InsideLoginStatsManager() {}

    private static class SingletonInstance {
        private static final InsideLoginStatsManager INSTANCE = new InsideLoginStatsManager();

        static InsideLoginStatsManager getInstance() {
            return INSTANCE;
        }
    }
}
