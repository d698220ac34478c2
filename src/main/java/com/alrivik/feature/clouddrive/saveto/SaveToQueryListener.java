/*
 * Handles one poll response for a save task and decides whether polling continues, stops or fails.
 * Task status 0 or 1 reports progress through SaveToPoller and schedules the next poll with the
 * server's tq_gap. Status 2 stops polling and rewraps the task entry as a standard envelope for
 * the parent SaveToRequest's onSuccess. Status 3 fails the task and hands it to the parent the
 * same way, carrying its error code. The poller's task for the url is read once at the start; it
 * settles the empty-body case and supplies the progress for failure reports.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.SaveTaskInfo;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves a poll for a fixed url, scene and parent; the local copies made in onSuccess
 * shadow these fields.
 */
class SaveToQueryListener extends RequestCallback {
    final SaveToPoller manager;
    final String url;
    final String scene;
    final SaveToRequest parent;
    final int slot;

    SaveToQueryListener(SaveToPoller manager, String url, String scene, SaveToRequest parent, int slot) {
        this.manager = manager;
        this.url = url;
        this.scene = scene;
        this.parent = parent;
        this.slot = slot;
    }

    @Override
    protected void onError(int errCode, String msg) {
        // A request error reports no failure and only calls schedulePoll, passing slot where the
        // success path passes tq_gap.
        SaveToPoller.schedulePoll(scene, slot);
    }

    @Override
    protected void onSuccess(String stringResponse) {
        SaveToPoller manager = this.manager;
        String url = this.url;
        final SaveTaskInfo task = manager.getTask(url);
        // An empty body for a task already at status 2 just stops polling; any other empty body
        // reaches the JSONObject constructor, which throws, and the catch fails the task.
        if (TextUtils.isEmpty(stringResponse)) {
            if (task != null) {
                if (task.status == 2) {
                    SaveToPoller.cancelPolling(scene);
                    return;
                }
            }
        }

        try {

            JSONObject response_json = new JSONObject(stringResponse);
            // Both values become strings, e.g. status 200 gives "200" and a missing code gives
            // "-1", so the branches below compare text.
            String status = response_json.optInt("status", -1) + "";
            String code = response_json.optInt("code", -1) + "";

            SaveToRequest listener = parent;
            long timestamp = response_json.optLong("timestamp");

            if (status.equals("200")) { /* 轮询接风成功 */
                String message = "";
                message = response_json.optString("message", "");
                if (code.equals("0")) {
                    JSONObject mddddd = response_json.optJSONObject("metadata");
                    int checkInterval = 0;
                    if (mddddd != null) {
                        checkInterval = mddddd.optInt("tq_gap"); //  查询间隔
                    }

                    // A true result from SaveToPoller.checkInterval for this tq_gap fails the task
                    // before the list is read, using the task's progress, or 0 when there is no
                    // task.
                    if (SaveToPoller.checkInterval(checkInterval)) {
                        SaveToPoller.handleTaskFailed(manager, task == null ? 0 : task.progress, scene, url);
                        return;
                    }
                    // A missing data object or an empty list throws JSONException and fails the
                    // task.
                    JSONArray array = response_json.getJSONObject("data").getJSONArray("list");
                    // Only the first entry of the list is used.
                    JSONObject taskJson = array.getJSONObject(0);
                    int task_status = taskJson.optInt("status");

                    int temp_progress = taskJson.optInt("progress");
                    // Integer division by 10, e.g. 555 becomes 55; zero or negative values become
                    // 0.
                    int progress = temp_progress <= 0 ? 0 : temp_progress / 10;

                    if (task_status == 0 || task_status == 1) { //排队或正在请求
                        SaveToPoller.notifyStatus(manager, this.url, scene, progress, task_status, false, true);
                        SaveToPoller.schedulePoll(scene, checkInterval);
                    } else if (task_status == 2) { //请求成功，发送最终结果
                        SaveToPoller.cancelPolling(scene); //任务已完成，移出轮询列表
                        JSONObject playInfo = taskJson.optJSONObject("play_info");
                        boolean playable = false;
                        if (playInfo != null) {
                            playable = (1 == playInfo.optInt("playable"));
                        }
                        SaveToPoller.notifyStatus(manager, this.url, scene, progress, task_status, playable, true);

                        // Builds a code 0 envelope with the task entry as data and
                        // use_smooth_progress set to 1, so the parent's onSuccess parses it and
                        // passes smoothProgress 1 to onTaskParsed.
                        JSONObject temp_data = new JSONObject();
                        temp_data.put("status", 200);
                        temp_data.put("code", 0);
                        temp_data.put("message", "ok");
                        temp_data.put("timestamp", timestamp);
                        taskJson.put("use_smooth_progress", 1);
                        temp_data.put("data", taskJson);
                        listener.onSuccess(temp_data.toString());
                    } else if (task_status == 4) {
                        // The code string is "0" on this path, so parseInt cannot fail here;
                        // status 4 is then failed the same way as status 3.
                        SaveToPoller.reportProgress(manager, task, false, Integer.parseInt(code), "status_progress_invalidation");
                        SaveToPoller.handleTaskFailed(manager, progress, scene, url);
                    } else if (task_status == 3) {
                        SaveToPoller.handleTaskFailed(manager, progress, scene, url);
                        // hand the failed task to the parent as a regular response
                        JSONObject temp_data = new JSONObject();
                        temp_data.put("status", 200);
                        // An error_code of 0 or a missing one is sent as -1, which takes the
                        // parent to its default branch and the CMS toast lookup. A missing
                        // error_msg makes get throw, and the catch below runs.
                        int errorCode = taskJson.optInt("error_code");
                        temp_data.put("code", errorCode != 0 ? errorCode : -1);
                        temp_data.put("message", taskJson.get("error_msg"));
                        temp_data.put("timestamp", timestamp);
                        temp_data.put("data", taskJson);
                        listener.onSuccess(temp_data.toString());
                    }
                } else {
                    // A 200 status with a non-zero code stops polling and fails the parent
                    // directly, with the server message in the cause.
                    SaveToPoller.cancelPolling(scene);
                    listener.onFailure("errcode=" + code + ", msg=" + message, ResourceUtil.getString(R.string.cloud_save_fail));
                    SaveToPoller.reportProgress(manager, task, false, Integer.parseInt(code), message);
                }
                return;
            }
            // Any status other than 200, including a missing one read as -1, fails the task and
            // reports the fixed code -99999.
            String error_msg = "http_error_code_" + code;
            SaveToPoller.handleTaskFailed(manager, task == null ? 0 : task.progress, scene, url);
            listener.onFailure("response.statusCode=" + status, ResourceUtil.getString(R.string.cloud_save_fail));
            SaveToPoller.reportProgress(manager, task, false, -99999, error_msg);

        } catch (JSONException e) {
            SaveToPoller.handleTaskFailed(manager, task == null ? 0 : task.progress, scene, url);
        }
    }
}
