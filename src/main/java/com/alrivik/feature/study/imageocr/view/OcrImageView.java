/*
 * Image view in the OCR editor that reports whether it is ready, its getSWidth and getSHeight
 * values, and its current non-null image matrix.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;

public interface OcrImageView extends ViewDrawListener {

    boolean isReady();

    int getSWidth();

    int getSHeight();
@NonNull
    Matrix getImageMatrix();
}
