/*
 * Runnable that requests instance data for the share interaction and forwards the reply to
 * ShareInterfaceInteractHandler.handleShareResult. The four fields are set once in the
 * constructor. run copies them to locals, finishes the credit trace, and sends a get_instance
 * request with an image highlight and no background. The GetInstanceInfo marks the request as
 * data-only, without offset or background display, and the holder's callback forwards the
 * RequestParams2 result together with the handler.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageOCREditActionHandler;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;
import imageedit.stat.OcrCreditTrace;
import s41.OcrEditViewModel;

public final class ShareFetchTask implements Runnable {
    public final ShareInterfaceInteractHandler handler;
    public final IInteractHandler.InteractInfo interactParams;
    public final OcrViewMarker actionHandler;
    public final OcrEditViewModel viewModel;

    public ShareFetchTask(ShareInterfaceInteractHandler shareInterfaceInteractHandler, IInteractHandler.InteractInfo interactParams, OcrEditViewModel ocrEditViewModel, OcrViewMarker ocrViewMarker) {
        this.handler = shareInterfaceInteractHandler;
        this.interactParams = interactParams;
        this.viewModel = ocrEditViewModel;
        this.actionHandler = ocrViewMarker;
    }

    @Override
    public final void run() {
        final ShareInterfaceInteractHandler shareInterfaceInteractHandler = this.handler;
        final OcrEditViewModel ocrEditViewModel = this.viewModel;
        final IInteractHandler.InteractInfo interactParams = this.interactParams;
        OcrViewMarker ocrViewMarker = this.actionHandler;
        // The trace is finished before the early return below, so it finishes even when no request
        // is sent.
        if (!TextUtils.isEmpty(interactParams.targetKey)) {
            OcrCreditTrace.getInstance(interactParams.targetKey).onFinish();
        }
        String imageUrl = interactParams.editPage.getImageUrl();
        // The selection comes from the handler's getSelectedIndexes over this view model. No
        // selection means no request and no callback.
        List<Integer> selectedIndexes = shareInterfaceInteractHandler.getSelectedIndexes(ocrEditViewModel);
        if (TextUtils.isEmpty(imageUrl) || selectedIndexes == null || selectedIndexes.isEmpty()) {
            return;
        }
        ValueHolder<RequestParams2> valueHolder = new ValueHolder<>();
        GetInstanceResponseData.GetInstanceInfo getInstanceInfo = new GetInstanceResponseData.GetInstanceInfo();
        Map<String, String> map = new HashMap<>();
        map.put("method", "get_instance");
        map.put("session_id", interactParams.sessionId);
        map.put("action_id", interactParams.actionId);
        JSONObject params = new JSONObject();
        params.put("img_url", imageUrl);
        if (!selectedIndexes.isEmpty()) {
            JSONArray indexList = new JSONArray();
            indexList.addAll(selectedIndexes);
            params.put("index_list", indexList);
            getInstanceInfo.mIndexList = indexList;
        }
        JSONArray location = new JSONArray();
        // Only the first two location values are sent, so location must hold at least two entries.
        location.add(Integer.valueOf(interactParams.location[0]));
        location.add(Integer.valueOf(interactParams.location[1]));
        params.put("location", location);
        // The highlight here is always img, whatever elementType is. need_bg is false, unlike in
        // the copy-one and background handlers.
        params.put("highlight_type", "img");
        params.put("need_bg", false);
        map.put("data", params.toJSONString());
        valueHolder.headers = map;
        getInstanceInfo.mFrom = shareInterfaceInteractHandler.interactionType.name();
        getInstanceInfo.mHighlightType = "img";
        getInstanceInfo.mNeedOffset = false;
        getInstanceInfo.mShowBg = false;
        // Among these get_instance requests, only this one sets mOnlyGetData and also attaches a
        // callback to the holder.
        getInstanceInfo.mOnlyGetData = true;
        valueHolder.extras.put("get_instance_info", getInstanceInfo);
        // The lambda captures the handler read at the start of run, so handleShareResult receives
        // both that handler and the result.
        valueHolder.callback = (ValueCallback<RequestParams2>) result -> ShareInterfaceInteractHandler.handleShareResult(shareInterfaceInteractHandler, result);
        ((StatefulPageOCREditActionHandler) ocrViewMarker).recognizeText(valueHolder);
    }
}
