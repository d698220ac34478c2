package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.camera.stat2.QuestionSearchStat;

import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

/**
 * Click handler for the result entry. On the whole-page tab it opens the study topic, on other
 * tabs the whole-page view, and then reports the click with the current result's query image and
 * chid.
 */
class ResultObserver implements Observer<Boolean> {
    final CameraResultPresenter owner;

    ResultObserver(CameraResultPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onChanged(Boolean active) {
        CameraResultPresenter presenter = owner;
        if (TextUtils.equals(CameraResultPresenter.getHost(presenter).getSubTabId().getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            CameraResultPresenter.openStudyTopic(presenter);
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> currentResult = CameraResultPresenter.getViewModel(presenter).getResultLiveData().getValue();
            // Only the resource is null-checked. Missing data, nested levels or photoLogs would
            // throw, for example on the initial state-0 resource whose data is null.
            if (currentResult != null) {
                QuestionSearchStat.reportQuestionSearchClick(currentResult.getData().getData().data.data.data.query_img, currentResult.getData().getData().data.data.data.photoLogs.chid);
            }
        } else {
            presenter.openStudyTopicWhole();
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> currentResult = CameraResultPresenter.getViewModel(presenter).getResultLiveData().getValue();
            if (currentResult != null) {
                QuestionSearchStat.reportResultCardClick(currentResult.getData().getData().data.data.data.query_img, currentResult.getData().getData().data.data.data.photoLogs.chid);
            }
        }
    }
}
