/*
 * Base for OCR overlay elements backed by one ElementData. Visibility follows the data's enabled
 * flag, and a hit test checks a point against the data's normalized bounds with edges included;
 * null bounds never hit.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

public abstract class BaseElement implements OcrElement {
	protected final ElementData data;
	protected Path path= new Path();

	public BaseElement(@NonNull ElementData data) {
		this.data=data;
	}

	@Override
	public boolean isVisible() {
		return data.isEnabled();
	}

	@Override
	public ElementData getData() {
		return data;
	}

	@Override
	public boolean contains(float x, float y) {
		RectF rectF = data.getNormalizedBounds();
		if (rectF==null){
			return false;
		}
		return x>=rectF.left && x<=rectF.right && y>=rectF.top&&y<=rectF.bottom;
	}
}
