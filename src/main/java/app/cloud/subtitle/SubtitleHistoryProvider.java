/*
 * Kotlin Function0 that, each time it is invoked, returns the region reported by the
 * CloudPlayerServiceProxy singleton.
 */
package app.cloud.subtitle;

import app.cloudvideo.CloudPlayerServiceProxy;

import kotlin.jvm.functions.Function0;

public final class SubtitleHistoryProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CloudPlayerServiceProxy.sInstance.getRegion();
    }
}
