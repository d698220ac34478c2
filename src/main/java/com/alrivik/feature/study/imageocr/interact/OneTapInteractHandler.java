/*
 * Sends an onetap request for a tapped point and routes the reply to a OneTapResultCallback.
 * handle calls sendOneTap directly, or through runWhenDataReady when needsOcrData reports true.
 * sendOneTap checks the page, the location and the image URL, then builds a header map with a JSON
 * data string. It passes the holder to the action handler's recognizeFormula and records the pick
 * on the credit trace.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ocrcallback.OneTapResultCallback;
import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.ValueHolder;
import imageedit.stat.OcrCreditTrace;
import s41.OcrEditViewModel;

public class OneTapInteractHandler extends AbsInteractHandler {
    public OneTapInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public void handle(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler, @Nullable LifecycleOwner lifecycleOwner) {
        if (!needsOcrData(interactParams, viewModel)) {
            sendOneTap(interactParams, viewModel, actionHandler);
        } else {
            runWhenDataReady(viewModel, lifecycleOwner, () -> sendOneTap(interactParams, viewModel, actionHandler));
        }
    }

    private void sendOneTap(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler) {
        OcrPageData editPage = interactParams.editPage;
        // This handler checks editPage and requires location to have exactly two entries; a
        // three-value location returns without sending anything.
        if (editPage == null || interactParams.location == null || interactParams.location.length != 2) {
            return;
        }
        String imageUrl = editPage.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("method", "onetap");
        headers.put("session_id", interactParams.sessionId);
        headers.put("action_id", interactParams.actionId);
        JSONObject params = new JSONObject();
        params.put("img_url", imageUrl);
        // action_type carries extra unchanged and is left out when extra is empty.
        if (!TextUtils.isEmpty(interactParams.extra)) {
            params.put("action_type", interactParams.extra);
        }
        List<Integer> selectedIndexes = getSelectedIndexes(viewModel);
        // A null or empty selection does not stop the request here. It is still sent, just without
        // index_list.
        if (selectedIndexes != null && (!selectedIndexes.isEmpty())) {
            JSONArray selectedTokenindexList = new JSONArray();
            selectedTokenindexList.addAll(selectedIndexes);
            params.put("index_list", selectedTokenindexList);
        }
        JSONArray location = new JSONArray();
        location.add(interactParams.location[0]);
        location.add(interactParams.location[1]);
        params.put("location", location);
        // TEXT maps to txt and IMAGE to img. Any other element type sends no highlight_type at
        // all.
        if (interactParams.elementType == ElementData.Type.TEXT) {
            params.put("highlight_type", "txt");
        } else if (interactParams.elementType == ElementData.Type.IMAGE) {
            params.put("highlight_type", "img");
        }
        headers.put("data", params.toJSONString());
        ValueHolder holder = new ValueHolder<>();
        holder.headers = headers;
        // The reply goes to a OneTapResultCallback built from this view model and interaction, not
        // to a GetInstanceInfo extra.
        holder.callback = new OneTapResultCallback(viewModel, interactParams);
        ((StatefulPageOCREditActionHandler) actionHandler).recognizeFormula(holder);
        // The pick is traced only after the holder is handed off, with the lower-cased element
        // type and extra. elementType must be non-null whenever a target key is set.
        if (!TextUtils.isEmpty(interactParams.targetKey)) {
            OcrCreditTrace.getInstance(interactParams.targetKey).onPickResult(interactParams.elementType.name().toLowerCase(), interactParams.extra);
        }
    }
}
