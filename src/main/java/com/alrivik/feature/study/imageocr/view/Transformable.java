/*
 * Elements whose handles can be hit, dragged by deltas and resized to given bounds.
 */
package com.alrivik.feature.study.imageocr.view;

public interface Transformable {

	boolean hitHandle(float x, float y);

	void resize(float left, float top, float right, float bottom);

	void drag(float dx, float dy);
}
