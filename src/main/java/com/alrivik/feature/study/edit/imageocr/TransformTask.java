/*
 * OCR task named "transform" that uses the base request config, plus TransformState, which holds
 * the rectangles before and after an edit and the rotated and scaled flags.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.graphics.RectF;

import app.study.ocreditor.RequestParams2;
import s41.OcrEditViewModel;

public class TransformTask extends ImageOcrTask<RequestParams2> {
    public TransformTask(OcrEditViewModel uiState) {
        super(uiState, "transform");
    }

    public static class TransformState {
        public RectF originalRect;
        public RectF editedRect;
        public boolean isRotated = false;
        public boolean isScaled = false;

        /**
         * Compares only left and top, so a rect resized in place from its top-left corner counts
         * as unmoved; a null rect gives false.
         */
        public boolean hasPositionChanged() {
            return originalRect != null && editedRect != null &&
                    (editedRect.left != originalRect.left || editedRect.top != originalRect.top);
        }

        /**
         * Width and height are compared exactly as floats; a pure move changes position but not
         * size.
         */
        public boolean hasSizeChanged() {
            return originalRect != null && editedRect != null &&
                    (editedRect.width() != originalRect.width() ||
                            editedRect.height() != originalRect.height());
        }

    }
}
