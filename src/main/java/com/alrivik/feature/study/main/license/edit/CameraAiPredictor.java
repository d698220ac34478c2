/*
 * Asks the on-device prediction service whether to show the camera activity window, and records
 * how long that takes. runAiPrediction notes a start time, reads a remote switch and starts
 * asynchronous service initialisation with a PredictCallbackWrapper. Once initialisation succeeds,
 * the wrapper requests a prediction and hands the caller the predicted value as a string, or null
 * when anything fails. Each outcome path also logs one statistics event through reportPredictStat.
 * All of its costs are measured from that single start time.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;

import java.util.HashMap;
import java.util.Map;

import cms.PelreTo;
import settings.SettingsManager;

public class CameraAiPredictor {
    /**
     * Sends one stat event with success as "1" or "0" and both costs in milliseconds. The feature
     * and prediction keys are left out when null, so failure events carry only success and the two
     * costs.
     */
    static void reportPredictStat(boolean success, String featureString, String predResult, long wholeCost, long moduleCost) {
        Map<String, String> args = new HashMap<>();
        args.put("success", success ? "1" : "0");
        args.put("totalCost", String.valueOf(wholeCost));
        args.put("moduleCost", String.valueOf(moduleCost));
        if (featureString != null) {
            args.put("feature_str", featureString);
        }
        if (predResult != null) {
            args.put("pred_result", predResult);
        }
        StatAgent.onEvent(
                null, 19999, "quarkit_activity_window_walle_feature",
                "",null, null, args
        );
    }

    /**
     * Bridges service initialisation to the prediction request. It keeps the start time so that
     * moduleCost (time until initialisation finished) and totalCost (time until the result
     * arrived) share one origin.
     */
    static class PredictCallbackWrapper implements DAIStateListener {

        final long startTime;
        /**
         * Sent to the service as run_prediction "1" or "0", and used to word the empty-result log
         * as "prediction" or "stat".
         */
        final boolean runPrediction;
        final ValueCallback callback;

        PredictCallbackWrapper(long startTime, boolean runPrediction, ValueCallback callback) {
            this.startTime = startTime;
            this.runPrediction = runPrediction;
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        /**
         * Initialisation failed, so no prediction runs: the caller gets null and both reported
         * costs are the same elapsed time.
         */
        @Override
        public void onError(String msg) {
            callback.onReceiveValue(null);
            final long total = System.currentTimeMillis() - startTime;

            reportPredictStat(false, null, null, total, total);
        }

        @Override
        public void onSuccess() {
            // Fixed when initialisation completes and reused by every later report, so totalCost
            // minus moduleCost is the prediction time. For example, init done at 120 ms and the
            // result at 300 ms gives moduleCost 120 and totalCost 300.
            final long moduleCost = System.currentTimeMillis() - startTime;

            Map<String, Object> param = new HashMap<>();
            param.put("member_type", MemberModel.getInstance().getMemberType());
            // Falls back to "unknown" when no camera type has been stored.
            String lastCameraType = SettingsManager.getSettings().getString("camera_last_use_type", "unknown");
            param.put("last_camera_type", lastCameraType);
            param.put("run_prediction", runPrediction ? "1" : "0");
            WalleServiceProxy
                    .getInstance().predictShowView("quarkit_activity_window", param, new PredictCallback() {
                        @Override
                        public void onResult(WAMAResult result) {
                            // An empty result yields null to the caller and is reported as a failure.
                            if (result == null || result.getOutputData() == null) {
                                CameraBubbleLog.log("camera_bubble", String.format("AI %s fail with empty result", runPrediction ? "prediction" : "stat"));
                                callback.onReceiveValue(null);
                                final long last = System.currentTimeMillis() - startTime;
                                reportPredictStat(false, null, null, last, moduleCost);
                                return;
                            }

                            // Exposure is reported for the returned view id before the output data
                            // is read.
                            WalleServiceProxy.getInstance().onWamaViewExpose(result.getViewId());

                            Map<String, Object> map = result.getOutputData();
                            // The casts expect feature_str to be a String and pred_result an
                            // Integer. A missing pred_result gives the caller null, but the event
                            // is still reported as a success.
                            String featureStr = (String) map.get("feature_str");
                            Integer res = (Integer) map.get("pred_result");

                            callback.onReceiveValue(res == null ? null : String.valueOf(res));
                            final long last = System.currentTimeMillis() - startTime;
                            reportPredictStat(true, featureStr, res == null ? null : String.valueOf(res), last, moduleCost);
                            // Only a prediction of 1 also logs the expose event, which carries no
                            // arguments.
                            if (res != null && res == 1) {
                                Map<String, String> map1 = new HashMap<>();
                                StatAgent.onEvent( null, 19999,
                                        "quarkit_activity_window_walle_expose",
                                        "",null, null, map1);
                            }
                        }

                        @Override
                        public void onFail(QuarkDAIError error) {
                            // A failed prediction after a successful initialisation reports
                            // totalCost and the earlier moduleCost separately.
                            callback.onReceiveValue(null);
                            final long last = System.currentTimeMillis() - startTime;
                            reportPredictStat(false, null, null, last, moduleCost);
                        }
                    });
        }
    }

    public static void runAiPrediction(ValueCallback<String> callback) {
        long startTime = System.currentTimeMillis();
        // The switch defaults to true when the remote setting is absent.
        boolean runPrediction = PelreTo.getBoolean("cms_camera_ai_activity_show", true);
        WalleServiceProxy.getInstance().initAsync(new PredictCallbackWrapper(startTime, runPrediction, callback));
    }
}
