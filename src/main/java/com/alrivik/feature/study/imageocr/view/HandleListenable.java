/*
 * Elements that accept a listener for their selection handles.
 */
package com.alrivik.feature.study.imageocr.view;

public interface HandleListenable {
	void setHandleListener(SelectionOverlayView.HandleListener listener);
}
