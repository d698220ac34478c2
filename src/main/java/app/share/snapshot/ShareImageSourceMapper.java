/*
 * Final map step of the share pipeline, turning a saved SnapshotResult into share params that
 * carry the image file.
 */
package app.share.snapshot;

import com.ucweb.share.inter.ShareSourceType;

import app.share5.ShareParams;
import io.reactivex.functions.Function;

public final class ShareImageSourceMapper implements Function {
    /**
     * Points the share data at the saved image file.
     */
    @Override
    public Object apply(Object o) {
        ShareSnapshotViewModel.SnapshotResult snapshot = (ShareSnapshotViewModel.SnapshotResult) o;
        ShareParams params = snapshot.param.shareData;
        if (params != null) {
            // Both fields get the same saved path. When shareData is null, the method returns
            // null, and RxJava's map turns that into an error.
            params.description = params.imageUrl = snapshot.path;
            params.sourceType = ShareSourceType.IMAGE;
        }
        return params;
    }
}
