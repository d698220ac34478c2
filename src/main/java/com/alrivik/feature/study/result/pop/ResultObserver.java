/*
 * On each change of an observed Boolean, opens a study topic view and reports a click stat for the
 * current result. The Boolean itself is never read. On the whole-topic tab it calls openStudyTopic
 * and reports a question-search click; on any other tab it calls openStudyTopicWhole and reports a
 * result-card click. Both stats send the query_img and photoLogs chid of the result held in the
 * presenter's view model.
 */
package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.camera.stat2.QuestionSearchStat;

import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

class ResultObserver implements Observer<Boolean> {
    final CameraResultPresenter owner;

    ResultObserver(CameraResultPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onChanged(Boolean active) {
        CameraResultPresenter presenter = owner;
        // The branch depends only on the host's sub tab, compared with the whole-topic tab's
        // unique id.
        if (TextUtils.equals(CameraResultPresenter.getHost(presenter).getSubTabId().getUniqueTabId(), NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            CameraResultPresenter.openStudyTopic(presenter);
            // The latest result is read at the time of the change, after the view is opened.
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> currentResult = CameraResultPresenter.getViewModel(presenter).getResultLiveData().getValue();
            // Every nested level of the field chain, photoLogs included, is checked before it is
            // read.
            if (currentResult != null && currentResult.getData() != null && currentResult.getData().getData() != null
                    && currentResult.getData().getData().data != null
                    && currentResult.getData().getData().data.data != null
                    && currentResult.getData().getData().data.data.data != null
                    && currentResult.getData().getData().data.data.data.photoLogs != null) {
                // Sent as a question-search click with the query image and chid.
                QuestionSearchStat.reportQuestionSearchClick(currentResult.getData().getData().data.data.data.query_img, currentResult.getData().getData().data.data.data.photoLogs.chid);
            }
        } else {
            // Any tab other than whole-topic takes this branch, so a result-card click is reported
            // instead.
            presenter.openStudyTopicWhole();
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> currentResult = CameraResultPresenter.getViewModel(presenter).getResultLiveData().getValue();
            // The same null checks as above guard the result-card stat, which is skipped when any
            // level is missing.
            if (currentResult != null && currentResult.getData() != null && currentResult.getData().getData() != null
                    && currentResult.getData().getData().data != null
                    && currentResult.getData().getData().data.data != null
                    && currentResult.getData().getData().data.data.data != null
                    && currentResult.getData().getData().data.data.data.photoLogs != null) {
                QuestionSearchStat.reportResultCardClick(currentResult.getData().getData().data.data.data.query_img, currentResult.getData().getData().data.data.data.photoLogs.chid);
            }
        }
    }
}
