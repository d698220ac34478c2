/*
 * Handles the outcome of preparing an AI module and, once it is ready, runs one prediction request
 * through WalleServiceProxy. In prediction mode a successful result is parsed into a
 * CameraBubblePredictor.RecordEntry and passed to owner.applyPredictionResult; in stat mode the
 * result is only reported. The statInfo map and moduleDownloaded flag are shared with the creator
 * and filled in place. Every outcome records a task finish and a smart-result stat, and most also
 * record install and compute costs measured from startTime.
 */
package com.alrivik.brivanix.operation;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;

import app.context2.Logger2;

import settings.SettingsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.cms.stat2.CmsStatReporter;

//AI猜想入口预测公共回调
class WelleVex2LayoutCallback implements DAIStateListener {

    final CameraBubblePredictor owner;
    final long startTime;
    final String entry;
    final CmsCameraEntranceData entryData;
    final boolean isPrediction;
    /**
     * Owned by the creator and mutated here, so keys written by one callback remain in it for
     * later reports.
     */
    final HashMap statInfo;
    /**
     * Single-element array used as a mutable flag shared with the creator; index 0 records whether
     * onStart ran.
     */
    final boolean[] moduleDownloaded;
    final String recordName, recordTag;
    final CmsCameraEntranceData otherEntryData;

    WelleVex2LayoutCallback(CameraBubblePredictor owner, long startTime, String entry,
                         CmsCameraEntranceData entryData, boolean isPrediction, HashMap statInfo,
                         boolean[] moduleDownloaded, String recordName, String recordTag, CmsCameraEntranceData otherEntryData) {
        this.owner = owner;
        this.startTime = startTime;
        this.entry = entry;
        this.entryData = entryData;
        this.isPrediction = isPrediction;
        this.statInfo = statInfo;
        this.moduleDownloaded = moduleDownloaded;
        this.recordName = recordName;
        this.recordTag = recordTag;
        this.otherEntryData = otherEntryData;
    }

    @Override
    public void onStart() {
        moduleDownloaded[0] = true;
    }

    @Override
    public void onError(String errorCode) {
        // The module never got ready, so compute_cost is fixed at "0" and the error code fills
        // both error_code and error_msg.
        WamaTaskRecordHelper.reportTaskFinish(recordName, recordTag, false, 0, null, errorCode, false);
        long installCost = System.currentTimeMillis() - startTime;
        statInfo.put("error_code", errorCode);
        statInfo.put("error_msg", errorCode);
        statInfo.put("install_cost", String.valueOf(installCost));
        statInfo.put("compute_cost", "0");
        statInfo.put("module_download", moduleDownloaded[0] ? "1" : "0");
        CameraBubbleLog.log("camera_bubble", String.format(Locale.CHINA,"AI %s fail [%s]",
                isPrediction ? "prediction" : "stat", errorCode));
        CmsStatReporter.reportSmartResult(false, "module_install_fail", statInfo);
    }

    @Override
    public void onSuccess() {
        // installCost covers startTime up to module readiness; computeStartTime starts a separate
        // clock for the prediction itself.
        long installCost = System.currentTimeMillis() - startTime;
        long computeStartTime = System.currentTimeMillis();
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("member_type", MemberModel.getInstance().getMemberType());
        // Falls back to "unknown" when no camera type has been stored.
        requestParams.put("last_camera_type", SettingsManager.getInstance().getString("camera_last_use_type", "unknown"));
        requestParams.put("entry", entry);
        requestParams.put("data_id", entryData.getDataId());
        // run_prediction carries the mode as "1" or "0".
        requestParams.put("run_prediction", isPrediction ? "1" : "0");
        statInfo.put("module_download", moduleDownloaded[0] ? "1" : "0");
        WalleServiceProxy.getInstance().predictShowView(recordName, requestParams, new PredictCallback() {
            @Override
            public void onResult(WAMAResult result) {
                // The task is recorded as finished successfully as soon as a result arrives, even
                // if it then turns out empty.
                WamaTaskRecordHelper.reportTaskFinish(recordName, recordTag, true, 0, null, null, false);
                // Only a non-null result with output data counts; its view id is reported as
                // exposed before timings are recorded.
                if (result != null && result.getOutputData() != null) {
                    WalleServiceProxy.getInstance().onWamaViewExpose(result.getViewId());
                    statInfo.put("install_cost", String.valueOf(installCost));
                    statInfo.put("compute_cost", String.valueOf(System.currentTimeMillis() - computeStartTime));
                    if (isPrediction) {
                        Map<String, Object> outputData = result.getOutputData();
                        String zimaUt;
                        // pre_entry comes from the piaolan_auto_show string inside a zima_ut JSON
                        // object; a non-JSONObject value or a parse exception leaves it null.
                        if (outputData != null && outputData.get("zima_ut") instanceof JSONObject) {
                            try {
                                zimaUt = ((JSONObject) outputData.get("zima_ut")).getString("piaolan_auto_show");
                            } catch (Exception e) {
                                Logger2.logError("", e);
                                zimaUt = null;
                            }
                        } else {
                            zimaUt = null;
                        }
                        statInfo.put("pre_entry", zimaUt);
                        // A copy is reported, so the statInfo map then handed to
                        // applyPredictionResult stays a separate object from the reported one.
                        CmsStatReporter.reportSmartResult(true, "pre_success", new HashMap<>(statInfo));
                        //解析预测参数
                        CameraBubblePredictor.RecordEntry record = new CameraBubblePredictor.RecordEntry(zimaUt);
                        owner.applyPredictionResult(record, entryData, otherEntryData, startTime, statInfo);
                    } else {
                        CmsStatReporter.reportSmartResult(true, "stat_success", statInfo);
                        CameraBubbleLog.log("camera_bubble", "AI stat success");
                    }
                    return;
                }
                // Empty result: install and compute costs are not written on this path, and a copy
                // of statInfo is reported.
                CmsStatReporter.reportSmartResult(false, "not_result", new HashMap<>(statInfo));
                CameraBubbleLog.log("camera_bubble", String.format("AI %s fail with empty result",
                        isPrediction ? "prediction" : "stat"));
            }

            @Override
            public void onFail(QuarkDAIError quarkDAIError) {
                // The error's string form serves as both the recorded task error and the
                // error_code stat.
                WamaTaskRecordHelper.reportTaskFinish(recordName, recordTag, false, 0, null, quarkDAIError.toString(), false);
                long computeCost = System.currentTimeMillis() - computeStartTime;
                statInfo.put("install_cost", String.valueOf(installCost));
                statInfo.put("compute_cost", String.valueOf(computeCost));
                statInfo.put("error_code", quarkDAIError.toString());
                CmsStatReporter.reportSmartResult(false, "compute_error", statInfo);
                CameraBubbleLog.log("camera_bubble", String.format(Locale.CHINA, "AI %s fail [%s]",
                        isPrediction ? "prediction" : "stat", quarkDAIError.toString()));
            }
        });
    }
}
