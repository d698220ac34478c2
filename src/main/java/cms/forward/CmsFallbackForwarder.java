/*
 * Adapts a CMS callback into another CMS callback by unwrapping the result payload. A non-null
 * item is delivered downstream with code 0, while a missing item is delivered as -1 with null
 * data.
 */
package cms.forward;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.cms.CmsNetData;

public final class CmsFallbackForwarder implements CmsUtils.CmsCallback {
    public final CmsUtils.CmsCallback callback;
    public final boolean fallback;
    public CmsFallbackForwarder(String prefix, CmsUtils.CmsCallback callback, boolean fallback) {
        this.callback = callback;
        this.fallback = fallback;
    }
    @Override
    public final void onResult(int result, Object data) {
        // The incoming result code is ignored. A non-null data object of any other type makes this
        // cast throw ClassCastException.
        CmsNetData.CmsNetItem item = (CmsNetData.CmsNetItem) data;
        CmsUtils.CmsCallback callback = this.callback;
        if (item != null) {
            CmsUtils.deliverResult(callback, 0, item);
        } else if (this.fallback) {
            CmsUtils.deliverResult(callback, -1, null);
        } else {
            CmsUtils.deliverResult(callback, -1, null);
        }
    }
}
