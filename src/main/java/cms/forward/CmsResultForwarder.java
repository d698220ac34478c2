/*
 * Wraps a CMS callback and re-delivers its payload. A non-null CmsNetItem goes out with code 0,
 * and a null payload goes out as -1 with null data.
 */
package cms.forward;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.cms.CmsNetData;

public final class CmsResultForwarder implements CmsUtils.CmsCallback {
    public final CmsUtils.CmsCallback callback;
    public CmsResultForwarder(CmsUtils.CmsCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void onResult(int result, Object data) {
        // Only the payload decides the outcome, and the received result code is dropped.
        CmsNetData.CmsNetItem item = (CmsNetData.CmsNetItem) data;
        CmsUtils.CmsCallback callback = this.callback;
        if (item != null) {
            CmsUtils.deliverResult(callback, 0, item);
        } else {
            CmsUtils.deliverResult(callback, -1, null);
        }
    }
}
