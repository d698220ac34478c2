package com.alrivik.feature.video.anthology;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.RequestCallback;

import collectionutil.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 加载剧集回调
 */
class AnthologyLoadCallback extends RequestCallback {

    /**
     * Calls back into the loader's shared state. The loader's list must be a CopyOnWriteArrayList,
     * because the casts below depend on it.
     */
    final VideoAnthologyManager loader;
    final VideoAnthologyRequestData requestData;

    AnthologyLoadCallback(VideoAnthologyManager loader, VideoAnthologyRequestData requestData) {
        this.loader = loader;
        this.requestData = requestData;
    }

    @Override
    protected void onError(int errorCode, String errorDes) {
        // A non-null latch means a blocking load is waiting. The callback marks the load failed,
        // releases it and leaves notification to the waiter.
        if (VideoAnthologyManager.getLatch(loader) != null) {
            VideoAnthologyManager.setLoadFailed(loader, true);
            VideoAnthologyManager.getLatch(loader).countDown();
        } else {
            // A failed request clears the loading and has-more state of its own direction only, so
            // no further pages are requested that way.
            boolean before = TextUtils.equals(requestData.direction, "before");
            if (before) {
                VideoAnthologyManager.setLoadingBefore(loader, false);
                VideoAnthologyManager.setHasMoreBefore(loader, false);
            } else {
                VideoAnthologyManager.setLoadingAfter(loader, false);
                VideoAnthologyManager.setHasMoreAfter(loader, false);
            }
            // 检查一下是否需要补足
            VideoAnthologyManager.requestFill(loader);
            VideoAnthologyManager.notifyResult(loader, false, before);
        }
    }

    @Override
    protected void onSuccess(String jsonBody) {
        List<VideoAnthologyInfo> lorlaLor = VideoAnthologyManager.parseResponse(loader, requestData, jsonBody);
        if (TextUtils.equals(requestData.direction, "before")) {
            // In the "before" branch an empty result clears hasMoreBefore.
            if (VideoAnthologyManager.isLoaded(loader)) {
                VideoAnthologyManager.setHasMoreBefore(loader, !CollectionUtils.isEmpty(lorlaLor));
            }
            // 倒序后插入到列表头部
            Collections.reverse(lorlaLor);
            CopyOnWriteArrayList<VideoAnthologyInfo> list = (CopyOnWriteArrayList<VideoAnthologyInfo>) VideoAnthologyManager.getInfoList(loader);
            list.addAll(0, lorlaLor);
        } else {
            if (VideoAnthologyManager.isLoaded(loader)) {
                // An empty "after" page clears hasMoreAfter.
                VideoAnthologyManager.setHasMoreAfter(loader, !CollectionUtils.isEmpty(lorlaLor));
            }
            CopyOnWriteArrayList<VideoAnthologyInfo> list = (CopyOnWriteArrayList<VideoAnthologyInfo>) VideoAnthologyManager.getInfoList(loader);
            // 加入尾部
            list.addAll(lorlaLor);
        }
        if (VideoAnthologyManager.getLatch(loader) != null) {
            VideoAnthologyManager.getLatch(loader).countDown();
        } else {
            boolean before = TextUtils.equals(requestData.direction, "before");
            if (before) {
                VideoAnthologyManager.setLoadingBefore(loader, false);
            } else {
                VideoAnthologyManager.setLoadingAfter(loader, false);
            }
            // 检查一下是否需要补足
            VideoAnthologyManager.requestFill(loader);
            VideoAnthologyManager.notifyResult(loader, true, before);
        }
    }
}
