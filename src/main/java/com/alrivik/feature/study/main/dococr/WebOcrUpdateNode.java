/*
 * Process node "web_ocr_update" that copies a PaperInfo's extra JSON into the OcrImageInfo held in
 * context.global. It always reports success with TRUE.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class WebOcrUpdateNode extends IProcessNode {

    public WebOcrUpdateNode() {
        super("web_ocr_update");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The input must be a PaperInfo and context.global an OcrImageInfo; otherwise the casts
        // throw ClassCastException.
        PaperInfo paperInfo = (PaperInfo) input;
        OcrImageInfo ocrImage = (OcrImageInfo) context.global;
        ocrImage.setResultJson(paperInfo.getExtraJson());
        callback.onResult(true, context, Boolean.TRUE);
    }

}
