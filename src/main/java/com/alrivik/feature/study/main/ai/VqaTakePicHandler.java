/*
 * One-shot handler for photos picked or uploaded through a JS API. Whichever of handleJsApi and
 * onResult is called first sets started; every later call to either method returns at once. The
 * JSON is parsed into FileCache items. A single item goes to process.addPhoto with a
 * VqaTakePicCallback, while several are forwarded together and the callback fires right away.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import app.context2.Logger2;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.imagepicker.PicEditJsApi;
import com.alrivik.feature.study.imagepicker.PickerState;
import com.alrivik.feature.study.main.tab.MellaZoPhotoViewerHelper;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class VqaTakePicHandler implements PicEditJsApi {
    final VQAMultiTakePicProcess process;
    private boolean started;

    private void startPick(JSONObject jSONObject, @Nullable ValueCallback<PickerState> valueCallback) {
        PickerState pickerState = new PickerState();
        // Sets the picker count handed on to the result callback to 300.
        pickerState.count = 300;
        List<CacheItem.FileCache> parseItems = MellaZoPhotoViewerHelper.parseUploadResult(jSONObject);
        VqaTakePicCallback vqaTakePicCallback = new VqaTakePicCallback(this, valueCallback, pickerState);
        // Assumes parseUploadResult returns an ArrayList. For a null or empty result nothing is
        // added and the callback never fires.
        if (parseItems != null && !((ArrayList) parseItems).isEmpty()) {
            if (((ArrayList) parseItems).size() == 1) {
                this.process.addPhoto((CacheItem.FileCache) ((ArrayList) parseItems).get(0), true, vqaTakePicCallback);
            } else {
                VQAMultiTakePicProcess.forwardAddPhotos(this.process, parseItems);
                // Fires immediately after forwarding, with TRUE, whether or not those photos have
                // been processed yet.
                vqaTakePicCallback.onReceiveValue(Boolean.TRUE);
            }
        }
    }

    VqaTakePicHandler(VQAMultiTakePicProcess pickMaterialProcess) {
        this.process = pickMaterialProcess;
        this.started = false;
    }

    @Override // com.alrivik.feature.study.imagepicker.PicEditJsApi
    public void handleJsApi(JSONObject jSONObject, ValueCallback<PickerState> valueCallback) {
        if (this.started) {
            return;
        }
        // started is set before parsing, so a failed parse still blocks any later call.
        this.started = true;
        startPick(jSONObject, valueCallback);
    }

    @Override // com.alrivik.feature.study.imagepicker.PicEditJsApi
    public void onResult(JSApiResult jSApiResult) {
        if (this.started) {
            return;
        }
        this.started = true;
        try {
            // No result callback is passed, so VqaTakePicCallback only reports the statistic. A
            // JSON construction failure is logged and the photos are dropped.
            startPick(new JSONObject(jSApiResult.e()), null);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
