/*
 * Process-wide promotion state kept per page: a cached url and source each for the homepage and
 * cloud drive, an in-flight flag each, and a count of subscriber requests. requestPromote gates
 * each request on these, then builds a new chain of FrequencyPerformer, RunComputerPerformer,
 * RequestRecPerformer and AirshipPerformer. It starts the chain with the page's cached url and
 * source. Performers write back through the setters and release the flag with onPromoteFinished,
 * and a five-second delayed task releases it as well.
 */
package promote;

import android.text.TextUtils;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.promote.PromoteConfig;
import app.trace8.StatTracker;

public class PromoteStore {

    private String pendingUrl = "";
    private String homepageSource = "";
    private String homepageUrl = "";
    private String cloudDriveSource = "";
    private String cloudDriveUrl = "";
    /**
     * Set when a chain starts for that page. While set, another request gets false without
     * starting a chain.
     */
    private volatile boolean cloudDriveRequested = false;
    private volatile boolean homepageRequested = false;
    private volatile boolean onHome = false;
    /**
     * Counts subscriber requests that started a chain, not popups actually shown.
     */
    private int homepageShowCount = 0;
    private int cloudDriveShowCount = 0;


    public static PromoteStore getInstance() {
        return Holder.INSTANCE;
    }

    PromoteStore() {
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public int getCloudDriveShowCount() {
        return cloudDriveShowCount;
    }

    public int getHomepageShowCount() {
        return homepageShowCount;
    }

    public boolean isOnHome() {
        return onHome;
    }

    public void requestPromote(SubscriberPage page, boolean fromSubscriber, PromotePerformer.PromoteCallback callback) {
        try {
            // && binds tighter than ||, so this reads (homepage with a cached url) or (cloud drive
            // with a cached url).
            if (fromSubscriber && (page == SubscriberPage.HOMEPAGE && !TextUtils.isEmpty(homepageUrl) || page == SubscriberPage.CLOUD_DRIVE_HOMEPAGE && !TextUtils.isEmpty(cloudDriveUrl))) {
                // If there are cached results and on subscription channel, return directly
                if (callback != null) {
                    callback.onResult(true, true);
                }
                return;
            }
            // A request already in progress for this page reports no popup
            if (page == SubscriberPage.HOMEPAGE) {
                if (homepageRequested) {
                    if (callback != null) {
                        callback.onResult(fromSubscriber, false);
                    }
                    return;
                }
                if (fromSubscriber) {
                    // Capped subscriber requests end with no callback at all. With getRecPreTime
                    // 3, after three counted requests the next one stops here.
                    if (homepageShowCount >= PromoteConfig.getInstance().getRecPreTime()
                            || !TextUtils.isEmpty(homepageUrl)) {
                        return;
                    }
                    homepageShowCount++;
                }
                homepageRequested = true;
                // The delayed release clears the flag even if no performer calls
                // onPromoteFinished.
                ThreadManager.postDelayed(2, () -> onPromoteFinished(page),
                        5 * 1000L
                );
            }
            if (page == SubscriberPage.CLOUD_DRIVE_HOMEPAGE) {
                if (cloudDriveRequested) {
                    if (callback != null) {
                        callback.onResult(fromSubscriber, false);
                    }
                    return;
                }
                if (fromSubscriber) {
                    if (cloudDriveShowCount >= PromoteConfig.getInstance().getRecPreTime()
                            || !TextUtils.isEmpty(cloudDriveUrl)) {
                        return;
                    }
                    cloudDriveShowCount++;
                }
                cloudDriveRequested = true;
                ThreadManager.postDelayed(2, () -> onPromoteFinished(page), 5 * 1000L);
            }
            StatTracker.startRootSpan("promote_subscriber");
            HashMap<String, Object> map = new HashMap<>();
            map.put("dim_0", page == SubscriberPage.HOMEPAGE ? "0" : "1");

            // The next span is named for the step the chain will take: the airship when a url is
            // cached, otherwise the frequency check.
            if (page == SubscriberPage.HOMEPAGE && !TextUtils.isEmpty(homepageUrl) || page == SubscriberPage.CLOUD_DRIVE_HOMEPAGE && !TextUtils.isEmpty(cloudDriveUrl)) {
                StatTracker.endSpanAndStartNext("promote_subscriber", "promote_show_airship", map, true);
            } else {
                StatTracker.endSpanAndStartNext("promote_subscriber", "promote_frequency", map, true);
            }

            // A new chain is built per request, so next links are never shared between calls.
            PromotePerformer frequencyPerformer = new FrequencyPerformer();
            PromotePerformer computerPerformer = new RunComputerPerformer();
            PromotePerformer requestPerformer = new RequestRecPerformer();
            PromotePerformer airshipPerformer = new AirshipPerformer();

            frequencyPerformer.next = computerPerformer;
            computerPerformer.next = requestPerformer;
            requestPerformer.next = airshipPerformer;
            // HOMEPAGE uses the homepage url and source; any other page uses the cloud drive ones.
            frequencyPerformer.perform(new HashMap<>(), page, fromSubscriber,
                    page == SubscriberPage.HOMEPAGE ? homepageUrl : cloudDriveUrl,
                    page == SubscriberPage.HOMEPAGE ? homepageSource : cloudDriveSource,
                    callback);
        } catch (Exception e) {
            e.toString();
            // An exception releases the flag but does not call the callback.
            onPromoteFinished(page);
        }
    }

    /**
     * Any page other than HOMEPAGE clears the cloud drive flag.
     */
    public void onPromoteFinished(SubscriberPage page) {
        if (page == SubscriberPage.HOMEPAGE) {
            homepageRequested = false;
        } else {
            cloudDriveRequested = false;
        }
    }

    /** Drops the page's pending promotion (a performer gave up or failed): same as onPromoteFinished. */
    public void clearPage(SubscriberPage page) {
        onPromoteFinished(page);
    }

    public void setCloudDriveSource(String cloudDriveSource) {
        this.cloudDriveSource = cloudDriveSource;
    }

    public void setCloudDriveUrl(String cloudDriveUrl) {
        this.cloudDriveUrl = cloudDriveUrl;
    }

    public void setHomepageSource(String homepageSource) {
        this.homepageSource = homepageSource;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public void setOnHome(boolean onHome) {
        this.onHome = onHome;
    }

    /** Same as setOnHome (the name LowActivityController calls). */
    public void setOnHomepage(boolean onHomepage) {
        setOnHome(onHomepage);
    }

    /**
     * INSTANCE is created when Holder is first initialized, by getInstance or by direct
     * Holder.INSTANCE access, and the JVM runs that initialization once.
     */
    static class Holder {
        static PromoteStore INSTANCE = new PromoteStore();
    }

}
