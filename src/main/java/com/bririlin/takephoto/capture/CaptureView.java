/*
 * Capture view contract; CapturePage implements it to receive lifecycle calls.
 */
package com.bririlin.takephoto.capture;

import takephoto.ViewLifecycle;

public interface CaptureView extends ViewLifecycle {
}
