/*
 * Kotlin no-argument function whose invoke returns videoIxvaTecApiHost from
 * CloudDriveHelper.getEnv(), read again on each call.
 */
package app.subtitle;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

import kotlin.jvm.functions.Function0;

public final class ApiHostSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CloudDriveHelper.getEnv().videoIxvaTecApiHost;
    }
}
