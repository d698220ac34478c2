/*
 * Reads videoIxvaTecApiHost from CloudDriveHelper.getEnv() on every invoke, so later calls see the
 * environment current at that moment.
 */
package subtitle;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

import kotlin.jvm.functions.Function0;

public final class IxvaTecHostProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CloudDriveHelper.getEnv().videoIxvaTecApiHost;
    }
}
