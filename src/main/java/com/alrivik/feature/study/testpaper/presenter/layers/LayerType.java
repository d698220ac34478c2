/*
 * Names the two kinds of layer that a test paper presenter distinguishes.
 */
package com.alrivik.feature.study.testpaper.presenter.layers;

public enum LayerType {
    // 编题布局
    COMPOSITION,
    // 编题选框
    TOPIC_RECT
}
