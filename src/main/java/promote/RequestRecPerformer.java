/*
 * Decides whether a recommendation fetch runs. A non-empty query skips the fetch: with useCache
 * the page is cleared and true is reported. Without useCache, empty params go to the next
 * performer with useCache false, or, with no next performer, the page is cleared and
 * onResult(false, true) is reported. An empty query starts a RecFetchTask on a background thread
 * through ThreadManager.
 */
package promote;

import android.text.TextUtils;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class RequestRecPerformer extends PromotePerformer {
    @Override
    void perform(final Map<String, Object> params, final SubscriberPage page, final boolean useCache, String query, String extra, final PromoteCallback callback) {
        if (!TextUtils.isEmpty(query)) {
            if (useCache) {
                PromoteStore.getInstance().clearPage(page);
                if (callback != null) {
                    callback.onResult(useCache, true);
                }
            } else if (next != null) {
                next.perform(new HashMap<String, Object>(), page, false, query, extra, callback);
            } else {
                PromoteStore.getInstance().clearPage(page);
                if (callback != null) {
                    callback.onResult(useCache, true);
                }
            }
        } else {
            ThreadManager.execute(new RecFetchTask(this, params, page, useCache, query, extra, callback));
        }
    }
}
