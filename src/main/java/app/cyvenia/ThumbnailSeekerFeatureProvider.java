package app.cyvenia;

import app.video.VideoUtil;

import kotlin.jvm.functions.Function0;

/**
 * Reads the thumbnail seeker feature flag from a system property on each call.
 */
public final class ThumbnailSeekerFeatureProvider implements Function0 {
    @Override
    public final Object invoke() {
        return VideoUtil.getSystemProperty("ro.global.feature.thumbnail_seeker");
    }
}
