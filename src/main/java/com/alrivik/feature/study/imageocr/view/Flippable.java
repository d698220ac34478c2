/*
 * Elements that can be mirrored horizontally and report their flipped state.
 */
package com.alrivik.feature.study.imageocr.view;

public interface Flippable {

	boolean isFlippable();

	boolean isFlipped();

	void setFlipped(boolean flipped);
}
