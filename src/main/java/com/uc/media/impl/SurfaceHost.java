package com.uc.media.impl;

/**
 * Marks a view that hosts the video surface view (VideoSurfaceLayout). No caller reaches a host
 * through this type yet, so it declares nothing (GUESS).
 */
public interface SurfaceHost {
}
