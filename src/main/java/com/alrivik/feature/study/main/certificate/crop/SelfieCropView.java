package com.alrivik.feature.study.main.certificate.crop;

/**
 * Marker type implemented by the selfie crop window.
 */
public interface SelfieCropView {
}
