/*
 * Gives callers a page's OCR image view and the editor layer that contains it.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.imageocr.view.OcrImageView;
import com.alrivik.feature.study.imageocr.view.OcrEditorLayer;

public interface PageViewHost {

    OcrImageView getActualView();

    OcrEditorLayer getTargetViewParent();
}
