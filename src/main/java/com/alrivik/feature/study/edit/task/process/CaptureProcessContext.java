/*
 * Parameter holder that also reports a capture mode, which may be null.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import app.walle.IndexedParamHolder;

public interface CaptureProcessContext extends IndexedParamHolder {

    @Nullable
    CAPTURE_MODE getCaptureMode();
}
