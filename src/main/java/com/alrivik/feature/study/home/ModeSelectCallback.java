/*
 * Receives the result of a capture-mode choice: the chosen mode, or cancellation.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public interface ModeSelectCallback
{
    void onModeSelected(CAPTURE_MODE captureMode);

    void onCancel();
}
