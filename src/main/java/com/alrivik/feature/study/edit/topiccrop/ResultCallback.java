package com.alrivik.feature.study.edit.topiccrop;

import app.quabetor.CropResultHolder;

/**
 * Result of the topic crop window: whether the user confirmed, and the edited boxes (null when
 * nothing was handed back).
 */
public interface ResultCallback {
    void onResult(boolean success, CropResultHolder holder);
}
