/*
 * Controller built without a lifecycle: its constructor passes null, so getLifecycle always
 * returns null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller;

public final class SlideVideoController extends BaseVideoController {
    protected SlideVideoController() {
        super(null);
    }
}
