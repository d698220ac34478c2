package com.alrivik.feature.study.imageviewer;

/**
 * The presenter the immersive image viewer window holds; the window casts it back to
 * ImmerseWindowPresenter for its reload, close and download buttons.
 */
public interface TransformListener {
}
