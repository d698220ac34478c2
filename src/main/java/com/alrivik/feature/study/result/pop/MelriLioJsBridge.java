/*
 * Receives JS SDK invocations through jsListener and drops any that come from another dispatcher.
 * base.postmessage payloads are routed by event name: two events open a sub tab, one request is
 * answered by sending the answer content back through JsSdkManager, and a fixed list of
 * question-search events is passed to the presenter's onJsEvent. ar.onResultContentShow data goes
 * to the tracker as flat string params. Presenter calls are posted through ThreadManager rather
 * than run on the calling thread.
 */
package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;
import app.jssdk.JsInvokeListener;
import print.PrintManager2;
import app.camera.stat2.ResultEventTracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Turns JS calls from the pop web view into presenter actions and stat reports. It only reacts to
 * calls from the web view set through setMelriLio.
 */
class MelriLioJsBridge {

    /**
     * While this is null every invocation is ignored; its dispatcher id decides which calls are
     * handled.
     */
    private PopViewContent melriLio;
    @NonNull
    private final CameraResultPresenter2 resultCallback;
    @NonNull
    private final CameraResultBuilder<?> resultContext;
    private final ResultEventTracker dataReporter;
    private final AnswerDataProvider answerProvider;

    public MelriLioJsBridge(@NonNull CameraResultPresenter2 callback, @NonNull CameraResultBuilder<?>
            resultContext,
                              @NonNull ResultEventTracker dataReporter,
                              @NonNull AnswerDataProvider answerProvider) {
        resultCallback = callback;
        this.resultContext = resultContext;
        this.answerProvider = answerProvider;
        this.dataReporter = dataReporter;
    }

    /**
     * Unknown or null event names fall through every branch and do nothing.
     */
    private void handleMessage(String event, JSONObject params) {
        if (TextUtils.equals(event, "quark.texttopic.result")) {
            // A sub tab opens only when shotAgain is true; null params or a missing flag do
            // nothing.
            if (params != null && params.optBoolean("shotAgain", false)) {
                ThreadManager.post(2, () -> resultCallback.openSubTab(true));
            }
        } else if (TextUtils.equals(event, "quark.result.toshoot")) {
            ThreadManager.post(2, () -> {
                // The retake flag is read from the result context when the task runs, and defaults
                // to false.
                boolean retake = resultContext.getConfig(CameraResultBuilder.RETAKE_WHEN_CLOSE, Boolean.FALSE);
                resultCallback.openSubTab(retake);
            });
        } else if (TextUtils.equals(event, "quark.camera.data.request")) {
            // Null answer data is sent back as an empty string.
            QuestionSolvedResponseParser.AnswerDataWrapper answerData = answerProvider.getAnswerData();
            try {
                // Builds {"data":{"evName":"quark.camera.data.received","msg":{"data":content}}}
                // and sends it as QKEVT_OnReceiveMessage; a JSON or send failure is logged rather
                // than thrown.
                JSONObject sendEvent = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("evName", "quark.camera.data.received");
                JSONObject msg = new JSONObject();
                msg.put("data", answerData == null ? "" : answerData.webResultContent);
                data.put("msg", msg);
                sendEvent.put("data", data);
                JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", sendEvent);
            } catch (Exception e) {
                Logger2.logError("", e);
            }
        } else if (TextUtils.equals(event, "QuestionSearchAddToMistakeSuccess")
                || TextUtils.equals(event, "QuestionSearchRemoveFromMistakeSuccess")
                || TextUtils.equals(event, "QuestionSearchShowBottom")
                || TextUtils.equals(event,
                "QuestionSearchDataApply")
                || TextUtils.equals(event, "QuestionSearchHideBottom")
                || TextUtils.equals(event, "captcha_unlock")
                || TextUtils.equals(event, "QuestionSearchShowBubbleTips")
                || TextUtils.equals(event,
                "QuestionSearchShowRedPoint")
                || TextUtils.equals(event, "QuestionSearchSetEnableScroll")
                || TextUtils.equals(event, "webPageRenderFinish")
                || TextUtils.equals(event,
                "QuestionSearchPlaceHolderUpdate")) {
            // The event name and params are passed on as received, and params may be null.
            ThreadManager.post(2, () -> resultCallback.onJsEvent(event, params));
        }
    }

    /**
     * Flattens the top-level keys into string values, so {"a":1,"b":{"c":2}} gives a="1" and
     * b="{\"c\":2}". Malformed JSON is logged and nothing is tracked.
     */
    private void handleEventParams(String method, String data) {
        try {
            JSONObject base64Json = new JSONObject(data);
            HashMap<String, String> params = new HashMap<>(base64Json.length());
            for (Iterator<String> keys = base64Json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, base64Json.optString(key));
            }
            dataReporter.trackContentShow(params);
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }

    private JsInvokeListener jsListener = new JsInvokeListener() {

        @Override
        public boolean onSdkInvoke(int jsdispatcherId, String serviceName, String method,
                                   String data, String jscallback, String deliverParam) {
            // Calls made before setMelriLio, or from another dispatcher, are skipped, yet they
            // still return true like every other path here.
            if (melriLio == null || melriLio.getJSDispatcherID() != jsdispatcherId) {
                return true;
            }
            if (TextUtils.equals(method, "base.postmessage")) {
                StudyLog.logInfo("CameraResultWindow", "receive MelriLio post message (%s)", data);
                try {
                    JSONObject param = new JSONObject(data);
                    JSONObject msg = param.optJSONObject("data");
                    // evName and evtName are read from the same data object; optString gives ""
                    // for a missing key, and both are null when data is absent.
                    String eventName = msg != null ? msg.optString("evName") : null;
                    String eventName2 = msg != null ? msg.optString("evtName") : null;
                    JSONObject eventData = msg != null ? msg.optJSONObject("msg") : null;
                    // Print handling runs before the event routing, and each sees its own event
                    // key.
                    handleCommonMessage(eventName2);
                    handleMessage(eventName, eventData);
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
            } else if (TextUtils.equals("ar.onResultContentShow", method)) {
                handleEventParams(method, data);
            }
            return true;
        }

        // This callback and onInvoke do nothing and return true.
        @Override
        public boolean onJsCommand(int jsdispatcherId, String serviceName, String handlerName, String[] params) {
            return true;
        }

        @Override
        public boolean onInvoke(int jsdispatcherId, String serviceName, String handlerName, String isSync,
                                String jscallback, String[] params, String deliverParam) {
            return true;
        }
    };

    public JsInvokeListener getJsListener() {
        return jsListener;
    }

    public void setMelriLio(PopViewContent melriLio) {
        this.melriLio = melriLio;
    }

    /**
     * Only response-print-data does anything, and it clears the print helper's data by setting it
     * to null.
     */
    private void handleCommonMessage(String eventName) {
        if (eventName != null && eventName.equals("response-print-data")) {
            PrintManager2.getInstance().getHelper().setPrintData(null);
        }
    }
}
