/*
 * Builds and sends the request that fetches an image of the selected OCR elements for download. It
 * stops the credit trace, then takes the page image URL and the distinct selected indexes, and
 * returns early if either is missing. Otherwise it fills a ValueHolder with a get_instance header
 * map whose data entry is JSON, plus a matching GetInstanceInfo extra. It then passes the holder
 * to recognizeText on the edit action handler. The result comes back through the holder's callback
 * to DownloadInterfaceInteractHandler.handleDownloadResult.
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

import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;
import s41.OcrEditViewModel;
import imageedit.stat.OcrCreditTrace;

public final class DownloadTaskRunnable implements Runnable {
    public final DownloadInterfaceInteractHandler handler;
    public final IInteractHandler.InteractInfo info;
    public final OcrEditViewModel data;
    public final OcrViewMarker editActionHandler;

    public DownloadTaskRunnable(
            DownloadInterfaceInteractHandler handler,
            IInteractHandler.InteractInfo info,
            OcrEditViewModel data,
            OcrViewMarker editActionHandler
    ) {
        this.handler = handler;
        this.info = info;
        this.data = data;
        this.editActionHandler = editActionHandler;
    }

    @Override
    public final void run() {
        // The trace is stopped before the early return, so it ends even when no request is made.
        if (!TextUtils.isEmpty(info.targetKey)) {
            OcrCreditTrace.getInstance(info.targetKey)
                    .onStop();
        }
        String imageUrl = info.editPage.getImageUrl();
        List<Integer> selIndex = handler.getSelectedIndexes(data);
        // No request is sent without an image URL and at least one selected index.
        if (TextUtils.isEmpty(imageUrl) || selIndex == null || selIndex.isEmpty()) {
            return;
        }
        ValueHolder<RequestParams2> task = new ValueHolder<>();
        GetInstanceResponseData.GetInstanceInfo getInstanceInfo = new GetInstanceResponseData.GetInstanceInfo();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("method", "get_instance");
        headers.put("session_id", info.sessionId);
        headers.put("action_id", info.actionId);
        JSONObject actionInfoJson = new JSONObject();
        actionInfoJson.put("img_url", imageUrl);
        if (!selIndex.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(selIndex);
            actionInfoJson.put("index_list", jsonArray);
            getInstanceInfo.mIndexList = jsonArray;
        }
        JSONArray locationJsonArray = new JSONArray();
        // location must hold at least two entries; a null or shorter array throws here.
        locationJsonArray.add(info.location[0]);
        locationJsonArray.add(info.location[1]);
        actionInfoJson.put("location", locationJsonArray);
        actionInfoJson.put("highlight_type", "img");
        actionInfoJson.put("need_bg", false);
        // The JSON payload is stored as a string in the headers map under "data", next to method,
        // session_id and action_id.
        headers.put("data", actionInfoJson.toJSONString());
        task.headers = headers;

        // The request's origin is the enum constant name, for example DOWNLOAD_INTERFACE.
        getInstanceInfo.mFrom = handler.interactionType.name();
        getInstanceInfo.mHighlightType = "img";
        getInstanceInfo.mNeedOffset = false;
        getInstanceInfo.mShowBg = false;
        // These settings match the JSON above: an "img" highlight and no background.
        getInstanceInfo.mOnlyGetData = true;
        task.extras.put("get_instance_info", getInstanceInfo);

        ValueCallback<RequestParams2> callback = result ->
                DownloadInterfaceInteractHandler.handleDownloadResult(handler, result);
        task.callback = callback;

        // The cast needs the marker given to handle to be a StatefulPageOCREditActionHandler; any
        // other implementation throws ClassCastException.
        StatefulPageOCREditActionHandler actionHandler = (StatefulPageOCREditActionHandler) editActionHandler;
        actionHandler.recognizeText(task);
    }
}
