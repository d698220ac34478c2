/*
 * Serves the "ar." JS API calls from the web AR container by switching on the method name. Each
 * case checks its param and callback and then does one of three things. It may answer at once, or
 * start asynchronous work whose result later arrives through helper callbacks (bundle download,
 * image download and rotate, QR detection, latest-picture lookup, model removal). Or it may
 * forward the call as an EventDispatcher message tagged with the window id. Calls are made on the
 * main thread and authorization is delegated to JsSdkManager. The debug-trace path shares one
 * delayed upload task across calls through the traceUploadTask field.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Log;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.ucache.BundleInfoMapper;
import com.alrivik.feature.ucache.BundleNameMapper;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.alrivik.brivanix.album.UserLatestPicHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.download2.DownloadUtils;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.prefs2.SharedPrefs;
import app.setting.ArUrlKeyStore;
import app.task.AppPaths;
import crash.log.StatLogger;
import qrcode.jsapi.DetectQrCodeTask;
import io.reactivex.Observable;
import message.EventDispatcher;
import message.MessageIds;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需要和webar容器通信时的jsapi
 */
public class JSApiARHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // The bridge is asked to invoke every method here on the main thread.
        return true;
    }

    /**
     * These are the values written to the "code" field by buildCodeObject, for example
     * UNKNOWN_ERROR gives {"code":-4}. The saveToTelleNor path uses them in its failure results.
     */
    public @interface Save2CloudResult {
        /** 保存图片到备忘录，成功 */
        int SUCCESS = 0;
        /** 保存图片到备忘录，下载图片发生错误 */
        int DOWNLOAD_ERROR = -1;
        /** 保存图片到备忘录，保存备忘录错误 */
        int SAVE_ERROR = -2;
        /** 保存图片到备忘录，解析参数错误 */
        int PARSE_ERROR = -3;
        /** 保存图片到备忘录，未知错误 */
        int UNKNOWN_ERROR = -4;
    }

    @Override
    public boolean checkAuth(String method, String url, String jssdk) {
        return JsSdkManager.getInstance().onCheckAuth(method, url, jssdk);
    }

    @Override
    public String execute(String jsMethod, JSONObject param, int window, String result, final ResultCallback callback) {
        // A null or empty method name is rejected before the switch, and is answered only if a
        // callback exists.
        if (TextUtils.isEmpty(jsMethod)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return null;
        }

        switch (jsMethod) {
            case "ar.downloadProject":
                // A null param or an empty "project" is treated the same way and answered with
                // INVALID_PARAM.
                String projectName2 = param != null ? param.optString("project") : null;
                if (TextUtils.isEmpty(projectName2)) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    }
                    break;
                }
                // The result is "1" when the bundle is already unzipped and "0" when a download
                // had to be started. Either way the answer is sent immediately, not when the
                // download completes.
                String git = "0";
                UCacheBundleInfo bundle = UCacheBundleManager.getInstance().getBundle(projectName2);

                if (bundle != null && bundle.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED) {
                    git = "1";
                } else {
                    // One animator instance, running 0 to 20 over 3000 ms, is shared by both
                    // mapper stages of the chain below.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 20);
                    valueAnimator.setDuration(3000);
                    // The chain maps the project name to a bundle, then to bundle info, then to
                    // its path. The path is delivered to a CalraTro holding this handler.
                    Observable.just(projectName2).flatMap(new BundleNameMapper(projectName2, null, valueAnimator))
                            .flatMap(new BundleInfoMapper(null, valueAnimator))
                            .map(UCacheBundleInfo::getPath).subscribe(new CalraTro(this));
                }
                try {
                    JSONObject resultA2 = new JSONObject();
                    resultA2.put("result", git);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultA2));
                } catch (Exception e) {

                }


                break;
            case "ar.stopDownloadModel":
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not support"));
                }
                break;
            case "ar.detectFile":
                // The result is delivered only through the callback, so without one the detection
                // task is not started. The task runs on the ThreadManager executor.
                if (callback == null) {
                    break;
                }
                ThreadManager.execute(new DetectQrCodeTask(param, callback));
                break;
            case "ar.saveToTelleNor":
                if (callback == null) {
                    break;
                }
                if (param == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    break;
                }
                try {
                    // A missing or empty image_url is answered with INVALID_PARAM before any
                    // download starts.
                    String url = param.optString("image_url");
                    if (TextUtils.isEmpty(url)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        break;
                    }
                    // The angle defaults to 0 when absent.
                    int rotate = param.optInt("angle", 0);
                    // The image is downloaded under the app root directory in the "evmeza"
                    // subfolder. Work then moves to the ThreadManager executor, the image is
                    // rotated by the angle, and ARRotateCallback reports the outcome.
                    DownloadUtils.createFileDownloadObservable(true, url, AppPaths.getRootDir() + "/evmeza", null, null)
                            .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                            .map(new RotateImageFunction(rotate))
                            .subscribe(new ARRotateCallback(this, param, callback));
                } catch (Exception e) {
                    // Synchronous failures still use status OK and put
                    // Save2CloudResult.UNKNOWN_ERROR in the payload. The page must therefore read
                    // "code" rather than the status.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildCodeObject(this, Save2CloudResult.UNKNOWN_ERROR)));
                    Logger2.error("", e);
                }
                break;
            case "ar.addParamsToUrl":
                if (callback == null) {
                    break;
                }
                if (param == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                    break;
                }
                JSONObject data = param.optJSONObject("data");
                if (data == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "data is null"));
                    break;
                }
                try {
                    // Each entry of data is written to the "h5_simple_kv" prefs as a string, and
                    // all key names are registered together after the loop. For example,
                    // {"a":"1","b":2} stores "1" and "2" under a and b, then registers [a, b]. An
                    // empty data object registers an empty list and still answers OK.
                    LinkedList<String> arUrlKeys = new LinkedList<>();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        final String value = data.optString(key);
                        SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "h5_simple_kv", key, value);
                        arUrlKeys.add(key);
                    }
                    ArUrlKeyStore.addArUrlKeys(AppContextHolder.getAppContext(), arUrlKeys);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                } catch (Exception e) {
                    Logger2.error("", e);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                }
                break;
            case "ar.close":
                // These three cases only post a message carrying the window id. They never answer
                // the callback.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AR_CLOSE, 0, window, null);
                break;
            case "ar.closeContainer":
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AR_CLOSE_CONTAINER, 0, window, null);
                break;
            case "ar.onSessionStart":
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AR_SESSION_START, 0, window, null);
                break;
            case "ar.onResultContentShow":
                if (callback == null) {
                    break;
                }
                // The param is flattened to string values. A null param sends a null map, and OK
                // is reported as soon as the message is posted.
                HashMap<String, String> params = null;
                if (param != null) {
                    params = new HashMap<>(param.length());
                    Iterator<String> keys = param.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        final String value = param.optString(key);
                        params.put(key, value);
                    }
                }
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AR_RESULT_CONTENT_SHOW, 0, window, params);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                break;
            case "ar.getModel":
                // Both the raw param and the callback travel in the message. Whoever handles
                // MSG_AR_GET_MODEL must answer, and neither value is null-checked here.
                Object[] obj = {param, callback};
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AR_GET_MODEL, 0, window, obj);
                break;
            case "ar.getLatestUserPic":
                if (callback == null) {
                    break;
                }
                try {
                    // valid_interval defaults to 60, and non-positive values also fall back to 60.
                    // For example, 30 gives 30, while 0 or -5 give 60.
                    long timeRange = 60;
                    if (param != null) {
                        int timeRangeI = param.optInt("valid_interval", 60);
                        if (timeRangeI > 0) {
                            timeRange = timeRangeI;
                        }
                    }
                    UserLatestPicHelper.getLatestPicture(AppContextHolder.getAppContext(), timeRange, new UserLatestPicCallback(callback));
                } catch (Exception e) {
                    Logger2.error("", e);
                }
                break;
            case "ar.changeBrivaNixEntrance":
                if (param == null || callback == null) {
                    break;
                }
                // Only "1" and "0" are accepted and answered OK. An empty value or anything else
                // gets INVALID_PARAM, and a null param or callback gets no answer.
                String enable = param.optString("enable");
                if (TextUtils.isEmpty(enable)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    break;
                } else if (TextUtils.equals("1", enable)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    break;
                } else if (TextUtils.equals("0", enable)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    break;
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }
                break;
            case "ar.getDebugTrace":
                if (param != null) {
                    try {
                        String type = param.optString("type");
                        // "upload" buffers the traces and schedules an upload. "event" records the
                        // event text under "js" with the current time. Other types are ignored.
                        if (TextUtils.equals("upload", type)) {
                            uploadDebugTrace(param);
                        } else if (TextUtils.equals("event", type)) {
                            String event = param.optString("event");
                            StatLogger.getInstance().addEntry("js", System.currentTimeMillis(), event);
                        }
                    } catch (Exception e) {

                    }
                }
                if (callback != null) {
                    // OK with "{}" is sent regardless of the type or of any exception above.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{}"));
                }
                break;
            case "ar.removeModel":
                // A null param ends the call without answering. The callback, possibly null, is
                // passed into CmsResultCallback.
                if (param == null) {
                    break;
                }
                String modelCode3 = param.optString("model");
                MNNDownloadManager.getInstance().removeModel(modelCode3, new CmsResultCallback(callback));
                break;
            default:
                break;
        }
        return null;
    }

    static JSONObject buildCodeObject(JSApiARHandler handler, @Save2CloudResult int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return data;
    }

    /**
     * Writes a header entry, then one "web" entry per trace using the trace's own ts. A missing
     * data array writes a marker entry with time 0 instead.
     */
    private void uploadDebugTrace(JSONObject object) {
        try {
            JSONArray traces = object.optJSONArray("data");
            String errorMsg = object.optString("errormsg");
            //add head crash info
            StatLogger.getInstance().addEntry("crash", System.currentTimeMillis(), " ------- js trigger upload " + errorMsg + " ------- ");
            object.toString();
            if (TextUtils.isEmpty(errorMsg)) {
                // The upload task and the stat event get "unknown" when errormsg is empty.
                errorMsg = "unknown";
            }

            if (traces == null) {
                StatLogger.getInstance().addEntry("web", 0, " ------- web trace empy ----- ");
            } else {
                for (int i = 0; i < traces.length(); i++) {
                    JSONObject trace = traces.optJSONObject(i);
                    if (trace != null) {
                        long time = trace.optLong("ts");
                        String thisTrace = trace.optString("trace");
                        StatLogger.getInstance().addEntry("web", time, thisTrace);
                    }
                }
            }

            // Removing the pending task before re-posting it debounces uploads. Calls made within
            // 5000 ms of each other leave one upload, which carries the latest errorMsg.
            ThreadManager.removeRunnable(traceUploadTask);
            traceUploadTask.setArg(errorMsg);

            ThreadManager.postDelayed(2, traceUploadTask, 5000);

            HashMap<String, String> arg1 = new HashMap<>();
            arg1.put("error_type", errorMsg);
            StatAgent.onEvent(null, 19999, "brivanix_debug_trace", null, null, null, arg1);
        } catch (Exception e) {
            // Any exception is recorded in the log as a "web" entry with its stack trace instead
            // of being rethrown.
            StatLogger.getInstance().addEntry("web", 0, " ------- web exception ----- \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * This single instance is reused by every uploadDebugTrace call, so its arg is overwritten
     * each time. run reads the arg and hands the upload itself to ThreadManager.execute.
     */
    private ThreadManager.RunnableEx<String> traceUploadTask = new ThreadManager.RunnableEx<String>() {
        @Override
        public void run() {
            StatLogger recorder = StatLogger.getInstance();
            String s = getArg();
            ThreadManager.execute(() -> StatLogger.uploadException(recorder, s, false));
        }
    };

}
