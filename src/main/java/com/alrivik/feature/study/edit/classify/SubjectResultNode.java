/*
 * Reads the subject from a subject-classification response and writes it into the text editor of
 * the shared page object, then always succeeds with an empty ClassifyResultData.
 */
package com.alrivik.feature.study.edit.classify;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.json.JSONObject;

import app.capture.PaperInfo;

import classification.ClassifyResultData;
import classification.HomePageView;

/**
 * @Description: 试题学科分类结果解析
 */
class SubjectResultNode extends IProcessNode {

    SubjectResultNode(PaperClassifyProcessor owner, String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) input;
        JSONObject jsonObject = paperInfo.getExtraJson();
        ClassifyResultData result = new ClassifyResultData();
        if (jsonObject != null) {
            // optString yields "" when the key is absent, so the editor text is cleared then; with
            // no extra JSON the editor is left alone.
            String subject = jsonObject.optString("exam_subject");
            ((CyleRioResultWrapper.ResultTextEditor) ((HomePageView) context.global).getTextEditor()).setText(subject);
        }
        callback.onResult(true, context, result);
    }
}
