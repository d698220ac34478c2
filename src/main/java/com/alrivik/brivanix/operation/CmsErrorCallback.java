/*
 * RxJava error consumer that ignores the error and reports a null result with priority 0, so the
 * callback still gets an answer.
 */
package com.alrivik.brivanix.operation;

import com.alrivik.services.cms.CmsUtils;

public final class CmsErrorCallback implements io.reactivex.functions.Consumer {
    public final CmsUtils.CmsCallback callback;

    public CmsErrorCallback(CmsUtils.CmsCallback cmsCallback) {
        this.callback = cmsCallback;
    }

    @Override
    public final void accept(Object obj) {
        this.callback.onResult(0, null);
    }
}
