/*
 * On each change, chooses which topic view the presenter opens from its current sub tab, then
 * reports a click stat taken from the current answer resource. On the whole-topic tab it opens the
 * study topic and reports a question search click; on any other tab it opens the whole topic and
 * reports a result card click. The Boolean value is never read.
 */
package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import app.camera.stat2.QuestionSearchStat;

class TabChangeObserver implements Observer<Boolean> {
    final CameraResultPresenter2 owner;

    TabChangeObserver(CameraResultPresenter2 cameraResultPresenter2) {
        this.owner = cameraResultPresenter2;
    }

    @Override
    public void onChanged(Boolean isPaperMode) {
        // Tabs are compared by their unique tab id strings.
        if (TextUtils.equals(CameraResultPresenter2.getResultContext(this.owner).getSubTabId().getUniqueTabId(),
                NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            CameraResultPresenter2.openStudyTopic(this.owner);
            // Reads the latest value without observing it, so before any result is posted the
            // value is null and no stat is sent.
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> resource2 =
                    (Resource) CameraResultPresenter2.getDataModel(this.owner).getResultLiveData().getValue();
            // Stats are sent only when an answer resource exists. Every nested level of the
            // long field chain is checked before it is read.
            if (resource2 != null && resource2.getData() != null && resource2.getData().getData() != null
                    && resource2.getData().getData().data != null
                    && resource2.getData().getData().data.data != null
                    && resource2.getData().getData().data.data.data != null
                    && resource2.getData().getData().data.data.data.photoLogs != null) {
                // Both arguments come from the same nested record whose chain was checked just
                // above.
                QuestionSearchStat.reportQuestionSearchClick(
                        resource2.getData().getData().data.data.data.query_img,
                        resource2.getData().getData().data.data.data.photoLogs.chid);
                return;
            }
            return;
        }
        // Reached for every sub tab other than the whole-topic tab.
        CameraResultPresenter2.openWholeTopic(this.owner);
        Resource<QuestionSolvedResponseParser.AnswerDataWrapper> resource3 =
                (Resource) CameraResultPresenter2.getDataModel(this.owner).getResultLiveData().getValue();
        // Uses the same null chain as the branch above; query_img is not checked and is passed on
        // as it is.
        if (resource3 != null && resource3.getData() != null && resource3.getData().getData() != null
                && resource3.getData().getData().data != null
                && resource3.getData().getData().data.data != null
                && resource3.getData().getData().data.data.data != null
                && resource3.getData().getData().data.data.data.photoLogs != null) {
            QuestionSearchStat.reportResultCardClick(resource3.getData().getData().data.data.data.query_img,
                    resource3.getData().getData().data.data.data.photoLogs.chid);
        }
    }
}
