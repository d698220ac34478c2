/*
 * Turns an answer future into a result page in a CameraResultWindow and publishes each stage
 * through a LiveData of Resource. loadAnswerAsync expects setWindow to have been called first. It
 * posts a loading state, readies the window and attaches onAnswerLoaded. On the main thread,
 * onAnswerLoaded stores the answer and reports timing traces. It then pre-renders the result page
 * with a CameraWebData payload, loads the answer's own web URL, or falls back to
 * showEmptyResultPage, and any exception goes to onRequestError, which clears the stored answer.
 * onResume and onPause add and remove the JS bridge listener, and getAnswerData exposes the stored
 * answer to that bridge.
 */
package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser.AnswerData;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser.AnswerDataWrapper;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser.PhotoLogs;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser.Question;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import app.camera.brightness.BarStateListener;
import resultlog.ResultLogReporter;
import app.weltanix.HistoryItem;
import app.weltanix.HistoryManager;
import renneto.RenneToKeys;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.file2.FileUtils3;
import jsapi.JsSdkManager;
import study.result.MelriLioController;
import app.camera.stat2.ResultEventTracker;
import app.camera.stat2.ResultStatsLogger;
import app.support.MainThreadExecutor;
import app.trace3.StudyTopicTrace;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CameraPopViewLoadManager implements BarStateListener, AnswerDataProvider {

    /**
     * Set from the future in onAnswerLoaded and reset to null by onRequestError, so getAnswerData
     * returns null before a result arrives and after a failure.
     */
    private QuestionSolvedResponseParser.AnswerDataWrapper answerData;
    private final CameraResultBuilder<?> context;
    /**
     * Starts at status code 0 in the constructor, is posted as 1 by loadAnswerAsync, and becomes 3
     * or Resource.fail once the answer is handled.
     */
    @NonNull
    private MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> resultLiveData;
    private CameraResultWindow window;
    private final MelriLioJsBridge webController;
    private final ResultEventTracker eventTracker;

    /**
     * Runs on the main thread once the future completes. startMillis is the start time, and
     * z says whether the future was already done when the listener was attached. A null answer or
     * any exception from get() or from the stat reporting ends in onRequestError.
     */
    public static void onAnswerLoaded(CameraPopViewLoadManager cameraPopViewLoadManager, ListenableFuture listenableFuture, long startMillis, boolean z) {
        // The builder supplies the extras, sub tab, tag and config read by the reports and
        // payloads below.
        CameraResultBuilder<?> cameraResultBuilder = cameraPopViewLoadManager.context;
        long currentTimeMillis;
        HashMap hashMap;
        try {
            // The listener only runs once the future is complete, so get() returns at once; a
            // failed future throws here and is handled by the catch below.
            cameraPopViewLoadManager.answerData = (QuestionSolvedResponseParser.AnswerDataWrapper) listenableFuture.get();
            // Despite its name, this holds the elapsed time since loadAnswerAsync: started at 1000
            // and finished at 1350 gives 350 ms.
            currentTimeMillis = System.currentTimeMillis() - startMillis;
            if (cameraPopViewLoadManager.answerData == null) {
                cameraPopViewLoadManager.onRequestError(new Exception("cacheAnswerData_null"));
                return;
            }
            AnswerDataWrapper answerDataWrapper = cameraPopViewLoadManager.answerData;
            // Builder extras are merged into the server's stat info and overwrite any duplicate
            // keys. In the pre-render path this map is later sent as client_log_info.
            answerDataWrapper.statInfo.putAll(cameraResultBuilder.getExtras());
            hashMap = new HashMap();
            hashMap.put("dim_0", cameraResultBuilder.getSubTabId().getSubTab());
            hashMap.put("dim_1", String.valueOf(cameraPopViewLoadManager.answerData.requestCost));
            // dim_2 is "1" when the future was already done when loadAnswerAsync attached the
            // listener, else "0".
            hashMap.put("dim_2", z ? "1" : "0");
            StudyTopicTrace studyTopicTrace = StudyTopicTrace.INSTANCE;
            // Average-type fields are added only when StudyTopicTrace.isWithinOneHour accepts the
            // value, so a rejected cost or wait leaves its key out rather than sending it.
            if (studyTopicTrace.isWithinOneHour(cameraPopViewLoadManager.answerData.requestCost)) {
                hashMap.put("indavg_0", String.valueOf(cameraPopViewLoadManager.answerData.requestCost));
            }
            if (studyTopicTrace.isWithinOneHour(currentTimeMillis)) {
                hashMap.put("indavg_1", String.valueOf(currentTimeMillis));
            }
            // Ends the DataPrefetch span under the builder's tag with the dimensions built above.
            studyTopicTrace.reportSpanEnd("DataPrefetch", cameraResultBuilder.getTag(), "question_fastsearch_trace", hashMap);
            // A fresh map for the second, separate cost report, so none of the span's dimensions
            // are sent with it.
            hashMap = new HashMap();
            hashMap.put("sub_tabId", cameraResultBuilder.getSubTabId().getSubTab());
            if (studyTopicTrace.isWithinOneHour(cameraPopViewLoadManager.answerData.requestCost)) {
                hashMap.put("time_cost", String.valueOf(cameraPopViewLoadManager.answerData.requestCost));
            }
            studyTopicTrace.reportStudyUt("data_prefetch_cost", hashMap);
        } catch (Exception e) {
            cameraPopViewLoadManager.onRequestError(e);
            return;
        }
        // The answer is non-null from here, since the null case returned above. Three outcomes
        // follow: pre-render, direct URL load, or failure.
        AnswerDataWrapper answerDataWrapper2 = cameraPopViewLoadManager.answerData;
        String string;
        // Success needs both HTTP 200 and non-null data; for example, a 200 response with null
        // data takes the failure branch at the end.
        if (answerDataWrapper2.httpCode == 200 && answerDataWrapper2.getData() != null) {
            MutableLiveData liveData = cameraPopViewLoadManager.resultLiveData;
            // setValue is usable here because MainThreadExecutor runs this listener on the main
            // thread.
            liveData.setValue(new Resource(3, answerDataWrapper2, null));
            // The window decides whether the result is shown on the pre-rendered result page or by
            // loading the answer's own URL.
            if (CameraPopViewLoadManager.getWindow(cameraPopViewLoadManager).isEnablePreRenderWebView()) {
                StudyLog.logInfo("CameraResultWindow", "parse response data finish, mCacheAnswerData= %s ", JSON.toJSON(answerDataWrapper2));
                cameraResultBuilder = cameraPopViewLoadManager.context;
                // A history entry is saved only when the builder is enabled and the answer has a
                // valid question answer.
                if (cameraResultBuilder.isEnabled() && answerDataWrapper2.hasValidQuestionAnswer()) {
                    sendAnswerRequest(cameraResultBuilder, answerDataWrapper2);
                }
                // Tracking starts just before the page load, so the events reported later are
                // measured from here.
                cameraPopViewLoadManager.eventTracker.markStart();
                // The session fields come from builder config, with defaults "normal", "default"
                // and "capture"; showEmptyResultPage builds the same session.
                com.alrivik.feature.study.result.prerender.CameraWebData.Session session = new com.alrivik.feature.study.result.prerender.CameraWebData.Session();
                session.setTabName(cameraPopViewLoadManager.context.getSubTabId().getUniqueTabId());
                session.setImage(null);
                session.setQcMode((String) cameraPopViewLoadManager.context.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
                session.setQuerySource((String) cameraPopViewLoadManager.context.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
                session.setQueryFrom((String) cameraPopViewLoadManager.context.getConfig(RenneToKeys.QUERY_FROM, "capture"));
                CameraWebData cameraWebData = new CameraWebData();
                cameraWebData.setSession(session);
                String webViewUrlWithPhoto = answerDataWrapper2.webViewUrlWithPhoto;
                com.alibaba.fastjson.JSONObject jSONObject2 = null;
                // Without webResultContent the response stays null, so the page gets a payload
                // with session and extra but no response.
                if (answerDataWrapper2.webResultContent != null) {
                    jSONObject2 = new JSONObject();
                    jSONObject2.put("webview", webViewUrlWithPhoto);
                    // The org.json content is carried into fastjson through a string round trip.
                    jSONObject2.put("data", JSON.parseObject(answerDataWrapper2.webResultContent.toString()));
                }
                HashMap hashMap2 = new HashMap(4);
                try {
                    hashMap2.put("client_log_info", JSON.toJSONString(answerDataWrapper2.statInfo));
                    // For the whole-topic tab the count comes from the QUESTION_COUNT config
                    // (default 0); for any other tab it is the size of the nested question list.
                    boolean equals = TextUtils.equals(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId(), cameraPopViewLoadManager.context.getSubTabId().getUniqueTabId());
                    int intValue = (Integer) cameraPopViewLoadManager.context.getConfig(RenneToKeys.QUESTION_COUNT, 0);
                    // For example, the whole-topic tab with config 3 gives "3", and another tab
                    // with two questions gives "2".
                    string = equals ? "" + intValue : String.valueOf(answerDataWrapper2.getData().data.data.data.questions.size());
                    hashMap2.put("questionsCounts", string);
                } catch (Exception e2) {
                    hashMap2.put("questionsCounts", "0");
                }
                cameraWebData.setExtra(hashMap2);
                cameraWebData.setResponse(jSONObject2);
                // The full payload is reported with pre_render "true" and logged. A payload that
                // serializes to "{}" is logged as an error but is still loaded.
                String jSONString2 = JSON.toJSONString(cameraWebData);
                HashMap newInstance = new HashMap();
                newInstance.put("result_data", jSONString2);
                newInstance.put("pre_render", "true");
                ResultLogReporter.reportResultData(newInstance);
                ULog.i("StudyTrace", "result_data: " + jSONString2);
                if (TextUtils.equals("{}", jSONString2)) {
                    ULog.e("StudyTrace", "result_data empty");
                }
                // WindowPreRenderCallback resumes the window and reports success when the page is
                // ready; WebLoadErrorListener shows and reports load errors.
                cameraPopViewLoadManager.window.loadUrlWithData(CameraWebPreRenderManager.getInstance().getResultPageUrl(), cameraWebData, null, new WindowPreRenderCallback(cameraPopViewLoadManager), new WebLoadErrorListener(cameraPopViewLoadManager));
                cameraPopViewLoadManager.buildStatParams(answerDataWrapper2);
            } else {
                // Direct path: the answer's own URL is loaded, with its host prefix swapped for
                // the pub environment when CameraDevSettings says so.
                String url = answerDataWrapper2.webViewUrlWithPhoto;
                if (!TextUtils.isEmpty(url) && CameraDevSettings.isPubEnv()) {
                    url = url.replace("https://results.example", "https://pub-results.example");
                }
                StudyLog.logInfo("CameraResultWindow", "parse response data finish, begin to load url %s ", url);
                // An empty URL is treated as a failure: the empty page is shown with
                // "web_url_error", the LiveData fails, and a failed result is reported.
                if (TextUtils.isEmpty(url)) {
                    cameraPopViewLoadManager.showEmptyResultPage("web_url_error");
                    cameraPopViewLoadManager.resultLiveData.setValue(Resource.fail(answerDataWrapper2, null));
                    HashMap<String, String> statParams = cameraPopViewLoadManager.buildStatParams(answerDataWrapper2);
                    HashMap newInstance = new HashMap();
                    // buildStatParams returns null for tabs other than whole-topic, so the copy is
                    // guarded.
                    if (statParams != null) {
                        newInstance.putAll(statParams);
                    }
                    newInstance.put("msg", "web_url_error");
                    newInstance.put("pre_render", "false");
                    ResultLogReporter.reportResult(false, newInstance);
                } else {
                    HashMap newInstance = new HashMap();
                    newInstance.put("pre_render", "false");
                    // A missing webResultContent is logged as an empty string.
                    newInstance.put("result_data", answerDataWrapper2.webResultContent != null ? answerDataWrapper2.webResultContent.toString() : "");
                    ResultLogReporter.reportResultData(newInstance);
                    cameraResultBuilder = cameraPopViewLoadManager.context;
                    // Same history rule as the pre-render path: saved only for an enabled builder
                    // with a valid question answer.
                    if (cameraResultBuilder.isEnabled() && answerDataWrapper2.hasValidQuestionAnswer()) {
                        sendAnswerRequest(cameraResultBuilder, answerDataWrapper2);
                    }
                    cameraPopViewLoadManager.eventTracker.markStart();
                    // The lambda forwards each web event to ResultEventTracker and resumes the
                    // window on event types 6, 7 and 8, as WeakWindowListener does. It reaches the
                    // window through the manager at event time.
                    cameraPopViewLoadManager.window.loadUrl(url, null, (webView, eventType, eventData) -> {
                        ResultEventTracker.onWebEvent(eventType, eventData);
                        if (eventType == 6 || eventType == 7 || eventType == 8) {
                            CameraPopViewLoadManager.getWindow(cameraPopViewLoadManager).resumeWebView();
                        }
                    });
                    // Success is reported as soon as the load is issued, not when the page
                    // finishes.
                    ResultLogReporter.reportResult(true, null);
                }
            }
        } else {
            // Failure path, for a code other than 200 or missing data: the LiveData fails with the
            // answer kept as data, and the server's error message goes to the empty page as
            // fetch_error.
            cameraPopViewLoadManager.resultLiveData.setValue(Resource.fail(answerDataWrapper2, null));
            cameraPopViewLoadManager.showEmptyResultPage(answerDataWrapper2.errorMessage);
            HashMap<String, String> statParams = cameraPopViewLoadManager.buildStatParams(answerDataWrapper2);
            hashMap = new HashMap();
            if (statParams != null) {
                hashMap.putAll(statParams);
            }
            hashMap.put("http_code", String.valueOf(answerDataWrapper2.httpCode));
            // String.valueOf sends the text "null" when the error message is missing.
            hashMap.put("error_msg", String.valueOf(answerDataWrapper2.errorMessage));
            // result_data is an empty string when there is no web content.
            string = "";
            org.json.JSONObject webResultContent = answerDataWrapper2.webResultContent;
            if (webResultContent != null) {
                string = webResultContent.toString();
            }
            hashMap.put("result_data", string);
            hashMap.put("msg", "http_error");
            ResultLogReporter.reportResult(false, hashMap);
        }
    }

    /**
     * The window stays null until setWindow. The bridge gets this manager as its
     * AnswerDataProvider, so it reads the answer that onAnswerLoaded stores.
     */
    CameraPopViewLoadManager(@NonNull CameraResultBuilder<?> builder, @NonNull CameraResultPresenter2 presenter) {
        context = builder;
        resultLiveData = new MutableLiveData<>(new Resource<>(0, null, null));
        eventTracker = new ResultEventTracker();
        webController = new MelriLioJsBridge(presenter, context, eventTracker, this);
    }

    /**
     * Static accessor used by this class's callbacks and by WindowPreRenderCallback and
     * WebLoadErrorListener; it returns null before setWindow.
     */
    static CameraResultWindow getWindow(CameraPopViewLoadManager cameraPopViewLoadManager) {
        return cameraPopViewLoadManager.window;
    }

    /** The handler of the loading page's web events (WebBgLoadCallback): this manager. */
    static CameraPopViewLoadManager getResultHandler(CameraPopViewLoadManager cameraPopViewLoadManager) {
        return cameraPopViewLoadManager;
    }

    /**
     * The loading page (showLoadingPopView) has finished loading: the web view that was paused for
     * it is resumed, as the pre-rendered result page's ready callback does.
     */
    void onWebLoadFinished() {
        if (window != null) {
            window.resumeWebView();
        }
    }

    /** The loading page failed to load: the window shows its load error, as for the result page. */
    void onWebLoadFailed() {
        if (window != null) {
            window.showLoadError();
        }
    }

    /**
     * Holds the window through a WeakReference, so the listener does not keep a closed window
     * alive. On event types 6, 7 and 8 it resumes the window if the window can still be reached.
     */
    static class WeakWindowListener implements MelriLioController.MelriLioEventListener {
        private WeakReference<CameraResultWindow> windowRef;

        public WeakWindowListener(CameraResultWindow window) {
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void onWebViewEvent(WebView webView, int eventType, Object eventData) {
            if (eventType == 6 || eventType == 7 || eventType == 8) {
                if (windowRef != null && windowRef.get() != null) {
                    windowRef.get().resumeWebView();
                }
            }
        }
    }

    /**
     * Saves one HistoryItem for the answer through HistoryManager, within its default limit.
     * Nothing is saved when getPhotoLogs returns null.
     */
    public static void sendAnswerRequest(@NonNull CameraResultBuilder<?> context, @NonNull AnswerDataWrapper answerDataWrapper) {
        PhotoLogs answerLogInfo = QuestionSolvedResponseParser.getPhotoLogs(answerDataWrapper);
        if (answerLogInfo == null) {
            return;
        }
        HistoryItem historyItem = new HistoryItem();
        // All three config values default to an empty string.
        String queryFrom = (String) context.getConfig(RenneToKeys.QUERY_FROM, "");
        String questionSource = (String) context.getConfig(RenneToKeys.QUESTION_SOURCE, "");
        String spScene = (String) context.getConfig(RenneToKeys.SP_SCENE, "");
        // Any existing query_from is removed before the builder's value is added, so the stored
        // image URL carries exactly one query_from.
        String url = URLUtil.addParam(URLUtil.removeParam(answerDataWrapper.queryWithHeightWidth, "query_from"), "query_from", queryFrom, true);
        historyItem.imageUrl = url;
        // The type is tab_type and sub_tab joined by a comma, for example "1,2".
        historyItem.type = answerLogInfo.tab_type + "," + answerLogInfo.sub_tab;
        historyItem.qcType = "native";
        org.json.JSONObject jsonContent = new org.json.JSONObject();
        org.json.JSONObject urlParamJson = new org.json.JSONObject();
        try {
            urlParamJson.put("sp_scene", spScene);
            urlParamJson.put("qc_question_source", questionSource);
            jsonContent.put("urlParams", urlParamJson);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        AnswerData answerData2 = answerDataWrapper.getData();
        List<Question> questionList = null;
        if (answerData2 != null && answerData2.data != null && answerData2.data.data != null && answerData2.data.data.data != null) {
            questionList = answerData2.data.data.data.questions;
        }
        // Only the first question is stored, and chid is added only when there is at least one
        // question.
        if (questionList != null && questionList.size() > 0) {
            Question question = questionList.get(0);
            org.json.JSONObject questionDataJson = new org.json.JSONObject();
            try {
                questionDataJson.put("id", question.id);
                questionDataJson.put("content", question.content);
                questionDataJson.put("answer", question.answer);
                questionDataJson.put("sourceType", question.sourceType);
                questionDataJson.put("course", question.course);
                questionDataJson.put("grade", question.grade);
                questionDataJson.put("styleType", question.styleType);
                jsonContent.put("questionData", questionDataJson);
                jsonContent.put("chid", answerLogInfo.chid);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
        historyItem.content = jsonContent.toString();
        // The same item is handed to HistoryAddCallback for the save result.
        HistoryManager.getInstance().save(historyItem, HistoryManager.getInstance().getDefaultLimit(), new HistoryAddCallback(historyItem));
    }

    /**
     * Shows the result page with the bundled empty response from camera/souti_empty_response.json,
     * with the given reason as fetch_error. It uses the window without a null check, so setWindow
     * must already have been called.
     */
    private void showEmptyResultPage(String string) {
        // When offline, a toast is shown first; the empty page is loaded either way.
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CameraPopViewLoadManager_d29a406f), 1);
        }
        com.alrivik.feature.study.result.prerender.CameraWebData.Session session = new com.alrivik.feature.study.result.prerender.CameraWebData.Session();
        session.setTabName(context.getSubTabId().getUniqueTabId());
        session.setImage(null);
        session.setQcMode((String) context.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
        session.setQuerySource((String) context.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
        session.setQueryFrom((String) context.getConfig(RenneToKeys.QUERY_FROM, "capture"));
        CameraWebData cameraWebData = new CameraWebData();
        cameraWebData.setSession(session);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("webview", "");
        jSONObject.put("data", JSON.parseObject(FileUtils3.readAssetText("camera/souti_empty_response.json", AppContextHolder.getContext())));
        jSONObject.put("fetch_error", string);
        HashMap hashMap = new HashMap(2);
        // The count is always "0" for this page.
        hashMap.put("questionsCounts", String.valueOf(0));
        cameraWebData.setExtra(hashMap);
        cameraWebData.setResponse(jSONObject);
        // Unlike WebLoadErrorListener, a load error here only shows the window's load error and
        // reports nothing. onPageFinished does nothing.
        window.loadUrlWithData(CameraWebPreRenderManager.getInstance().getResultPageUrl(), cameraWebData, null, new PreRenderCallback() {
            @Override
            public void onReady() {
                CameraWebPreRenderManager.getInstance().notifyAppear();
                CameraPopViewLoadManager.getWindow(CameraPopViewLoadManager.this).resumeWebView();
            }
        }, new ResultBackgroundHost.ResultBackgroundListener() {
            @Override
            public void onReceivedError(WebView webView, int i, String string, String string2) {
                CameraPopViewLoadManager.getWindow(CameraPopViewLoadManager.this).showLoadError();
            }

            @Override
            public void onWebViewEvent(WebView webView, int eventType, Object eventData) {
                ResultEventTracker.onWebEvent(eventType, eventData);
            }

            @Override
            public void onPageFinished(WebView webView, String string) {
            }
        });
    }

    /**
     * Clearing answerData first means the failed Resource carries null data and getAnswerData
     * returns null afterwards.
     */
    private void onRequestError(Exception exception) {
        answerData = null;
        StudyLog.logError("CameraResultWindow", "process response error %s, show error view", Log.getStackTraceString(exception));
        resultLiveData.setValue(Resource.fail(answerData, null));
        HashMap hashMap = new HashMap();
        hashMap.put("msg", "request_error");
        if (exception != null) {
            // The exception message becomes both fetch_error and error_msg; for example,
            // "cacheAnswerData_null" from onAnswerLoaded. A null message is passed on unchanged.
            showEmptyResultPage(exception.getMessage());
            hashMap.put("error_msg", exception.getMessage());
        } else {
            showEmptyResultPage("request_error");
        }
        ResultLogReporter.reportResult(false, hashMap);
    }

    /**
     * Returns null for a null answer, a null builder or any tab other than whole-topic. For the
     * whole-topic tab it fills source and chid, then passes the entry, query source, query from,
     * mode and count configs to ResultStatsLogger.fillStatParams to add the rest.
     */
    private HashMap<String, String> buildStatParams(AnswerDataWrapper answerDataWrapper) {
        HashMap<String, String> hashMap = null;
        if (answerDataWrapper == null) {
            return null;
        }
        CameraResultBuilder<?> cameraResultBuilder = context;
        if (cameraResultBuilder == null) {
            return null;
        }
        NorsaNixID subTabId = cameraResultBuilder.getSubTabId();
        if (TextUtils.equals(subTabId.getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            // ENTRY defaults to "default", the other strings to null and COUNT to 0.
            String config = (String) cameraResultBuilder.getConfig(RenneToKeys.ENTRY, "default");
            String config2 = (String) cameraResultBuilder.getConfig(RenneToKeys.QUERY_SOURCE, null);
            String config3 = (String) cameraResultBuilder.getConfig(RenneToKeys.QUERY_FROM, null);
            String config4 = (String) cameraResultBuilder.getConfig(StudyCameraWindowConfig.QC_MODE, null);
            int intValue = ((Integer) cameraResultBuilder.getConfig(RenneToKeys.COUNT, 0)).intValue();
            HashMap hashMap2 = new HashMap();
            String photoLogSource = "sm";
            String photoLogChid = "0";
            // Every level from getData() down to photoLogs is checked for null.
            // Source defaults to "sm" and chid to "0", both when missing and when empty.
            if (!(answerDataWrapper.getData() == null || answerDataWrapper.getData().data == null || answerDataWrapper.getData().data.data == null || answerDataWrapper.getData().data.data.data == null || answerDataWrapper.getData().data.data.data.photoLogs == null)) {
                photoLogSource = answerDataWrapper.getData().data.data.data.photoLogs.source;
                photoLogChid = answerDataWrapper.getData().data.data.data.photoLogs.chid;
            }
            if (TextUtils.isEmpty(photoLogSource)) {
                photoLogSource = "sm";
            }
            hashMap2.put("source", photoLogSource);
            if (TextUtils.isEmpty(photoLogChid)) {
                photoLogChid = "0";
            }
            hashMap2.put("chid", photoLogChid);
            ResultStatsLogger.fillStatParams(subTabId, config, config2, config3, config4, intValue, answerDataWrapper, hashMap2);
            hashMap = hashMap2;
        }
        return hashMap;
    }

    /**
     * The data source handed to MelriLioJsBridge in the constructor.
     */
    @Override
    public AnswerDataWrapper getAnswerData() {
        return answerData;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    /**
     * Pairs with onResume: the bridge's JS listener is removed, and any pending picture sniff is
     * cancelled.
     */
    @Override
    public void onPause() {
        JsSdkManager.removeListener(webController.getJsListener());
        PictureSniffManager.cancelPendingSniff();
    }

    /**
     * Passes the state to the window's offset update; without a window it does nothing.
     */
    public void forwardWindowState(int state) {
        CameraResultWindow window = this.window;
        if (window != null) {
            window.updateMelriLioOffset(state);
        }
    }

    @Override
    public void onResume() {
        JsSdkManager.addListener(webController.getJsListener());
    }

    /**
     * Observers see status 0 initially, 1 while loading, then 3 or a failed Resource.
     */
    @NonNull
    public MutableLiveData<Resource<AnswerDataWrapper>> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Loads the URL with a WeakWindowListener; does nothing before setWindow.
     */
    void onStart(String webViewUrl) {
        CameraResultWindow cameraResultWindow = window;
        if (cameraResultWindow != null) {
            WeakWindowListener weakWindowListener = new WeakWindowListener(cameraResultWindow);
            window.loadUrl(webViewUrl, null, weakWindowListener);
        }
    }

    /**
     * Must be called before loadAnswerAsync, which uses the window without a null check.
     */
    void setWindow(CameraResultWindow cameraResultWindow) {
        window = cameraResultWindow;
    }

    public void bindMelriLio(PopViewContent o) {
        webController.setMelriLio(o);
    }

    /**
     * Readies the window and pauses its web view, then loads the deep solver URL tagged with
     * entrace_trace_id set to the builder's tag. Page results go to PreRenderFinishCallback and
     * WebBgLoadCallback.
     */
    void showLoadingPopView() {
        CameraResultWindow cameraResultWindow = window;
        if (cameraResultWindow != null) {
            cameraResultWindow.initMelriLioIfNeed(true, true);
            window.pauseWebView();
            String solverUrl = URLUtil.addParam(CameraWebPreRenderManager.getInstance().getDeepSolverUrl(), "entrace_trace_id", context.getTag(), true);
            window.loadUrlWithData(solverUrl, null, null, new PreRenderFinishCallback(this), new WebBgLoadCallback(this));
        } else {
            ULog.e("CameraPopViewLoadManager", "showDeepSeekPopViewWithLoading mWindow is null");
        }
    }

    void loadAnswerAsync(@NonNull ListenableFuture<AnswerDataWrapper> listenableFuture, boolean z) {
        // A null future fails an assertion and returns without any state change.
        if (listenableFuture == null) {
            Logger2.assertFail();
            return;
        }
        // postValue lets this run off the main thread; the later setValue calls happen on the main
        // thread.
        resultLiveData.postValue(new Resource<>(1, null, null));
        CameraResultWindow cameraResultWindow = window;
        cameraResultWindow.initMelriLioIfNeed(true, true);
        // When z is true the web view is paused until a result-page callback resumes it.
        if (z) {
            window.pauseWebView();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Done-ness is read before the listener is attached, so it records whether the answer was
        // ready at call time (dim_2 in the trace).
        boolean _done = listenableFuture.isDone();
        listenableFuture.addListener(() -> onAnswerLoaded(this, listenableFuture, currentTimeMillis, _done), MainThreadExecutor.getInstance());
    }

    /**
     * Sends a result to the window as a JS event, with session, response and extra built with
     * org.json in the same shape as the CameraWebData payload. It does nothing without a window, a
     * response, a data object or data.photo_logs, and JSON errors are dropped.
     */
    public void showResponseFromJson(org.json.JSONObject response) {
        CameraResultBuilder<?> cameraResultBuilder = context;
        if (window != null && response != null) {
            try {
                org.json.JSONObject jSONObject1 = new org.json.JSONObject();
                org.json.JSONObject jSONObject2 = new org.json.JSONObject();
                jSONObject2.put("qc_mode", cameraResultBuilder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
                jSONObject2.put("query_from", cameraResultBuilder.getConfig(RenneToKeys.QUERY_FROM, "capture"));
                jSONObject2.put("query_source", cameraResultBuilder.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
                jSONObject2.put("tabName", cameraResultBuilder.getSubTabId().getUniqueTabId());
                jSONObject1.put("session", jSONObject2);
                org.json.JSONObject jSONObject3 = new org.json.JSONObject();
                org.json.JSONObject _data = response.optJSONObject("data");
                if (_data == null) {
                    return;
                }
                org.json.JSONObject photoLogs = _data.optJSONObject("photo_logs");
                if (photoLogs != null) {
                    // The event index comes from data.index, or 0 when that key is missing.
                    int index = _data.optInt("index");
                    // webview comes from photo_logs, or an empty string when missing; the whole
                    // response goes under data.
                    jSONObject3.put("webview", photoLogs.optString("webview"));
                    jSONObject3.put("data", response);
                    jSONObject1.put("response", jSONObject3);
                    org.json.JSONObject jSONObject4 = new org.json.JSONObject();
                    jSONObject4.put("questionsCounts", "" + ((Integer) cameraResultBuilder.getConfig(RenneToKeys.QUESTION_COUNT, Integer.valueOf(0))).intValue());
                    jSONObject1.put("extra", jSONObject4);
                    window.sendJsEvent(jSONObject1, index);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The raw result as a JSON string; it is shown through showResponseFromJson. A string that is
     * not JSON is dropped, as JSON errors there are.
     */
    public void setResultData(String value) {
        try {
            showResponseFromJson(new org.json.JSONObject(value));
        } catch (JSONException e) {
        }
    }
}
