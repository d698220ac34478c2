/*
 * Function0 whose invoke returns VideoUtil.isGlobalOptionEnabled for the
 * "ro.global.feature.thumbnail_seeker" key, checked on each call.
 */
package video.config;

import app.video.VideoUtil;

import kotlin.jvm.functions.Function0;

public final class ThumbnailSeekerFeatureProvider implements Function0 {

    @Override
    public final Object invoke() {
        return VideoUtil.isGlobalOptionEnabled("ro.global.feature.thumbnail_seeker");
    }
}
