/*
 * Receives JS SDK calls from the answer result web content and routes them. base.postmessage
 * messages are parsed, then either answered with the cached answer data or forwarded to the camera
 * result controller. ar.onResultContentShow payloads are flattened into string maps for the event
 * tracker. Only calls whose dispatcher ID matches the content set through setMelriLio are handled,
 * so nothing is handled until that content is set. Every listener method returns true.
 */
package com.alrivik.feature.answer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.AnswerDataProvider;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.jssdk.JsInvokeListener;
import print.PrintManager2;
import app.camera.stat2.ResultEventTracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PopWebJsBridge {

    @NonNull
    private final CameraResultController host;
    private final ResultEventTracker reporter;
    private final AnswerDataProvider answerSource;

    private PopViewContent melriLio = null;

    public PopWebJsBridge(@NonNull CameraResultController host,
                          @NonNull CameraResultBuilder<?> ignored,
                          @NonNull ResultEventTracker reporter,
                          @NonNull AnswerDataProvider answerSource) {
        this.host = host;
        this.answerSource = answerSource;
        this.reporter = reporter;
    }

    public JsInvokeListener getMessageListener() {
        return messageListener;
    }

    /**
     * onInvoke and onJsCommand accept calls without acting on them; only onSdkInvoke routes
     * messages.
     */
    private JsInvokeListener messageListener = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int i, String s, String s1, String s2, String s3, String[] strings, String s4) {
            return true;
        }

        @Override
        public boolean onJsCommand(int i, String s, String s1, String[] strings) {
            return true;
        }

        @Override
        public boolean onSdkInvoke(int dispatcherId, String s, String method, String messageJson, String s3, String s4) {
            // Filtering by the current content's dispatcher ID means calls from any other web
            // content are ignored.
            if (melriLio != null && melriLio.getJSDispatcherID() == dispatcherId) {
                if (TextUtils.equals(method, "base.postmessage")) {
                    StudyLog.logInfo("CameraResultWindow", "receive MelriLio post message (%s)", messageJson);
                    try {
                        JSONObject jsonObject = new JSONObject(messageJson);
                        JSONObject msg = jsonObject.optJSONObject("data");
                        // evName selects the command handled by handleWebCommand. evtName is
                        // checked only for response-print-data, which clears the print helper's
                        // data before the command is forwarded.
                        String evName = msg != null ? msg.optString("evName") : null;
                        String evtName = msg != null ? msg.optString("evtName") : null;
                        JSONObject msgData = msg != null ? msg.optJSONObject("msg") : null;
                        if (evtName != null && evtName.equals("response-print-data")) {
                            PrintManager2.getInstance().getHelper().setPrintData(null);
                        }
                        // 转发web页面的command
                        handleWebCommand(PopWebJsBridge.this, evName, msgData);
                    } catch (Exception e) {
                        // Malformed JSON is logged and the message is dropped.
                        Logger2.logError("", e);
                    }
                } else if (TextUtils.equals("ar.onResultContentShow", method)) {
                    // 上报结果内容展示
                    handleResultContentShow(PopWebJsBridge.this, method, messageJson);
                }
            }
            return true;
        }
    };

    public void setMelriLio(PopViewContent melriLio) {
        this.melriLio = melriLio;
    }

    static PopViewContent getMelriLio(PopWebJsBridge bridge) {
        return bridge.melriLio;
    }

    /**
     * quark.camera.data.request is answered by dispatching QKEVT_OnReceiveMessage with evName
     * quark.camera.data.received and the cached webResultContent, or an empty string when no
     * answer is cached. The four QuestionSearch commands go to the host with the original msg
     * object. Any other name is ignored.
     */
    static void handleWebCommand(PopWebJsBridge bridge, String s, JSONObject msgData) {
        if (TextUtils.equals(s, "quark.camera.data.request")) {
            QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper = bridge.answerSource.getAnswerData();
            try {
                // 请求数据重新返回给web
                JSONObject jsonObject = new JSONObject();
                JSONObject dataObj = new JSONObject();
                dataObj.put("evName", "quark.camera.data.received");
                JSONObject msg = new JSONObject();
                msg.put("data", answerDataWrapper == null ? "" : answerDataWrapper.webResultContent);
                dataObj.put("msg", msg);
                jsonObject.put("data", dataObj);
                JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", jsonObject);
            } catch (Exception e) {
                Logger2.logError("", e);
            }
        } else if (TextUtils.equals(s, "QuestionSearchShowBottom")
                || TextUtils.equals(s, "QuestionSearchHideBottom")
                || TextUtils.equals(s, "QuestionSearchDataApply")
                || TextUtils.equals(s, "QuestionSearchSetEnableScroll")) {
            // The host is called from a task posted through ThreadManager with id 2, not directly
            // from this JS callback.
            ThreadManager.post(2, () -> bridge.host.onResultEvent(s, msgData));
        }
    }

    /**
     * Each top-level key becomes a string entry through optString, e.g. {"a":1} gives a="1", and
     * nested objects become their JSON text. A parse error is logged and nothing is reported.
     */
    static void handleResultContentShow(PopWebJsBridge bridge, String method, String messageJson) {
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            HashMap<String, String> param = new HashMap<>(jsonObject.length());
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                param.put(key, value);
            }
            bridge.reporter.onResultContentShow(param);
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }
}
