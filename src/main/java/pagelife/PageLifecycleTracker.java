package pagelife;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

/** Logs when a web page starts loading and when a biz window holding it is left. */
public class PageLifecycleTracker {
    private static final String TAG = "PageLifecycle";
    private static final PageLifecycleTracker INSTANCE = new PageLifecycleTracker();

    private PageLifecycleTracker() {
    }

    public static PageLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public void onPageStart(String url) {
        if (!TextUtils.isEmpty(url)) {
            ULog.i(TAG, "page start " + url);
        }
    }

    public void onExit(String url) {
        if (!TextUtils.isEmpty(url)) {
            ULog.i(TAG, "page exit " + url);
        }
    }
}
