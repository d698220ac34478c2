/*
 * Builds an ImageOcrTask from the view model and the string "edit_imageocr"; requestEditImageOcr
 * pairs it with EditImageOcrNode.
 */
package com.alrivik.feature.study.edit.imageocr;

import s41.OcrEditViewModel;
import app.study.ocreditor.RequestParams2;

public class EditImageOcrTask extends ImageOcrTask<RequestParams2> {

    public EditImageOcrTask(OcrEditViewModel ocrEditViewModel) {
        super(ocrEditViewModel, "edit_imageocr");
    }

}
