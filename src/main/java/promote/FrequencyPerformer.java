/*
 * First step of the promote chain, gating the rest on PromoteConfig.canShowDialog. It marks the
 * promote start. On a pass it saves the check time and hands an empty args map to next. On a fail,
 * or when there is no next, it releases the page's flag and reports false.
 */
package promote;

import android.text.TextUtils;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;

import java.util.HashMap;
import java.util.Map;

import app.lowactivity.Logger2;
import app.prefs2.PrefsUtil;
import app.promote.PromoteConfig;
import app.trace8.StatTracker;

public class FrequencyPerformer extends PromotePerformer {

    @Override
    void perform(Map<String, Object> args, SubscriberPage page, boolean fromSubscriber, String url, String source, PromoteCallback callback) {
        Logger2.logDebug("FrequencyPerformer，execute，checkTimeSpace：" + PromoteConfig.getInstance().canShowDialog());
        LowActivityStatHelper.markPromoteStart();
        LowActivityStatHelper.markPromoteStepStart();
        // A cached url skips the frequency check. A non-subscriber request passes it down with
        // fromSubscriber false, while a subscriber request, or one with no next, just finishes and
        // reports true.
        if (!TextUtils.isEmpty(url)) {
            if (!fromSubscriber && next != null) {
                next.perform(new HashMap<>(), page, false, url, source, callback);
                return;
            }
            PromoteStore.getInstance().onPromoteFinished(page);
            if (callback != null) {
                callback.onResult(fromSubscriber, true);
            }
            return;
        }
        if (PromoteConfig.getInstance().canShowDialog()) {
            StatTracker.endSpanAndStartNext("promote_frequency", "promote_computer", new HashMap<>(), true);
            Logger2.logDebug("FrequencyPerformer，enable");
            // Only a passed check moves the saved check time.
            PrefsUtil.putLong("sp_promote_check_last_time", System.currentTimeMillis());
            LowActivityStatHelper.reportPromoteStep(LowActivityStatHelper.LowActivityPromoteResult.FREQUENCY, "1");
            if (next != null) {
                next.perform(new HashMap<>(), page, fromSubscriber, url, source, callback);
                return;
            }
        } else {
            StatTracker.endSpanAndStartNext("promote_frequency", "", new HashMap<>(), false);
            LowActivityStatHelper.reportPromoteStep(LowActivityStatHelper.LowActivityPromoteResult.FREQUENCY, "0");
        }
        // Reached on a failed check, or when a passed check has no next.
        PromoteStore.getInstance().onPromoteFinished(page);
        if (callback != null) {
            callback.onResult(fromSubscriber, false);
        }
    }
}
