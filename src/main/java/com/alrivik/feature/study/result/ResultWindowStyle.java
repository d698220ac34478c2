package com.alrivik.feature.study.result;

/**
 * How a camera tab's result window is laid out. ImageBgPopWeb shows the captured image as the
 * background with the answer web page popped over it; a tab with no style set uses the plain
 * text result.
 */
public enum ResultWindowStyle {
    ImageBgPopWeb
}
