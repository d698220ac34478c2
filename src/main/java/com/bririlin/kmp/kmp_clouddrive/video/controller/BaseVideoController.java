/*
 * Abstract base for video controllers that holds an optional lifecycle launcher, fixed once in the
 * constructor and readable by subclasses and callers.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller;

import com.bririlin.kmp.base.lifecycle.LifecycleScopeLauncher;

import org.jetbrains.annotations.Nullable;

public abstract class BaseVideoController {
    @Nullable
    private final LifecycleScopeLauncher lifecycle;

    public BaseVideoController(@Nullable LifecycleScopeLauncher lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Final, so subclasses cannot override it; returns null for controllers built without a
     * launcher.
     */
    @Nullable
    public final LifecycleScopeLauncher getLifecycle() {
        return lifecycle;
    }
}
