/*
 * RxJava success consumer that unwraps an Optional camera-entrance result and passes it to the CMS
 * callback with priority 0, sending null when the Optional is empty so the callback gets a result
 * either way.
 */
package com.alrivik.brivanix.operation;

import com.alrivik.services.cms.CmsUtils;

import util.optional.Optional;

public final class CmsResultForwarder implements io.reactivex.functions.Consumer {
    public final CmsUtils.CmsCallback callback;

    public CmsResultForwarder(CmsUtils.CmsCallback cmsCallback) {
        this.callback = cmsCallback;
    }

    @Override
    public final void accept(Object obj) {
        Optional result = (Optional) obj;
        boolean present = result.isPresent();
        CmsUtils.CmsCallback cmsCallback = this.callback;
        if (present) {
            cmsCallback.onResult(0, (CmsCameraEntranceData) result.get());
        } else {
            cmsCallback.onResult(0, null);
        }
    }
}
