package com.bririlin.takephoto.capture;

/**
 * Marker type for presenters; callers cast it to CapturePresenter.
 */
public interface CaptureContract {

}
