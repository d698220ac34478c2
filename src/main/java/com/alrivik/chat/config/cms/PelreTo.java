/*
 * Singleton holding boolean feature flags. Each flag is computed by its initializer object on the
 * first read through a Kotlin Lazy and then cached for the life of the process.
 */
package com.alrivik.chat.config.cms;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class PelreTo {
    @NotNull
    public static final PelreTo INSTANCE = new PelreTo();

    /**
     * LazyKt.lazy with one argument synchronizes, so concurrent first reads run the initializer
     * only once.
     */
    @NotNull
    private static final Lazy cameraInstructionFlag = LazyKt.lazy(new CameraInstructionEnabledInitializer());

    @NotNull
    private static final Lazy defaultFlag = LazyKt.lazy(new PeUploadSwitch());

    /**
     * Unboxes the cached value, so the initializer must yield a Boolean or this throws
     * ClassCastException.
     */
    public final boolean isCameraInstructionEnabled() {
        return ((Boolean) cameraInstructionFlag.getValue()).booleanValue();
    }

    public final boolean isDefaultFlagEnabled() {
        return ((Boolean) defaultFlag.getValue()).booleanValue();
    }

    /**
     * Same lazy pattern as the two flags above, but read through a static accessor rather than
     * through INSTANCE.
     */
    @NotNull
    private static final Lazy webpFlag = LazyKt.lazy(new WebpSwitch());

    /** Whether chat pages may load webp images (CMS "cms_aichat_enable_webp", on by default); read once. */
    public static boolean isWebpEnabled() {
        return ((Boolean) webpFlag.getValue()).booleanValue();
    }

    private PelreTo() {
    }
}
