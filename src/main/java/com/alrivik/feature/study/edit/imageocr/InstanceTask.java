/*
 * Builds an ImageOcrTask from the view model and the string "get_instance"; InstanceNode publishes
 * on its uiState.
 */
package com.alrivik.feature.study.edit.imageocr;

import s41.OcrEditViewModel;
import app.study.ocreditor.RequestParams2;

public class InstanceTask extends ImageOcrTask<RequestParams2> {

    public InstanceTask(OcrEditViewModel ocrEditViewModel) {
        super(ocrEditViewModel, "get_instance");
    }

}
