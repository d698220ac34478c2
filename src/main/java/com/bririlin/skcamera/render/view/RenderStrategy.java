package com.bririlin.skcamera.render.view;

/**
 * How a camera preview view schedules its frames: DIRTY_UPDATE draws only when a new frame is posted.
 */
public enum RenderStrategy {
    DIRTY_UPDATE
}
