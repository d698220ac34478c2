/*
 * Sends a get_instance request for the selected elements at a tapped point, for the IMG_COPY_ONE
 * and TXT_COPY_ONE interactions. handle first logs a refresh on the credit trace when a target key
 * is present. It then calls fetchInstance right away, or defers that same call through
 * runWhenDataReady when needsOcrData reports true. fetchInstance packs the method name, session
 * and action IDs, and a JSON data string into a header map. It stores a GetInstanceInfo describing
 * how to treat the reply under the get_instance_info extra, then hands the holder to the page
 * action handler's recognizeText.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageOCREditActionHandler;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;
import imageedit.stat.OcrCreditTrace;
import s41.OcrEditViewModel;

public class CopyOneInteractHandler extends AbsInteractHandler {
    public CopyOneInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public void handle(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler, @Nullable LifecycleOwner lifecycleOwner) {
        // The trace is keyed by targetKey. An empty key only skips tracing; the request is still
        // built.
        if (!TextUtils.isEmpty(interactParams.targetKey)) {
            OcrCreditTrace.getInstance(interactParams.targetKey).onRefresh();
        }
        // lifecycleOwner may be null. It is used only when the call has to be deferred through
        // runWhenDataReady.
        if (!needsOcrData(interactParams, viewModel)) {
            fetchInstance(interactParams, viewModel, actionHandler);
        } else {
            runWhenDataReady(viewModel, lifecycleOwner, () -> fetchInstance(interactParams, viewModel, actionHandler));
        }
    }

    private void fetchInstance(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler) {
        String imageUrl = interactParams.editPage.getImageUrl();
        List<Integer> selectedIndexes = getSelectedIndexes(viewModel);
        // Nothing is sent without an image URL and at least one selected index. Past this point
        // the selection is non-empty, so index_list and mIndexList are always filled.
        if (TextUtils.isEmpty(imageUrl) || selectedIndexes == null || selectedIndexes.isEmpty()) {
            return;
        }
        ValueHolder<RequestParams2> holder = new ValueHolder<>();
        GetInstanceResponseData.GetInstanceInfo getInstanceInfo = new GetInstanceResponseData.GetInstanceInfo();
        Map<String, String> headers = new HashMap<>();
        headers.put("method", "get_instance");
        headers.put("session_id", interactParams.sessionId);
        headers.put("action_id", interactParams.actionId);
        JSONObject params = new JSONObject();
        params.put("img_url", imageUrl);
        if (!selectedIndexes.isEmpty()) {
            JSONArray selectedTokenindexList = new JSONArray();
            selectedTokenindexList.addAll(selectedIndexes);
            params.put("index_list", selectedTokenindexList);
            getInstanceInfo.mIndexList = selectedTokenindexList;
        }
        JSONArray location = new JSONArray();
        // Only the first two values of location are sent, as a two-element JSON array. location is
        // read without a null or length check, so it must hold at least two entries.
        location.add(interactParams.location[0]);
        location.add(interactParams.location[1]);
        params.put("location", location);
        // highlight_type is txt for TEXT elements and img for IMAGE ones. For any other type it is
        // left out, and mHighlightType below becomes null.
        if (interactParams.elementType == ElementData.Type.TEXT) {
            params.put("highlight_type", "txt");
        } else if (interactParams.elementType == ElementData.Type.IMAGE) {
            params.put("highlight_type", "img");
        }
        params.put("need_bg", true);
        // The whole params object travels as one JSON string in the data header. Any put to params
        // after this line would not reach the request.
        headers.put("data", params.toJSONString());
        holder.headers = headers;
        // The manager builds this handler with IMG_COPY_ONE or TXT_COPY_ONE, so mFrom holds one of
        // those two names.
        getInstanceInfo.mFrom = interactionType.name();
        getInstanceInfo.mHighlightType = (String) params.get("highlight_type");
        // The request still asks for need_bg true. The info, however, sets offset handling on and
        // background display off, unlike NewBgInteractHandler, which shows the background.
        getInstanceInfo.mAction = "paste_copy_one";
        getInstanceInfo.mNeedOffset = true;
        getInstanceInfo.mShowBg = false;
        holder.extras.put("get_instance_info", getInstanceInfo);
        ((StatefulPageOCREditActionHandler) actionHandler).recognizeText(holder);
    }
}
