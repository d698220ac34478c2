/*
 * Dispose action for the clear chain: if that subscription is disposed, it logs and reports code
 * -1 with no data to the caller's callback.
 */
package doodle;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.services.cms.CmsUtils;

import io.reactivex.functions.Action;

final class DisposeCallback implements Action {
    private final CmsUtils.CmsCallback<AnimDoodleData> callback;

    DisposeCallback(final CmsUtils.CmsCallback<AnimDoodleData> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ManualDoodleManager.log("on dispose");
        callback.onResult(-1, null);
    }
}
