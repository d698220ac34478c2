/*
 * Pipeline node that records a cached filter result for the page's currently selected type. It
 * stores the cache key as that type's path and clears its secondary path, and it reports failure
 * only when no input item arrives.
 */
package app.license.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.brivanix.cache.CacheItem;

public class LicenseLocalFilterBasicNode extends IProcessNode {

    public LicenseLocalFilterBasicNode() {
        super("license_local_filter");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache resultItem = (CacheItem.SmartImageCache) input;
        // A null input ends the node with a failed result and leaves the page info untouched.
        if (resultItem == null) {
            callback.onResult(false, context, null);
            return;
        }

        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        int selectedType = pageInfo.selectedType;
        pageInfo.setPath(selectedType, resultItem.getKey());
        ((LicenseCardEditData.LicensePageInfo) context.global).setSecondaryPath(selectedType, null);
        callback.onResult(true, context, null);
    }
}
