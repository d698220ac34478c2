/*
 * Connects a StudyViewModel with JavaScript in the result page in both directions. onResult
 * receives messages from the page and, by their type, posts events on the view model or opens the
 * camera window again in retry mode. The send methods build JSONObject payloads and dispatch them
 * as named events through JsSdkManager. sendGoodsResult, sendWordChecked and sendWordResult first
 * check the view model's isFinished or isIdle state and may store a value or return without
 * dispatching. JSONExceptions are swallowed, so whatever keys were filled before the failure are
 * still returned or sent.
 */
package com.alrivik.feature.study.main.universal.result;

import android.util.Pair;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.keyboard2.SoftKeyboardHelper;
import app.study.scan.StudyViewModel;
import lormenix.CameraTabConfig;
import renneto.RenneToKeys;
import paper.task.ResultTag;
import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalResultBridge implements StudyWindowController.JsResultCallback {

    private final StudyViewModel viewModel;

    public UniversalResultBridge(StudyViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Keys whose source is null are left out rather than written as null, while code is always set
     * from resultTag.getCount(). A JSONException stops filling, and the object is returned with
     * the keys put so far.
     */
    public JSONObject buildResultJson(ResultTag resultTag, String entry, String queryFrom, String originUrl, DrataTraResult result) {
        JSONObject map = new JSONObject();
        try {
            map.put("code", resultTag.getCount());
            map.put("entry", entry);
            map.put("query_from", queryFrom);
            if (originUrl != null) {
                map.put("origin_url", originUrl);
            }
            if (resultTag.getLabel() != null) {
                map.put("result_data", resultTag.getLabel());
            }
            if (resultTag.getValue() != null) {
                map.put("image_cacheid", resultTag.getValue());
            }
            if (result != null) {
                map.put("qrcode", result.toJson());
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    @Override
    public void onResult(JsApiCertHandler.CertMessage certMessage) {
        String type = certMessage.type;
        String data = certMessage.data;
        // A String switch calls hashCode on the type, so a null type throws NullPointerException;
        // types not listed below fall through with no effect.
        switch (type) {
            case "auto-quitfocus":
                // Clears the crop result by posting a null event after a 20 ms delay.
                ThreadManager.postDelayed(2, () -> viewModel.getCropResult().postEvent(null), 20);
                break;
            case "change-focusWord":
                // While the soft keyboard is hidden, the focus word reaches the text result after
                // a 200 ms delay; while it is shown, the word is posted at once.
                if (!SoftKeyboardHelper.isKeyboardShown()) {
                    ThreadManager.postDelayed(2, () -> viewModel.getTextResult().postEvent(data), 200);
                } else {
                    viewModel.getTextResult().postEvent(data);
                }
                break;
            case "uncheck-focusWord":
                viewModel.getOcrText().postEvent(data);
                break;
            case "auto-back-retry":
                // Rebuilds the camera window for the universal tab with entry "universal_retry",
                // mode "normal" and query source "edit". Its flags replace an existing window and
                // reuse the camera window, and the EventDispatcher message then asks for it to be
                // opened.
                CameraTabManager2.Builder2 tabBuilder2 = new CameraTabManager2.Builder2();
                tabBuilder2.setTabs(CameraTabConfig.getTabList());
                StudyCameraWindowConfig.Builder2 builder2 = new StudyCameraWindowConfig.Builder2();
                builder2.setTabConfig(tabBuilder2.build());
                builder2.putValue(RenneToKeys.ENTRY, "universal_retry");
                builder2.putValue(StudyCameraWindowConfig.QC_MODE, "normal");
                builder2.putValue(RenneToKeys.QUERY_FROM, "edit");
                builder2.putValue(RenneToKeys.TAB_ID, new Pair<>(NorsaNixID.UNIVERSAL.getTab(), NorsaNixID.UNIVERSAL.getSubTab()));
                StudyWindowFlags.Builder2 flags = new StudyWindowFlags.Builder2();
                flags.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, true);
                flags.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, true);
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_WINDOW, 0, 0, new StudyWindowController.OpenCameraParams(builder2.build(), flags.build()));
                break;
        }
    }

    /**
     * The id goes out as focus_id; org.json's put removes the key for a null value, so a null id
     * sends an empty object.
     */
    public void sendAutoChangeFocus(String wordId) {
        JSONObject data = new JSONObject();
        try {
            data.put("focus_id", wordId);
        } catch (JSONException ignored) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_AUTO_CHANGE_FOCUS", data);
    }

    public void sendGoodsResult(ResultTag resultTag, String entry, String queryFrom, String originUrl, DrataTraResult result) {
        // Until the view model reports finished, the tag is only stored in its data LiveData and
        // no event is sent; only the finished case builds and dispatches the JSON.
        if (!viewModel.isFinished()) {
            viewModel.getDataLive().setValue(resultTag);
            return;
        }
        JSONObject map = buildResultJson(resultTag, entry, queryFrom, originUrl, result);
        JsSdkManager.getInstance().dispatchEvent("QKEVT_GOODS_RESULT_DATA", map);
    }

    /**
     * Nothing is sent while the view model is idle. A null id list or focus id leaves that key
     * out, while an empty list sends an empty checked_ids array.
     */
    public void sendWordChecked(List<String> ids, String focusId) {
        if (viewModel.isIdle()) return;
        JSONObject data = new JSONObject();
        try {
            if (ids != null) {
                JSONArray ja = new JSONArray();
                for (String id : ids) {
                    ja.put(id);
                }
                data.put("checked_ids", ja);
            }
            if (focusId != null) {
                data.put("focus_id", focusId);
            }
        } catch (JSONException ignored) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_AUTO_WORD_CHECKED", data);
    }

    public void sendWordResult(String result, int code) {
        // The pair is stored as pending state before the idle check, so the result and code are
        // recorded even when no event is dispatched.
        viewModel.getPendingState().setValue(new Pair<>(result, code));
        if (viewModel.isIdle()) return;
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            if (result != null)
                data.put("data", result);
        } catch (JSONException ignored) {
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_AUTO_WORD_RESULT", data);
    }

}
