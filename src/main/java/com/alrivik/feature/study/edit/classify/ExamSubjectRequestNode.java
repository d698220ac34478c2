/*
 * Builds the subject-classification request. For a non-empty input it outputs a PaperInfo labelled
 * "cut_question", with business "exam_subject_classification" and the input as secondary path. An
 * empty or null input fails the node with no output. PaperClassifyProcessor.startSubjectClassify
 * chains it.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.PaperInfo;

/**
 * @Description: 试题学科分类预处理
 */
class ExamSubjectRequestNode extends IProcessNode {

    ExamSubjectRequestNode(PaperClassifyProcessor owner, String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
        String source = (String) input;
        if (TextUtils.isEmpty(source)) {
            callback.onResult(false, context, null);
            return;
        }
        PaperInfo paperInfo = new PaperInfo();
        paperInfo.setLabel("cut_question");
        paperInfo.putParam("business", "exam_subject_classification");
        paperInfo.setSecondaryPath(source);
        callback.onResult(true, context, paperInfo);
    }
}
