/*
 * Runnable that opens the promote popup for one url and then closes out the page's promotion. It
 * passes the url as the window channel in a PROMOTE_POPUP message and logs a display event
 * carrying home and cloud-home flags. It then clears the stored url for the page and releases the
 * page's request flag in PromoteStore.
 */
package promote;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;

import app.promote.PromoteConfig;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import message.EventDispatcher;
import message.MessageIds;

public final class AirshipPopupTask implements Runnable {

    public final String url;
    public final boolean autoTrigger;
    public final SubscriberPage page;

    public AirshipPopupTask(String url, boolean autoTrigger, SubscriberPage page) {
        this.url = url;
        this.autoTrigger = autoTrigger;
        this.page = page;
    }

    @Override
    public final void run() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        PromoteConfig.getInstance().setTrackedPage(url);
        // autoTrigger true reports "2", false reports "1".
        LowActivityStatHelper.reportPromoteStep(LowActivityStatHelper.LowActivityPromoteResult.AIRSHIP, autoTrigger ? "2" : "1");
        EventDispatcher.getInstance().dispatch(MessageIds.PROMOTE_POPUP, 0, 0, webWindowParams);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("module_name", PromoteConfig.getInstance().getModuleName());
        hashMap.put("url", url);
        // "1" only when the cloud homepage is both stopped-on and showing.
        hashMap.put("is_on_cloud_home", (CloudDriveUploadHelper.isStoppedOnCloudHomepage && CloudDriveUploadHelper.isCloudHomepageShowing) ? "1" : "0");
        PromoteStore instance = PromoteStore.Holder.INSTANCE;
        hashMap.put("is_on_home", !instance.isOnHome() ? "0" : "1");
        hashMap.put("ev_ct", "experienceone");

        // Homepage events go under the home page name; any other page is logged as the cloud drive
        // home.
        StatEvent createEvent = StatEvent.create(page == SubscriberPage.HOMEPAGE ? "Page_home_default" : "page_clouddrive_home", "lahuo_rec_pop_display", SpmUtils.withPrefixAndTwoParts("8937521", "experienceone", "lahuo_rec_pop"));
        StatAgent.trackSimpleEventWithMap(createEvent, hashMap);
        // Emptying the stored url keeps requestPromote from treating it as cached again; every
        // non-homepage page clears the cloud drive url.
        if (page == SubscriberPage.HOMEPAGE) {
            instance.setHomepageUrl("");
        } else {
            instance.setCloudDriveUrl("");
        }
        instance.onPromoteFinished(page);
    }
}
