/*
 * Package-private ImageOcrTask built with the string "getLocalTokens"; LocalTokensNode publishes
 * its parsed tokens on its uiState.
 */
package com.alrivik.feature.study.edit.imageocr;

import s41.OcrEditViewModel;
import app.study.ocreditor.RequestParams2;

class LocalTokensTask extends ImageOcrTask<RequestParams2> {

    public LocalTokensTask(OcrEditViewModel ocrEditViewModel) {
        super(ocrEditViewModel, "getLocalTokens");
    }

}
