/*
 * Base of a chain of responsibility where each step handles the request and may hand it to next,
 * reporting through PromoteCallback.
 */
package promote;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import java.util.Map;

public abstract class PromotePerformer {

    /**
     * Null ends the chain.
     */
    PromotePerformer next;

    PromotePerformer() {
    }

    abstract void perform(Map<String, Object> args, SubscriberPage page, boolean fromSubscriber, String url, String source, PromoteCallback callback);

    public interface PromoteCallback {
        void onResult(boolean fromSubscriber, boolean showPopup);
    }
}
