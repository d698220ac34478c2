/*
 * Final step of the promote chain: it never calls next, and instead shows the popup through an
 * AirshipPopupTask, saves the url in PromoteStore for a later request, or fails the step. A cached
 * url from the caller wins over the "url" entry in args. Without either, the page's request flag
 * is released and the callback gets false. Each path calls the callback, when one is given,
 * exactly once.
 */
package promote;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.lowactivity.Logger2;
import app.prefs2.PrefsUtil;
import app.promote.PromoteConfig;
import app.trace8.StatTracker;

import message.EventDispatcher;
import message.MessageIds;

public class AirshipPerformer extends PromotePerformer {


    /**
     * Posting hands the popup work to ThreadManager. The span is closed as a success and the
     * current time is saved under the dialog-last-time preference. fromSubscriber becomes the
     * task's autoTrigger flag.
     */
    private void showAirship(String url, SubscriberPage page, boolean fromSubscriber) {
        ThreadManager.post(new AirshipPopupTask(url, fromSubscriber,page));
        StatTracker.endSpanAndStartNext("promote_show_airship", "", new HashMap<>(), true);
        PrefsUtil.putLong("sp_promote_dialog_last_time", System.currentTimeMillis());
        Logger2.logDebug("RecAirshipPerformer，execute:" + url);
    }


    @Override
    void perform(Map<String, Object> args, SubscriberPage page, boolean fromSubscriber, String url, String source, PromoteCallback callback) {
        LowActivityStatHelper.markPromoteStepStart();
        // A cached url shows at once with autoTrigger true, and source is saved as the pending
        // url.
        if (!TextUtils.isEmpty(url)) {
            PromoteStore.getInstance().setPendingUrl(source);
            showAirship(url, page, true);
            if (callback != null) {
                callback.onResult(fromSubscriber, true);
            }
            return;
        }
        // If "url" is missing or not a String, the span ends failed, the step reports "0" and the
        // page's request flag is cleared.
        if (args == null || !args.containsKey("url") || !(args.get("url") instanceof String)) {
            StatTracker.endSpanAndStartNext("promote_show_airship", "", new HashMap<>(), false);
            Logger2.logDebug("RecAirshipPerformer，execute no url");
            LowActivityStatHelper.reportPromoteStep(LowActivityStatHelper.LowActivityPromoteResult.AIRSHIP, "0");
            PromoteStore.getInstance().onPromoteFinished(page);
            if (callback != null) {
                callback.onResult(fromSubscriber, false);
            }
            return;
        }
        if (fromSubscriber) {
            if (page == SubscriberPage.HOMEPAGE) {
                // The top window arrives through a ValueCallback. The url shows only over a
                // WebWindow on its home page once PromoteConfig reports launched; otherwise it is
                // stored as the homepage url and the flag released.
                EventDispatcher.getInstance().dispatch(MessageIds.TOP_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
                    if (window instanceof WebWindow && ((WebWindow) window).isInHomePage() && PromoteConfig.isLaunched()) {
                        showAirship((String) args.get("url"), page, false);
                    } else {
                        PromoteStore.getInstance().setHomepageUrl((String) args.get("url"));
                        PromoteStore.getInstance().onPromoteFinished(page);
                    }
                });
            } else {
                // On the cloud drive page, isCloudHomepageShowing alone decides whether to show now or store
                // the url.
                if (CloudDriveUploadHelper.isCloudHomepageShowing) {
                    showAirship((String) args.get("url"), page, false);
                } else {
                    PromoteStore.getInstance().setCloudDriveUrl((String) args.get("url"));
                    PromoteStore.getInstance().onPromoteFinished(page);
                }
            }
        } else {
            showAirship((String) args.get("url"), page, false);
        }
        // Reached after all three show-or-store branches, so the callback reports true even when
        // the url was only stored.
        if (callback != null) {
            callback.onResult(fromSubscriber, true);
        }
    }
}
