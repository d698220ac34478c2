/*
 * Handles a task-info response for the patch task owned by a ShortErrorCallback. When the patch
 * object and a non-empty url are both present, it copies the url, download id, referer and parse
 * mode onto the task and its params, then advances the task to the create-patch-param state. When
 * either is missing, it records a retry_err tag and ends the task with an error.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import org.json.JSONObject;

public final class PatchInfoRunnable implements Runnable {
    public final ShortErrorCallback owner;
    public final String responseJson;

    public PatchInfoRunnable(ShortErrorCallback owner, String responseJson) {
        this.owner = owner;
        this.responseJson = responseJson;
    }

    @Override
    public final void run() {
        String responseJson = this.responseJson;
        ZenleViaPatchHandler.PatchTask handler = owner.handler;
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            // getJSONObject throws when "data" is missing; the catch then ends the task with an
            // error but sets no retry_err param.
            JSONObject data = jsonObject.getJSONObject("data");
            data.optInt("status");
            JSONObject patchObject = data.optJSONObject("");
            if (patchObject == null) {
                handler.putParam("retry_err", "err_task_info_failed");
                ZenleViaPatchHandler.PatchTask.changeState(handler, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
                return;
            }
            // Each field defaults to an empty string, so only url is checked; the download id,
            // referer and parse mode may be empty.
            String newId = patchObject.optString("download_id", "");
            String url = patchObject.optString("url", "");
            String referer = patchObject.optString("referer", "");
            String parseMode = patchObject.optString("parse_mode", "");
            if (TextUtils.isEmpty(url)) {
                handler.putParam("retry_err", "err_task_info_url_empty");
                ZenleViaPatchHandler.PatchTask.changeState(handler, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
            } else {
                // All task fields and params are written before the state change, which comes
                // last.
                ZenleViaPatchHandler.PatchTask.setVideoUrl(handler, url);
                ZenleViaPatchHandler.PatchTask.setDownloadId(handler, newId);
                ZenleViaPatchHandler.PatchTask.setReferer(handler, referer);
                ZenleViaPatchHandler.PatchTask.setParseModeArg(handler, parseMode);
                handler.putParam("url", url);
                handler.putParam("referer", referer);
                handler.putParam("download_id", newId);
                // optString with an empty fallback never returns null, so this is the parse mode
                // string unchanged.
                handler.putParam("parse_mode", String.valueOf(parseMode));
                ZenleViaPatchHandler.PatchTask.changeState(handler, ZenleViaPatchHandler.PatchState.PATCH_STATE_CREATE_PATCH_PARAM);
            }
        } catch (Exception e) {
            ZenleViaPatchHandler.PatchTask.changeState(handler, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
        }
    }
}
