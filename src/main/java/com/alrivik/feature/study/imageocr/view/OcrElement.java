/*
 * Overlay element that can be drawn, reports its visibility, exposes its data and hit-tests a
 * point.
 */
package com.alrivik.feature.study.imageocr.view;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

public interface OcrElement extends OcrDrawable, Visible{

	ElementData getData();

	boolean contains(float x, float y);

}
