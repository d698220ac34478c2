/*
 * Serves the learning pages' bridge calls on the main thread. It requests course video info,
 * toggles the same window flag on the host Activity to block or allow screenshots, and clears
 * player pre-options for a finished video. It also reopens the camera to modify an exam paper,
 * building a camera window config from the arguments and posting it as an OPEN_CAMERA_WINDOW
 * message. Every call needs a non-null callback; without one, execute returns at once. Argument
 * errors are reported as INVALID_PARAM with a short message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.uc.apollo.Settings;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.learn.CourseLearnModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;

import app.context2.AppContextHolder;
import lormenix.CameraTabConfig;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class JsApiLearnHandler implements JsApiHandler {
    public JsApiLearnHandler() {
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String apiName, JSONObject jSONObject, int windowId, String extra, JsCallback jsCallback) {
        int recaptureIndex;
        if (jsCallback == null) {
            return null;
        }
        // Both chapter_id and video_id must be non-blank; is_play_trial_video defaults to false
        // and is passed on as 1 or 0.
        if (TextUtils.equals(apiName, "learn.requestCourseVideo")) {
            if (jSONObject == null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            String optString = jSONObject.optString("chapter_id", "");
            String optString2 = jSONObject.optString("video_id", "");
            if (StringUtils2.isBlank(optString) || StringUtils2.isBlank(optString2)) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "chapter_id or video_id is empty."));
                return null;
            }
            boolean optBoolean = jSONObject.optBoolean("is_play_trial_video", false);
            ULog.i("JSApiLearnHandler", "onMethodCall requestCourseVideo chapterId=" + optString + ", videoId=" + optString2 + ", isPlayTrialVideo=" + optBoolean);
            // The callback is handed to WebViewRandomBgSetting together with this handler; no
            // result is sent from here.
            CourseLearnModel.requestCourseVideoInfo(optString, optString2, optBoolean ? 1 : 0, new WebViewRandomBgSetting(this, jsCallback));
        } else if (TextUtils.equals(apiName, "learn.disableScreenShot")) {
            ((Activity) AppContextHolder.getContext()).getWindow().addFlags(8192);
            // The flag value 8192 added here is the one enableScreenShot clears, so the two calls
            // undo each other; the application context must be an Activity or the cast fails.
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(apiName, "learn.enableScreenShot")) {
            ((Activity) AppContextHolder.getContext()).getWindow().clearFlags(8192);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(apiName, "learn.notifyCourseVideoFinish")) {
            if (jSONObject == null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            String optString3 = jSONObject.optString("play_url", "");
            if (StringUtils2.isBlank(optString3)) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "playUrl is empty."));
                return null;
            }
            // Settings.clearPreOptions gets a null first argument, so the cleanup is keyed only by
            // play_url.
            Settings.clearPreOptions(null, optString3);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(apiName, "learn.modifyExamPaper")) {
            if (jSONObject == null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            // optString without a default gives "" for a missing key, so entry falls back to
            // "default" below when it is absent.
            String optString4 = jSONObject.optString("entry");
            String optString5 = jSONObject.optString("action");
            String optString6 = jSONObject.optString("re_capture_index");
            int optInt = jSONObject.optInt("is_wipe");
            jSONObject.optInt("keep");
            // recaptureIndex stays -1 unless action passes StringUtils2.equalsIgnoreCaseLength
            // against "recapture" and re_capture_index is non-blank and numeric. For example,
            // "recapture" with "2" gives 2, while "recapture" with "abc" is reported and gives -1.
            if (StringUtils2.isBlank(optString6) || !StringUtils2.equalsIgnoreCaseLength(optString5, "recapture")) {
                recaptureIndex = -1;
            } else {
                try {
                    recaptureIndex = Integer.parseInt(optString6);
                } catch (Throwable th) {
                    ExceptionReporter.report(th);
                    recaptureIndex = -1;
                }
            }
            PaperResultData paperResultData = new PaperResultData();
            // The whole argument object is reparsed with fastjson into PaperResultData.Data, so
            // its fields come straight from the page's JSON.
            paperResultData.setData((PaperResultData.Data) JSON.parseObject(jSONObject.toString(), PaperResultData.Data.class));
            StudyCameraWindowConfig.Builder2 builder2 = new StudyCameraWindowConfig.Builder2();
            builder2.putValue(RenneToKeys.ENTRY, TextUtils.isEmpty(optString4) ? "default" : optString4);
            NorsaNixID norsaNixID = NorsaNixID.PAPER;
            // The tab key is the pair of tab and sub tab taken from NorsaNixID.PAPER.
            builder2.putValue(RenneToKeys.TAB_KEY, new Pair<>(norsaNixID.getTab(), norsaNixID.getSubTab()));
            // is_wipe 0, which is also the value when the key is missing since optInt defaults to
            // 0, selects "paper"; any other value selects "normal".
            builder2.putValue(StudyCameraWindowConfig.QC_MODE, optInt == 0 ? "paper" : "normal");
            CameraTabManager2.Builder2 builder22 = new CameraTabManager2.Builder2();
            builder22.setTabs(CameraTabConfig.getTabList());
            builder2.setTabConfig(builder22.build());
            StudyCameraWindowConfig build = builder2.build();
            StudyWindowFlags.Builder2 builder23 = new StudyWindowFlags.Builder2();
            builder23.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, true);
            StudyWindowController.OpenCameraParams openCameraParams = new StudyWindowController.OpenCameraParams(build, builder23.build());
            openCameraParams.putExtra("paper_result_data", paperResultData);
            openCameraParams.putExtra("command", optString5);
            openCameraParams.putExtra("recapture_index", recaptureIndex);
            // The message object carries the built config, the replace-window flag and the three
            // extras: parsed result data, raw action and index.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_WINDOW, 0, 0, openCameraParams);
        }
        // Every path returns null; results reach the page only through the callback.
        return null;
    }
}
