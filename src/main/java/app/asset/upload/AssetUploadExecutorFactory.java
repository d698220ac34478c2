/*
 * On each invoke, builds a new pool with no core threads. A SynchronousQueue hands each task to an
 * idle or new asset_upload thread, and idle threads exit after 60 seconds.
 */
package app.asset.upload;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

public final class AssetUploadExecutorFactory implements Function0 {
    @Override
    public final Object invoke() {
        TimeUnit unit = TimeUnit.SECONDS;
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, new SynchronousQueue(), new AssetUploadThreadFactory());
    }
}
