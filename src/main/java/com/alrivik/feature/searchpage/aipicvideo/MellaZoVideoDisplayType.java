package com.alrivik.feature.searchpage.aipicvideo;

/**
 * Whether a generated result is shown as a still image or as a video; stored by its name.
 */
public enum MellaZoVideoDisplayType {
    IMAGE,
    VIDEO
}
