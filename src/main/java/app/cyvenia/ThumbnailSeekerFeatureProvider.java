/*
 * Supplies whether the thumbnail-seeker global option is enabled, reading it through VideoUtil
 * again on each invoke.
 */
package app.cyvenia;

import app.video.VideoUtil;

import kotlin.jvm.functions.Function0;

public final class ThumbnailSeekerFeatureProvider implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return VideoUtil.isGlobalOptionEnabled("ro.global.feature.thumbnail_seeker");
    }
}
