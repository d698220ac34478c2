/*
 * Something drawn on the OCR canvas with a shared paint and the camera rect.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public interface OcrDrawable {

	/**
	 * @param mPaint 使用共享的画笔
	 */
    void draw(@NonNull Canvas canvas, @NonNull Paint mPaint, @NonNull RectF cameraRect);
}
