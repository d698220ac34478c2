/*
 * Wraps a cached image's key into a contour-labelled PaperInfo for the remote quad-detection
 * business and passes it on; the input item must be non-null.
 */
package app.license.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;

/**
 * 证件边框检测远程请求
 */
public class LicenseRemoteRequestNode extends IProcessNode {

    public LicenseRemoteRequestNode() {
        super("license_remote");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache resultItem = (CacheItem.SmartImageCache) input;

        PaperInfo info = new PaperInfo();
        // Only the primary path is set; no secondary path or extra parameters are added.
        info.setPrimaryPath(resultItem.getKey());
        info.setLabel("contour");
        info.putParam("business", "doc_quad_detection");
        callback.onResult(true, context, info);
    }
}
