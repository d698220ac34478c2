package com.alrivik.feature.study.main.tab;

import android.webkit.ValueCallback;

import app.context2.Logger2;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.imagepicker.PicEditJsApi;
import com.alrivik.feature.study.imagepicker.PickerState;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Picker result handler of ViewModelHost.openPicker: the picked files are cached by
 * MellaZoPhotoViewerHelper.parseUploadResult and posted to the bottom menu's page list, where the
 * host's PdfTypeObserver takes them. Only the first result is handled (like VqaTakePicHandler).
 */
class JsApiResultHandler implements PicEditJsApi {
    final ViewModelHost host;
    final Map extraParams;
    private boolean started;

    JsApiResultHandler(ViewModelHost host, Map extraParams) {
        this.host = host;
        this.extraParams = extraParams;
    }

    private void deliver(JSONObject jsonObject, ValueCallback<PickerState> valueCallback) {
        List<CacheItem.FileCache> items = MellaZoPhotoViewerHelper.parseUploadResult(jsonObject);
        if (items == null || items.isEmpty()) {
            return;
        }
        host.viewModelHub.getViewModel(BottomMenuVModel.class).getPageListLiveData().postEvent(items);
        if (valueCallback != null) {
            PickerState pickerState = new PickerState();
            pickerState.count = items.size();
            valueCallback.onReceiveValue(pickerState);
        }
    }

    @Override // com.alrivik.feature.study.imagepicker.PicEditJsApi
    public void handleJsApi(JSONObject jsonObject, ValueCallback<PickerState> valueCallback) {
        if (started) {
            return;
        }
        started = true;
        deliver(jsonObject, valueCallback);
    }

    @Override // app.jssdk.ResultCallback
    public void onResult(JSApiResult jsApiResult) {
        if (started) {
            return;
        }
        started = true;
        try {
            deliver(new JSONObject(jsApiResult.e()), null);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
