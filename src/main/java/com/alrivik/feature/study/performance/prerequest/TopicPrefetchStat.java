/*
 * Sends the prefetch match statistics as custom events with id 19999 under the camera_tech
 * category. reportRequestResult sends the match reason at once. reportMatchResult first hands the
 * user bitmap to TopicPrefetchLauncher.detectInBackground, with size limits taken from a new
 * process param, and sends its event only from the callback, once a non-empty first string comes
 * back.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.studytopic.StudyTopicRequestProvider;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import app.camera.stat2.CameraTechStat;

public class TopicPrefetchStat {

    /**
     * Each reason carries the short string that is logged as prerequest_match.
     */
    public enum MATH_RESULT {
        MATCH("match"),
        USER_ROTATE("user_rotate"),
        NOT_OVERLAY_AREA("not_overlay_area"),
        DETECT_TIMEOUT("detect_timeout"),
        DETECT_ERROR("detect_error"),
        NOT_REQUEST("not_request");

        private final String msg;

        MATH_RESULT(String s) {
            msg = s;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static void reportMatchResult(MATH_RESULT match,
                                         Bitmap userBitmap,
                                         String query,
                                         String requestId,
                                         double[] ratio) {
        // A new provider is built on every call, and buildProcessParam is called twice, once for
        // each limit.
        StudyTopicRequestProvider provide = new StudyTopicRequestProvider(null);
        long maxTransferFileSize = (long) provide.buildProcessParam().getMaxFileSize();
        int maxTransferShotSide = (int) provide.buildProcessParam().getMaxShotSide();
        int defaultValue = TopicPrefetchHelper.DEFAULT_VALUE;
        TopicPrefetchLauncher.detectInBackground(
                userBitmap,
                null,
                maxTransferFileSize,
                maxTransferShotSide,
                "cd_topic_clip_image_enable",
                "0",
                new ThreadManager.RunnableEx<List<String>>() {
                    @Override
                    public void run() {
                        List<String> result = (List<String>) getArg();
                        // Nothing is reported unless the first string is non-empty, and only that
                        // string is used.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        String user = null;
                        if (!TextUtils.isEmpty(result.get(0))) {
                            user = result.get(0);
                        } else {
                            return;
                        }
                        int statDefault = CameraTechStat.DEFAULT_VALUE;
                        HashMap<String, String> args = new HashMap<>();
                        args.put("ev_ct", "camera_tech");
                        args.put("prerequest_match", match.getMsg());
                        args.put("user_photo", user);
                        args.put("b_id", requestId);
                        // query is null on the rotate and no-request paths, so prediction_photo
                        // can hold null.
                        args.put("prediction_photo", query);
                        // The ternary mixes double and int, so the 0 is promoted to a double and a
                        // null ratio logs "0.0" for both overlaps.
                        args.put("user_overlay", String.valueOf(ratio != null ? ratio[0] : 0));
                        args.put("detect_overlay", String.valueOf(ratio != null ? ratio[1] : 0));
                        args.toString();
                        StatAgent.onCustomEvent(null, 19999,
                                "pre_request_match_result",
                                null, null, null,
                                args);
                    }
                });
    }

    public static void reportRequestResult(MATH_RESULT match, String requestId) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "camera_tech");
        args.put("b_id", requestId);
        // A null reason is logged as unknown instead of throwing.
        args.put("prerequest_match", match != null ? match.getMsg() : "unknown");
        StatAgent.onCustomEvent(null, 19999, "topic_prefetch_request_result", null, null, null, args);
    }

}
