/*
 * Serves two JS bridge calls over Excel sessions found by sessionId, and answers both through the
 * ResultCallback. One reports every image in a session with its crop data and its upload and
 * detect task states. The other re-triggers uploads for given source ids and reports a result for
 * each id. An unknown session yields INVALID_PARAM. buildImageJson, floatArrayToString and
 * taskStatus shape each image's JSON, and broadcastImageStatus reuses them to push one image's
 * status as an event to a list of web views.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.util.Log;
import android.util.Pair;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.study.imagemodel.OcrImageInfo;
import word.table.ExcelLog;
import word.table.ExcelTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcelImageJsApi implements JsApiExecutor {
    @Override
    public String execute(String apiName, JSONObject params, int paramType, String callId, ResultCallback callback) {
        // Only the two camera.* names below are handled; any other name returns null without
        // calling the callback.
        switch (apiName) {
            case "camera.queryExcelImage":
                String sessionId = params.optString("sessionId");
                ExcelLog.logInfo("JS", "query excel session " + sessionId);
                ExcelTask task = ExcelTask.findSession(sessionId);
                // For an unknown session, the known sessions are logged, an EXCEL_INVALID_SESSION
                // trace is uploaded and INVALID_PARAM is returned. The message body is a literal
                // string, not a JSONObject.
                if (task == null) {
                    ExcelLog.logInfo("JS", "query excel session error " + sessionId + " in " + ExcelTask.describeSessions());
                    ExcelLog.uploadTrace("EXCEL_INVALID_SESSION");
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "{msg : \"invalid_session\"}"));
                    return null;
                }
                try {
                    LinkedHashMap<OcrImageInfo, PaperNodeTask> tasks = task.getImageTasks();
                    JSONObject data = new JSONObject();
                    JSONArray images = new JSONArray();
                    data.put("sessionId", sessionId);
                    data.put("data", images);
                    // The loop walks a new ArrayList built from the session's images. The upload
                    // task comes from the image-keyed map and the detect task from findTask.
                    List<OcrImageInfo> imageList = new ArrayList<>(task.getImages());
                    int index = 0;
                    for (OcrImageInfo image : imageList) {
                        PaperNodeTask uploadTask = tasks.get(image);
                        PaperNodeTask detectTask = task.findTask(image);
                        // If one image throws, the error is logged and that entry is skipped, but
                        // index still advances. Index therefore keeps each image's position: if
                        // image 1 throws, the array holds entries with index 0 and 2.
                        try {
                            images.put(buildImageJson(index, image, uploadTask, detectTask));
                        } catch (Exception e) {
                            Logger2.error("", e);
                        }
                        ++index;
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                    return null;
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, Log.getStackTraceString(e)));
                    return null;
                }
            case "camera.retryUploadExcelImage":
                String sessionId2 = params.optString("sessionId");
                ExcelTask task2 = ExcelTask.findSession(sessionId2);
                if (task2 == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "{msg : \"invalid_session\"}"));
                    return null;
                }
                // Collects the sourceId of each object in images. Non-object entries are skipped,
                // and an object without sourceId adds an empty string, because optString defaults
                // to "".
                ArrayList<String> ids = new ArrayList<>();
                JSONArray imagesToRetry = params.optJSONArray("images");
                if (imagesToRetry != null && imagesToRetry.length() > 0) {
                    for (int i = 0; i < imagesToRetry.length(); ++i) {
                        JSONObject image = imagesToRetry.optJSONObject(i);
                        if (image != null) {
                            ids.add(image.optString("sourceId"));
                        }
                    }
                }
                // A missing or empty images array, or one with no objects, leaves ids empty, and
                // the call is rejected as empty_image.
                if (ids.isEmpty()) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "{msg : \"empty_image\"}"));
                    return null;
                }
                // Each returned pair becomes {sourceId, success, msg}, with success sent as the
                // string "1" or "0". An entry that throws while being filled is logged and left
                // out of triggerResult.
                List<Pair<String, ExcelTask.ImportResult>> results = task2.reUploadImages(ids);
                JSONObject data2 = new JSONObject();
                try {
                    JSONArray triggerResult = new JSONArray();
                    data2.put("triggerResult", triggerResult);
                    for (Pair<String, ExcelTask.ImportResult> entry : results) {
                        JSONObject resultElement = new JSONObject();
                        try {
                            resultElement.put("sourceId", entry.first);
                            resultElement.put("success", entry.second.success ? "1" : "0");
                            resultElement.put("msg", entry.second.message);
                            triggerResult.put(resultElement);
                        } catch (Exception e) {
                            Logger2.error("", e);
                        }
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data2));
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, Log.getStackTraceString(e)));
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public boolean checkAuth(String url, String method, String callback) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    /**
     * Builds one image's JSON. url comes from getGrade() and cacheId from getSubjectName(); rect
     * and detectRect are comma-joined floats; both statuses come from taskStatus.
     */
    private static JSONObject buildImageJson(int imageIndex, OcrImageInfo image, PaperNodeTask uploadTask, PaperNodeTask detectTask) throws JSONException {
        JSONObject imageJson = new JSONObject();
        imageJson.put("index", imageIndex);
        imageJson.put("sourceId", image.id);
        imageJson.put("url", image.getGrade());
        imageJson.put("cacheId", image.getSubjectName());
        imageJson.put("rotate", image.getRotate());
        imageJson.put("rect", floatArrayToString(image.cropRectF));
        imageJson.put("detectRect", floatArrayToString(image.detectRect));
        imageJson.put("uploadStatus", taskStatus(uploadTask));
        imageJson.put("detectStatus", taskStatus(detectTask));
        // extParams stays null when image.status is null or any getter throws. Android's
        // JSONObject.put with a null value removes the key, so the reply then has no extParams key
        // rather than a null one.
        JSONObject extParams = null;
        try {
            if (image.status != null) {
                extParams = new JSONObject();
                extParams.put("sub_tab", image.status.getTaskKey());
                extParams.put("from", image.status.getPageType());
                extParams.put("entry", image.status.getCategory());
                extParams.put("source", image.status.getScene());
            }
        } catch (Exception e) {
            extParams = null;
        }
        imageJson.put("extParams", extParams);
        return imageJson;
    }

    /**
     * Joins the values with commas and no spaces: {0.1f, 0.5f} gives "0.1,0.5", and null or an
     * empty array gives "".
     */
    public static String floatArrayToString(float[] values) {
        StringBuilder result = new StringBuilder();
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; ++i) {
                result.append(values[i]);
                if (i != values.length - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * Maps a task to a status word. Null gives "unknown" and a task that is not terminal gives
     * "progress". A terminal task with state 3, 4 or 5 gives "success", "fail" or "cancel"; any
     * other terminal state stays "unknown".
     */
    public static String taskStatus(PaperNodeTask task) {
        String status = "unknown";
        if (task == null) {
            return status;
        }
        if (task.isTerminal()) {
            if (task.getState() == 3) {
                status = "success";
            } else if (task.getState() == 4) {
                status = "fail";
            } else if (task.getState() == 5) {
                status = "cancel";
            }
        } else {
            status = "progress";
        }
        return status;
    }

    /**
     * Builds one message with sessionId, total, finish and the image JSON, then dispatches it as
     * UCEVT_ExcelImageUploadStatus to each web view id. An empty list sends nothing and still
     * returns true.
     */
    public static boolean broadcastImageStatus(List<Integer> webViewIds, String sessionId, int finish, int total, int imageIndex, OcrImageInfo image, PaperNodeTask uploadTask, PaperNodeTask detectTask) {
        try {
            JSONObject message = new JSONObject();
            message.put("sessionId", sessionId);
            message.put("total", total);
            message.put("finish", finish);
            message.put("data", buildImageJson(imageIndex, image, uploadTask, detectTask));
            for (Integer webViewId : webViewIds) {
                JsSdkManager.getInstance().dispatchEvent(webViewId, "UCEVT_ExcelImageUploadStatus", message);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        }
    }
}
