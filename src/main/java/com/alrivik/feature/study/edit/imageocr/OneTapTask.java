/*
 * Builds an ImageOcrTask from the view model and the string "onetap"; requestOneTap uses it.
 */
package com.alrivik.feature.study.edit.imageocr;

import s41.OcrEditViewModel;
import app.study.ocreditor.RequestParams2;

public class OneTapTask extends ImageOcrTask<RequestParams2> {

    public OneTapTask(OcrEditViewModel ocrEditViewModel) {
        super(ocrEditViewModel, "onetap");
    }

}
