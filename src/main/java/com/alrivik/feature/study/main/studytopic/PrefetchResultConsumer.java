/*
 * Turns a Pair whose second element holds a cached bitmap into a camera result screen for the
 * study-topic tab. It builds the request parameters from the tab's request provider and the camera
 * view model's config. It then prepares a prefetch request for the bitmap and stores it as the
 * answer callback on a RequestResultBuilder. Finally it dispatches SHOW_CAMERA_RESULT carrying
 * that builder. A null pair sends nothing.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;
import com.alrivik.feature.study.performance.prerequest.PrefetchMatchState;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import io.reactivex.functions.Consumer;
import app.image.callback.ImageResultListener;
import renneto.RenneToKeys;
import app.trace3.StudyTopicTrace;

class PrefetchResultConsumer implements Consumer {
    /**
     * Its camera view model supplies every config value read in accept.
     */
    final StudyTopicTabManager tabManager;

    PrefetchResultConsumer(StudyTopicTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void accept(final Object obj) throws Exception {
        Pair pair = (Pair) obj;
        if (pair != null) {
            TopicPrefetchManager topicPrefetchManager = new TopicPrefetchManager();
            // The same id goes into the request's "session_id" extend, the builder tag and the
            // search trace, so all three can be matched up.
            String sessionId = StudyTopicTrace.INSTANCE.generateId();
            ImageResultListener.Result2 result2 = new ImageResultListener.Result2(false);
            NorsaNixID id = NorsaNixID.STUDY_TOPIC;
            StudyTopicTabManager manager = this.tabManager;
            // The provider is chosen by the STUDY_TOPIC id and the config's QC_MODE, which is null
            // when it is not set.
            TabRequestConfig tabRequestConfig = NorsaNixID.getProvider(id, manager.mCameraViewModel.getConfig().getValue(StudyCameraWindowConfig.QC_MODE, null));
            // The edits below are made on the result of copy() rather than on the param the
            // provider built.
            StudyNativeRequestHepler.RequestParam searchParam = tabRequestConfig.buildRequestParam().copy();
            searchParam.addExtend("session_id", sessionId);
            // The entry falls back to "default", while query-from and QC mode fall back to null.
            searchParam.setEntry(manager.mCameraViewModel.getConfig().getValue(RenneToKeys.ENTRY, "default"));
            searchParam.setQueryFrom(manager.mCameraViewModel.getConfig().getValue(RenneToKeys.QUERY_FROM, null));
            searchParam.setQcMode(manager.mCameraViewModel.getConfig().getValue(StudyCameraWindowConfig.QC_MODE, null));
            CameraResultBuilder.RequestResultBuilder resultBuilder = new CameraResultBuilder.RequestResultBuilder();
            resultBuilder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn());
            resultBuilder.subTabId(id);
            // pair.second must be a CacheItem.BitmapCache: the cast at the bitmap lookup throws
            // ClassCastException for any other CacheItem.
            resultBuilder.setCache((CacheItem) pair.second);
            resultBuilder.getFlags().setEnabled(false);
            CameraCropController.CropStatInfo cropStatInfo = new CameraCropController.CropStatInfo();
            Bitmap bitmap = ((CacheItem.BitmapCache) pair.second).getBitmap();
            PrefetchMatchState prefetchMatchState = new PrefetchMatchState();
            StudyNativeRequestHepler.ImageProcessParam imageProcessParam = tabRequestConfig.buildProcessParam();
            imageProcessParam.setCacheData((CacheItem) pair.second);
            // The answer callback comes from prepareRequest, fed a fresh crop stat, result and
            // match state, the bitmap, a request chain built with false, and an empty map.
            resultBuilder.setAnswerCallback(topicPrefetchManager.prepareRequest(cropStatInfo, result2, bitmap, 0.0f, prefetchMatchState,
                            StudyNativeRequestHepler.buildRequestChain(searchParam, imageProcessParam, false), new HashMap()));
            resultBuilder.tag(sessionId);
            StudyTopicSearchTrace.recordSearchTrace(sessionId);
            // The builder is the message payload; both int arguments are 0.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CAMERA_RESULT, 0, 0, resultBuilder);
        }
    }
}
