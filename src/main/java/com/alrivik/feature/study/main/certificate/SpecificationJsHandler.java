/*
 * Answers JS SDK certificate messages for the tab manager, which registers it in active and
 * removes it in inactive. A request-specifications message is answered with the hot size group
 * JSON as a response-specifications event. A change-specification message with non-empty data
 * selects the size by its id. Other message types are ignored.
 */
package com.alrivik.feature.study.main.certificate;

import android.text.TextUtils;

import app.camera.stat.CertStats;
import app.camera.stat.CertificateDataStore;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpecificationJsHandler implements StudyWindowController.JsResultCallback {

    public final CertificateTabManager manager;

    public SpecificationJsHandler(CertificateTabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(JsApiCertHandler.CertMessage messageInfo) {
        String event;
        CertificateTabManager tabManager = manager;
        // The type is read once, and anything other than request-specifications returns before the
        // reply below.
        if (!"request-specifications".equals((event = messageInfo.type))) {
            if ("change-specification".equals(event)) {
                String data = messageInfo.data;
                if (!TextUtils.isEmpty(data)) {
                    SizeInfo sizeInfo = JSON.parseObject(data, SizeInfo.class);
                    // The size goes into the shared store, whose observer in the manager forwards
                    // it to the renderer, and state 2 is posted as for a size_id page parameter.
                    PhotoSizeModel selected = PhotoSizeModel.SizeRepository.getById(sizeInfo.getSizeId());
                    CertificateDataStore sizeState = tabManager.photoSizeState;
                    sizeState.getCurrentSize().postValue(selected);
                    sizeState.getStateLiveData().postValue(2);
                }
            }
            return;
        }
        String jsonData = PhotoSizeModel.SizeRepository.getHotGroupJson();
        try {
            JSONObject response = new JSONObject();
            response.put("type", "response-specifications");
            response.put("data", jsonData);
            JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", response);
        } catch (JSONException e) {
        }
        CertStats.reportOpenSizeWebCost();
    }
}
