/*
 * Creates a new UploadSpeedHandler on each invoke, bound to the main thread's Looper.
 */
package app.clouddrive.backup;

import android.os.Looper;

import kotlin.jvm.functions.Function0;

public final class HandlerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new UploadSpeedHandler(Looper.getMainLooper());
    }
}
