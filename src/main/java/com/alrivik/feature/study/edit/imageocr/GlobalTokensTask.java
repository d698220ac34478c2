/*
 * Builds an ImageOcrTask from the view model and the string "getGlobalTokens"; both global-tokens
 * nodes publish on its uiState.
 */
package com.alrivik.feature.study.edit.imageocr;

import s41.OcrEditViewModel;
import app.study.ocreditor.RequestParams2;

public class GlobalTokensTask extends ImageOcrTask<RequestParams2> {

    public GlobalTokensTask(OcrEditViewModel ocrEditViewModel) {
        super(ocrEditViewModel, "getGlobalTokens");
    }

}
