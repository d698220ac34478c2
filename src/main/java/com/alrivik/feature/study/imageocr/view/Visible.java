/*
 * Reports whether an element is currently visible.
 */
package com.alrivik.feature.study.imageocr.view;

public interface Visible {
	 boolean isVisible();
}
