/*
 * The five ways the preview image can be clipped, from one edge or both edges to NONE.
 */
package com.alrivik.feature.study.main.camera;

/**
 * 预览画面的裁切方式
 *
 */
public enum PreviewClipType {
    BOTTOM,

    TOP,

    TOP_AND_BOTTOM,

    AUTO_TOP_AND_FIX_BOTTOM,

    NONE
}
