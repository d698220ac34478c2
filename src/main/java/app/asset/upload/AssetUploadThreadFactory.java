/*
 * Names every thread it creates asset_upload, which makes upload threads easy to spot when threads
 * are listed.
 */
package app.asset.upload;

import java.util.concurrent.ThreadFactory;

public final class AssetUploadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "asset_upload");
    }
}
