package com.alrivik.feature.study.main.studytopic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;

/**
 * Request settings for the question-search flow tab: the same search request and image limits as the
 * study-topic tab, sent under the flow tab's id.
 */
public class StudyTopicFlowProvider extends TabRequestConfig {

    private final StudyTopicRequestProvider topicProvider;

    public StudyTopicFlowProvider(@Nullable String mode) {
        super(NorsaNixID.STUDY_TOPIC_FLOW, mode);
        topicProvider = new StudyTopicRequestProvider(mode);
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.RequestParam buildRequestParam() {
        StudyNativeRequestHepler.RequestParam topicParam = topicProvider.buildRequestParam();
        StudyNativeRequestHepler.RequestParam requestParam = new StudyNativeRequestHepler.SearchParam(tabId);
        requestParam.setPreUrl(topicParam.getPreUrl());
        requestParam.setQcMode(mode);
        return requestParam;
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildProcessParam() {
        return topicProvider.buildProcessParam();
    }
}
