/*
 * Kotlin zero-argument function that returns videoIxvaTecApiHost from CloudDriveHelper's current
 * environment on each call.
 */
package ixvatec;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

import kotlin.jvm.functions.Function0;

public final class SubtitleHostProvider implements Function0<String> {
    @Override
    public final String invoke() {
        return CloudDriveHelper.getEnv().videoIxvaTecApiHost;
    }
}
