/*
 * Builds a crop request for the study-topic sub tab from the cached image of one page, then sends
 * it as an OPEN_TOPIC_CROP message when run. The STUDY_TOPIC provider config supplies the request
 * and image-process parameters. The builder's config entries are then copied onto that request.
 * onQuizSearchClick in the presenter creates this runnable and runs it either at once or after the
 * page's task finishes.
 */
package com.alrivik.feature.study.main.translation;

import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.tab.TabRequestConfig;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.brivanix.cache.CacheManager;

import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

class TransResultPresenter$2 implements Runnable {
    final  TransResultPresenter presenter;
    final  ImageItem2 pageInfo;

    TransResultPresenter$2(TransResultPresenter transResultPresenter, ImageItem2 imageItem2) {
        this.presenter = transResultPresenter;
        this.pageInfo = imageItem2;
    }

    @Override
    public void run() {
        NorsaNixID norsaNixID = NorsaNixID.STUDY_TOPIC;
        TabRequestConfig tabRequestConfig = NorsaNixID.getProvider(norsaNixID, null);
        // The image comes from the shared cache, keyed by the page's imagePath, not read from disk
        // here.
        CameraCropController.CropRequestBuilder cropRequestBuilder = CameraCropController.CropRequestBuilder.create(CacheManager.getInstance().getCacher().getItem(this.pageInfo.imagePath));
        cropRequestBuilder.setDetectEnabled(TopicPrefetchHelper.isPreDetectEnabled());
        cropRequestBuilder.setHideCancel(true);
        cropRequestBuilder.setConfig(RenneToKeys.QUERY_FROM, "trans");
        cropRequestBuilder.setAutoDetect(TopicPrefetchHelper.isPrefetchEnabled());
        cropRequestBuilder.setConfig(RenneToKeys.ENTRY, TransResultPresenter.getContext(this.presenter).getLabel());
        cropRequestBuilder.setSubTab(norsaNixID);
        cropRequestBuilder.setRequest(tabRequestConfig.buildRequestParam());
        cropRequestBuilder.setImageProcessParam(tabRequestConfig.buildProcessParam());
        StudyNativeRequestHepler.RequestParam<?> request = cropRequestBuilder.getRequest();
        // These reads come after the setConfig calls above, so ENTRY and QUERY_FROM get the entry
        // label and "trans" rather than their defaults. CAPTURE_ROTATION and QUERY_SOURCE are not
        // set here, so they fall back to 0 and "default" unless the builder already holds them.
        request.setCaptureRotation(cropRequestBuilder.getConfigValue(RenneToKeys.CAPTURE_ROTATION, 0).intValue());
        request.setEntry(cropRequestBuilder.getConfigValue(RenneToKeys.ENTRY, "default"));
        request.setQueryFrom(cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, ""));
        request.setQuerySource(cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_SOURCE, "default"));
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_TOPIC_CROP, 0, 0, cropRequestBuilder);
    }
}
