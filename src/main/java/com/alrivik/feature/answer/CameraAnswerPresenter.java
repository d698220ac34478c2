/*
 * Drives the answer result window for one camera question search. loadAnswer puts the window into
 * its loading state and waits on a future of parsed answer data. handleAnswerData runs on the main
 * thread when the future completes. On success it loads the result web page, either pre-rendered
 * or by URL, saves a history entry and marks the load; otherwise it shows the error view and
 * reports the failure. Progress is published through resourceLiveData, and the last answer is
 * cached so PopWebJsBridge can return it to the page. setFlowWindow must come before loadAnswer,
 * and release detaches the window so late results are dropped.
 */
package com.alrivik.feature.answer;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.AnswerDataProvider;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.network.URLUtil;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;

import app.camera.brightness.BarStateListener;
import app.weltanix.HistoryItem;
import app.weltanix.HistoryManager;
import app.context2.Logger2;
import app.support.MainThreadExecutor;
import jsapi.JsListenerRegistry;
import resultlog.ResultLogReporter;
import app.camera.stat2.ResultEventTracker;
import app.camera.stat2.ResultStatsLogger;
import renneto.RenneToKeys;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CameraAnswerPresenter implements BarStateListener, AnswerDataProvider {

    /**
     * Target of every result UI call. It is null before setFlowWindow and after release, and
     * handleAnswerData, onWebMessage and updateIndex return early in that case.
     */
    private FlowResultWindow flowWindow;
    /**
     * The most recent future given to loadAnswer. handleAnswerData compares its argument against
     * this, so results of replaced requests are ignored.
     */
    private ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture;
    /**
     * Last parsed answer, returned to the web page through getAnswerData. showRequestError resets
     * it to null, so the page then receives an empty string.
     */
    private QuestionSolvedResponseParser.AnswerDataWrapper cacheAnswerData;
    /**
     * Changed only through the static setHasShown and read through isHasShown.
     */
    private boolean hasShown = false;
    /**
     * Built with this presenter as its AnswerDataProvider, so data requests from the page read
     * cacheAnswerData.
     */
    private final PopWebJsBridge jsBridge;
    /**
     * Shared with the bridge, so load marks made here and content-show events received there reach
     * the same tracker.
     */
    private final ResultEventTracker reporter;
    private final CameraResultBuilder<?> resultBuilder;

    @NonNull
    private MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> resourceLiveData;

    CameraAnswerPresenter(@NonNull CameraResultBuilder<?> builder, @NonNull CameraResultController host) {
        this.resultBuilder = builder;
        resourceLiveData = new MutableLiveData<>(new Resource<>(0, null, null));
        reporter = new ResultEventTracker();
        jsBridge = new PopWebJsBridge(host, builder, reporter, this);
    }

    @Override
    public void onStop() {

    }

    /**
     * 设置答题结果页，用于接收网页发送的消息。
     *
     * @param content 答题结果页。
     */
    public void setMelriLio(PopViewContent content) {
        // The bridge accepts only JS calls whose dispatcher ID matches this content; passing null
        // stops all handling.
        jsBridge.setMelriLio(content);
    }

    void loadAnswer(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future) {
        // A null future is logged through Logger2.fail and ignored, and the window keeps whatever
        // it showed before.
        if (future == null) {
            Logger2.fail();
            return;
        }
        // postValue delivers the loading status to observers on the main thread even when this is
        // called from another thread.
        resourceLiveData.postValue(new Resource<>(1, null, null));
        flowWindow.resetResult();
        flowWindow.showLoading();
        // The future is stored before the listener is added so handleAnswerData can recognise it.
        // A later loadAnswer overwrites it, and this listener's result is then dropped.
        answerFuture = future;
        // The listener runs on the main thread executor, which is why handleAnswerData can call
        // setValue and touch the window directly.
        answerFuture.addListener(() -> handleAnswerData(this, future), MainThreadExecutor.getInstance());
    }

    @Override
    public void onResume() {
        // 注册js消息监听
        JsListenerRegistry.addListener(jsBridge.getMessageListener());
    }

    public boolean isHasShown() {
        return hasShown;
    }

    /**
     * Ignored while no window is attached.
     */
    public void updateIndex(int index) {
        if (flowWindow != null) {
            flowWindow.updateIndex(index);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper getAnswerData() {
        return cacheAnswerData;
    }

    void setFlowWindow(FlowResultWindow flowWindow) {
        this.flowWindow = flowWindow;
    }

    /**
     * Rebuilds the params object the window expects from a page message. Session fields come from
     * the builder config, the message becomes the response data together with its photo_logs
     * webview URL, and the whole-question count is added as a string under extra. Messages without
     * data.photo_logs are ignored, and JSON errors are swallowed.
     */
    public void onWebMessage(org.json.JSONObject data) {
        CameraResultBuilder<?> config = resultBuilder;
        if (flowWindow == null || data == null) {
            return;
        }

        try {
            org.json.JSONObject params = new org.json.JSONObject();

            org.json.JSONObject session = new org.json.JSONObject();
            session.put("qc_mode", config.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
            session.put("query_from", config.getConfig(RenneToKeys.QUERY_FROM, "capture"));
            session.put("query_source", config.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
            session.put("tabName", config.getSubTabId().getUniqueTabId());
            params.put("session", session);

            org.json.JSONObject response = new org.json.JSONObject();
            org.json.JSONObject photoLogs;
            org.json.JSONObject dataJson;
            if ((dataJson = data.optJSONObject("data")) != null
                    && (photoLogs = dataJson.optJSONObject("photo_logs")) != null) {
                // optInt yields 0 when index is missing, so such a message is applied with index
                // 0.
                int index = dataJson.optInt("index");
                response.put("webview", photoLogs.optString("webview"));
                // The whole incoming message goes under response.data, not only its inner data
                // object.
                response.put("data", data);
                params.put("response", response);
                org.json.JSONObject extra = new org.json.JSONObject();
                // The count is turned into a string by concatenation, e.g. 3 becomes "3", and it
                // is "0" when the config holds no count.
                extra.put("questionsCounts", config.getConfig(RenneToKeys.WHOLE_QUESTION_COUNT, 0) + "");
                params.put("extra", extra);
                flowWindow.updateResultData(params, index);
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Runs once the future completes; it returns at once if release() has already cleared
     * flowWindow or a later loadAnswer replaced the future, so a late or stale result never
     * reaches the window.
     */
    public static void handleAnswerData(CameraAnswerPresenter presenter, ListenableFuture future) {
        if (presenter.flowWindow == null || presenter.answerFuture != future) {
            return;
        }

        //解析返回的结果
        QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper;
        try {
            // The listener fires only after completion, so get does not wait here. A future that
            // failed throws, and showRequestError handles it.
            answerDataWrapper = (QuestionSolvedResponseParser.AnswerDataWrapper) future.get();
            presenter.cacheAnswerData = answerDataWrapper;
            // A null result is treated the same as a failed request.
            if (presenter.cacheAnswerData == null) {
                presenter.showRequestError(new Exception("mCacheAnswerData == null"));
                return;
            }
        } catch (Exception e) {
            presenter.showRequestError(e);
            return;
        }

        // Only HTTP 200 with parsed data counts as success. Any other code, or missing data, falls
        // through to the error path below. That path reads cacheAnswerData fields without a null
        // check because a null answer has already returned above.
        if (answerDataWrapper.httpCode == HttpURLConnection.HTTP_OK
                && answerDataWrapper.getData() != null) {
            presenter.resourceLiveData.setValue(new Resource<>(3, presenter.cacheAnswerData, null));

            //预加载
            if (presenter.flowWindow.isEnablePreRenderWebView()) {
                StudyLog.logInfo("CameraResultWindow", "parse response data finish, mCacheAnswerData= %s ", JSON.toJSON(presenter.cacheAnswerData));

                // 保存历史记录
                if (presenter.resultBuilder.isEnabled() && presenter.cacheAnswerData.hasValidQuestionAnswer()) {
                    // History is saved only when the builder is enabled and the answer holds a
                    // valid question answer. sendQuestionRequest also skips answers that carry no
                    // photo logs.
                    sendQuestionRequest(presenter.resultBuilder, presenter.cacheAnswerData);
                }

                // Marks the load start on the tracker shared with the bridge.
                presenter.reporter.markResultLoad();

                //拼装网页需要的数据
                CameraWebData.Session session = new CameraWebData.Session();
                //设置成题搜问题的tab
                session.setTabName("questionsearch");
                session.setImage(null);
                session.setQcMode(presenter.resultBuilder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"));
                session.setQuerySource(presenter.resultBuilder.getConfig(RenneToKeys.QUERY_SOURCE, "default"));
                session.setQueryFrom(presenter.resultBuilder.getConfig(RenneToKeys.QUERY_FROM, "capture"));
                CameraWebData cameraWebData = new CameraWebData();
                cameraWebData.setSession(session);
                String webviewUrl = presenter.cacheAnswerData.webViewUrlWithPhoto;
                // The response stays null when there is no web result content, and the page then
                // receives no response object.
                JSONObject responseObject = null;
                if (presenter.cacheAnswerData.webResultContent != null) {
                    responseObject = new JSONObject();
                    responseObject.put("webview", webviewUrl);
                    // webResultContent is converted into a fastjson object by parsing its string
                    // form.
                    JSONObject webResultContent = JSON.parseObject(presenter.cacheAnswerData.webResultContent.toString());
                    responseObject.put("data", webResultContent);
                }
                //设置额外参数
                HashMap<String, String> extra = new HashMap<>(2);
                // The scene is always screenshot on this path.
                extra.put("scene", "screenshot");
                try {
                    // On the whole-photo tab the count comes from the builder config. On other
                    // tabs it is the size of the nested questions list, e.g. 2 questions give "2".
                    // Any exception from the nested chain, such as a null level, yields "0".
                    boolean isWholePhotoTab = TextUtils.equals(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId(), presenter.resultBuilder.getSubTabId().getUniqueTabId());
                    int wholeSelectCount = presenter.resultBuilder.getConfig(RenneToKeys.WHOLE_QUESTION_COUNT, 0);
                    extra.put("questionsCounts", isWholePhotoTab ? (wholeSelectCount + "") : String.valueOf(presenter.cacheAnswerData.getData().data.data.data.questions.size()));
                } catch (Exception e) {
                    extra.put("questionsCounts", "0");
                }
                cameraWebData.setExtra(extra);

                // Serialising and parsing again gives the web data a new object instead of the one
                // built above.
                JSONObject responseJsonObject = responseObject != null ? JSON.parseObject(responseObject.toString()) : null;
                cameraWebData.setResponse(responseJsonObject);
                // Both listeners receive the presenter itself.
                presenter.flowWindow.loadPreRenderResult(CameraWebPreRenderManager.getInstance().getResultPageUrl(), cameraWebData, null, new PreRenderFinishListener(presenter), new WebBgLoadErrorListener(presenter));

                presenter.buildReportParams(presenter.cacheAnswerData);
                // Returning here keeps a successful pre-render from reaching the error path.
                return;
            } else {
                String questionResultUrl = presenter.cacheAnswerData.webViewUrlWithPhoto;
                // In the public environment the host prefix of the result URL is rewritten to the
                // preview host before loading.
                if (!TextUtils.isEmpty(questionResultUrl) && CameraDevSettings.isPubEnv()) {
                    questionResultUrl = questionResultUrl.replace("https://results.example", "https://preview.example");
                }
                StudyLog.logInfo("CameraResultWindow", "parse response data finish, begin to load url %s ", questionResultUrl);
                // On a successful response, an empty URL falls through to the error view.
                if (!TextUtils.isEmpty(questionResultUrl)) {
                    // 保存历史记录
                    if (presenter.resultBuilder.isEnabled() && presenter.cacheAnswerData.hasValidQuestionAnswer()) {
                        sendQuestionRequest(presenter.resultBuilder, presenter.cacheAnswerData);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    // pre_render is false because this is the direct URL load. result_data is
                    // empty when there is no web content.
                    params.put("pre_render", "false");
                    params.put("result_data", presenter.cacheAnswerData.webResultContent != null ? presenter.cacheAnswerData.webResultContent.toString() : "");
                    ResultLogReporter.reportLoadStart(params);
                    presenter.reporter.markResultLoad();
                    presenter.flowWindow.loadResultUrl(questionResultUrl, null, new WebViewEventAdapter2());
                    return;
                }
            }
        }

        // Reached for non-200 codes, for missing data, or for a successful response that is not
        // pre-rendered and has no URL.
        presenter.flowWindow.showErrorView();
        presenter.resourceLiveData.setValue(Resource.fail(presenter.cacheAnswerData, null));

        // The failure report starts from the statistics params. It then adds source and chid from
        // the photo logs when every nested level is present, and these replace any defaults
        // buildReportParams put.
        HashMap<String, String> params = presenter.buildReportParams(presenter.cacheAnswerData);

        HashMap<String, String> errDataParams = new HashMap<>();
        errDataParams.putAll(params);
        if (presenter.cacheAnswerData.getData() != null
                && presenter.cacheAnswerData.getData().data != null
                && presenter.cacheAnswerData.getData().data.data != null
                && presenter.cacheAnswerData.getData().data.data.data != null
                && presenter.cacheAnswerData.getData().data.data.data.photoLogs != null) {
            errDataParams.put("source", presenter.cacheAnswerData.getData().data.data.data.photoLogs.source);
            errDataParams.put("chid", presenter.cacheAnswerData.getData().data.data.data.photoLogs.chid);
        }

        String webResultStr = presenter.cacheAnswerData.webResultContent != null ? presenter.cacheAnswerData.webResultContent.toString() : "";
        errDataParams.put("result_data", webResultStr);
        // String.valueOf turns a null errorMessage into the text "null".
        errDataParams.put("http_code", String.valueOf(presenter.cacheAnswerData.httpCode));
        errDataParams.put("error_msg", String.valueOf(presenter.cacheAnswerData.errorMessage));
        errDataParams.put("msg", "http_error");

        ResultLogReporter.reportResult(false, errDataParams);
        FlowWindowStats.reportResult("req_fail", "request fail");
    }

    // 供结果页回调访问
    static FlowResultWindow getFlowWindow(CameraAnswerPresenter presenter) {
        return presenter.flowWindow;
    }

    static void setHasShown(CameraAnswerPresenter presenter, boolean hasShown) {
        presenter.hasShown = hasShown;
    }

    /**
     * Clears the cached answer first, so the failed Resource carries null data and a later page
     * data request gets an empty string.
     */
    private void showRequestError(Exception e) {
        cacheAnswerData = null;
        StudyLog.logError("CameraResultWindow", "process response error %s, show error view", Log.getStackTraceString(e));

        resourceLiveData.setValue(Resource.fail(cacheAnswerData, null));

        HashMap<String, String> map = new HashMap<>();
        map.put("msg", "request_error");
        if (e != null) {
            map.put("error_msg", e.getMessage());
        }
        ResultLogReporter.reportResult(false, map);

        // Needs an attached window; handleAnswerData has already checked this before any call.
        flowWindow.showErrorView();

        FlowWindowStats.reportResult("req_fail", e.getMessage());
    }

    /**
     * Builds statistics params only for the whole-photo sub tab. Other tabs, a null answer or a
     * null builder give an empty map. source and chid default to sm and 0, and they fall back to
     * those values when the photo logs hold empty strings, e.g. an empty chid becomes "0".
     * ResultStatsLogger then appends further entries into the same map.
     */
    private HashMap<String, String> buildReportParams(QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        HashMap<String, String> params = new HashMap<>();//统计数据的时候需要拼装这个参数
        if (answerData != null) {
            CameraResultBuilder<?> builder = resultBuilder;
            if (builder != null) {
                NorsaNixID subTab = builder.getSubTabId();
                if (TextUtils.equals(subTab.getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
                    String sourceType = builder.getConfig(RenneToKeys.SOURCE_TYPE, "default");
                    String querySource = builder.getConfig(RenneToKeys.QUERY_SOURCE, null);
                    String queryFrom = builder.getConfig(RenneToKeys.QUERY_FROM, null);
                    String mode = builder.getConfig(StudyCameraWindowConfig.QC_MODE, null);
                    int choosePhotoSetCount = builder.getConfig(RenneToKeys.CHOOSE_PHOTO_COUNT, 0);

                    String source = "sm";
                    String chid = "0";
                    if (answerData.getData() != null && answerData.getData().data != null
                            && answerData.getData().data.data != null
                            && answerData.getData().data.data.data != null
                            && answerData.getData().data.data.data.photoLogs != null) {
                        source = answerData.getData().data.data.data.photoLogs.source;
                        chid = answerData.getData().data.data.data.photoLogs.chid;
                    }

                    if (!TextUtils.isEmpty(source)) {
                        params.put("source", source);
                    } else {
                        params.put("source", "sm");
                    }
                    if (!TextUtils.isEmpty(chid)) {
                        params.put("chid", chid);
                    } else {
                        params.put("chid", "0");
                    }
                    ResultStatsLogger.appendStatParams(subTab, sourceType, querySource, queryFrom, mode, choosePhotoSetCount, answerData, params);
                }
            }
        }
        return params;
    }

    /**
     * Saves one history entry for an answer. The entry holds the image URL with the builder's
     * query_from, a type of tab_type,sub_tab, and JSON content with URL params. When any questions
     * exist, the content also holds the first question's fields and the photo logs chid. Answers
     * without photo logs are skipped.
     */
    public static void sendQuestionRequest(@NonNull CameraResultBuilder<?> builder, @NonNull QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper) {
        QuestionSolvedResponseParser.PhotoLogs photoLogs = QuestionSolvedResponseParser.getPhotoLogs(answerDataWrapper);
        if (photoLogs == null) { // 缺少必要参数
            return;
        }

        HistoryItem history = new HistoryItem();
        String queryFrom = builder.getConfig(RenneToKeys.QUERY_FROM, "");
        String source = builder.getConfig(RenneToKeys.QUESTION_SOURCE, "");
        String spScene = builder.getConfig(RenneToKeys.SP_SCENE, "");

        // Removing the parameter before adding it leaves a single query_from, e.g. a URL carrying
        // query_from=x ends up with the builder's value.
        String queryWith = URLUtil.removeParam(answerDataWrapper.queryWithHeightWidth, "query_from");
        queryWith = URLUtil.addParam(queryWith, "query_from", queryFrom, true);
        history.imageUrl = queryWith;
        history.type = photoLogs.tab_type + "," + photoLogs.sub_tab;     // searchTab,subTab
        history.qcType = "native";

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        org.json.JSONObject urlParams = new org.json.JSONObject();
        try {
            urlParams.put("sp_scene", spScene);
            urlParams.put("qc_question_source", source);
            jsonObject.put("urlParams", urlParams);
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        QuestionSolvedResponseParser.AnswerData answerData = answerDataWrapper.getData();

        List<QuestionSolvedResponseParser.Question> questions = null;
        if (answerData != null && answerData.data != null && answerData.data.data != null && answerData.data.data.data != null) {
            questions = answerData.data.data.data.questions;
        }
        if (questions != null && questions.size() > 0) {
            // Only the first question is stored, even when the list holds several.
            QuestionSolvedResponseParser.Question question = questions.get(0);
            try {
                org.json.JSONObject questionData = new org.json.JSONObject();
                questionData.put("id", question.id);
                questionData.put("content", question.content);
                questionData.put("answer", question.answer);
                questionData.put("sourceType", question.sourceType);
                questionData.put("course", question.course);
                questionData.put("grade", question.grade);
                questionData.put("styleType", question.styleType);
                jsonObject.put("questionData", questionData);
                jsonObject.put("chid", photoLogs.chid);
            } catch (Exception e) {
                Logger2.logError("", e);
            }
        }
        history.content = jsonObject.toString();
        // Saved with HistoryManager's default limit; WeltaNixCallback receives the same item.
        HistoryManager.getInstance().save(history, HistoryManager.getInstance().getDefaultLimit(), new WeltaNixCallback(history));
    }

    @NonNull
    public MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> getResourceLiveData() {
        return resourceLiveData;
    }

    /**
     * Clearing flowWindow first makes any pending handleAnswerData return early. The future is
     * then cancelled with interruption, the content is detached from the bridge, its JS listener
     * is removed and pending picture sniffing is cancelled. answerFuture must already have been
     * set by loadAnswer.
     */
    public void release() {
        flowWindow = null;
        answerFuture.cancel(true);
        jsBridge.setMelriLio(null);
        JsListenerRegistry.removeListener(jsBridge.getMessageListener());
        PictureSniffManager.cancelPendingSniff();
    }
}
