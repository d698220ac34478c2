/*
 * Marker for editor layers; it adds nothing to ViewDrawListener.
 */
package com.alrivik.feature.study.imageocr.view;

import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;

public interface OcrEditorLayer extends ViewDrawListener {
}
