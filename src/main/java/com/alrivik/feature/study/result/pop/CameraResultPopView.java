/*
 * Declares the pop web view's contract with the presenter: page lifecycle hooks, sending messages
 * and events into the page, binding the live data, result context, crop image and layer, setting
 * scroll state, reporting camera errors and delivering result data. It also extends the pop
 * content, JS listener and bar state contracts, so a single implementation serves all of them.
 */
package com.alrivik.feature.study.result.pop;

import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.PopViewContent;

import app.camera.brightness.BarStateListener;
import app.obdalin.JsListener;

import java.util.Map;

import org.json.JSONObject;

public interface CameraResultPopView extends PopViewContent, JsListener, BarStateListener {

    void onPageDestroy();

    void onPageStart();

    void sendMessage(String event, JSONObject data);

    void sendEvent2(String name, Map<String, Object> data);

    void setCameraResultPageVModel(CameraResultPopLiveData vm);

    void setResultContext(CameraResultBuilder<?> pageResultData);

    void setCropBitmap64(String base64);

    void setMelriLioLayer(MelriLioLayer melriLioLayer);

    MelriLioLayer getMelriLioLayer();

    void setScrollState(int state);

    void onCameraError();

    void sendResultData(JSONObject msgData, int subtab);
}
