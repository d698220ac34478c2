package com.alrivik.feature.aichat.crop;

/**
 * Declares no methods.
 */
public interface CropListener {
}
