/*
 * Drives low-activity promotion from the app lifecycle and from notifications. onCreate subscribes
 * visibility listeners for the homepage and the cloud drive homepage, and onDestroy removes them.
 * onNotification turns foreground, boost and homepage state notifications into page-shown calls
 * and promote store updates, and it schedules delayed promotion checks. onResume and onStop start
 * and report the timers in LowActivityStatHelper.
 */
package com.alrivik.feature.lowactivity.controller;

import android.os.Message;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.pagevisibility.PageVisibilityManager;

import app.lowactivity.CloudDriveVisibilityListener;
import app.lowactivity.LowActivityVisibilityListener;

import app.promote.PromoteConfig;

import messaging.NotificationDispatcher;

import event.NotificationIds;

import promote.PromoteStore;

public class LowActivityController extends BaseController {

    /**
     * isFirstBoost stays true until the first qualifying homepage show. isForegroundOnHomepage
     * turns false when onStop leaves from the homepage and turns true again on the next show.
     */
    private boolean isFirstBoost = true;
    private boolean isForegroundOnHomepage = true;
    private LowActivityVisibilityListener mHomePageSubscriber;
    private CloudDriveVisibilityListener mCloudDriveHomePageSubscriber;

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);

        mHomePageSubscriber = new LowActivityVisibilityListener();
        mCloudDriveHomePageSubscriber = new CloudDriveVisibilityListener();

        PageVisibilityManager.getInstance().subscribe(SubscriberPage.HOMEPAGE, mHomePageSubscriber);
        PageVisibilityManager.getInstance().subscribe(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, mCloudDriveHomePageSubscriber);

        // Passing false makes it read the span persisted by an earlier reportHomepageStop rather
        // than the in-memory times.
        ThreadManager.execute(() -> LowActivityStatHelper.reportSavedHomepageShow(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomePageSubscriber != null) {
            PageVisibilityManager.getInstance().unsubscribe(SubscriberPage.HOMEPAGE, mHomePageSubscriber);
        }

        if (mCloudDriveHomePageSubscriber != null) {
            PageVisibilityManager.getInstance().unsubscribe(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, mCloudDriveHomePageSubscriber);
        }
        mHomePageSubscriber = null;
        mCloudDriveHomePageSubscriber = null;
    }

    @Override
    public void onNotification(int id, Message msg) {

        boolean isFore = false;
        // The app counts as on the homepage only when the current window is a WebWindow showing
        // its home page.
        AbsWindow absWindow = getWindowManager().getCurrentWindow();
        if (absWindow instanceof WebWindow && ((WebWindow) absWindow).isInHomePage()) {
            isFore = true;
        }

        // APP_BOOST counts as a show even off the homepage. A HOMEPAGE_STATE_CHANGED with arg1 of
        // 0 while off the homepage matches no branch and is ignored. msg must be non-null for
        // state changes because arg1 is read.
        if ((isFore && NotificationIds.WINDOW_FOREGROUND == id) || NotificationIds.APP_BOOST == id ||
                (isFore && NotificationIds.HOMEPAGE_STATE_CHANGED == id && msg.arg1 == 0)) {

            // A repeat show calls onHomepageShownAgain before onPageShown, while the first show
            // calls onPageShown with true and only then onFirstBoost. The last argument is true
            // when onStop had left from the homepage.
            if (!isFirstBoost) {
                PromoteConfig.onHomepageShownAgain();
            }
            PageVisibilityManager.getInstance().onPageShown(SubscriberPage.HOMEPAGE, isFirstBoost, !isForegroundOnHomepage);
            if (isFirstBoost) {
                isFirstBoost = false;
                PromoteConfig.onFirstBoost();
            }
            isForegroundOnHomepage = true;
            PromoteStore.getInstance().setOnHomepage(true);

        } else if (NotificationIds.HOMEPAGE_STATE_CHANGED == id && msg.arg1 != 0) {
            PromoteStore.getInstance().setOnHomepage(false);
            PromoteConfig.getInstance().setForeground(false);
            ThreadManager.execute(()-> PromoteConfig.getInstance().refresh() );
        } else if (NotificationIds.PROMOTE_DATA == id){
            // A payload that is not a String is passed on as an empty string.
            PromoteConfig.getInstance().updateData(msg.obj instanceof String ? (String) msg.obj : "");
        } else if (NotificationIds.HOMEPAGE_PROMOTE_CHECK == id) {
            // The check runs only if this promotion and the whole function are on and the show
            // count is below the maximum; for example, with a maximum of 3 and 3 shows counted, it
            // returns.
            if (!PromoteConfig.getInstance().isHomepagePromoteEnabled() || !PromoteConfig.getInstance().isFunctionOn()) {
                return;
            }
            if (PromoteStore.getInstance().getHomepageShowCount() >= PromoteConfig.getInstance().getMaxShowCount()) {
                return;
            }
            ThreadManager.postDelayed(() -> PromoteStore.getInstance().requestPromote(SubscriberPage.HOMEPAGE, true, (current,
                    previous) -> {
                // When the callback reports current true after previous false, the same check
                // notification is sent again, so this branch re-runs its gates and schedules
                // another check.
                if (current && !previous) {
                    NotificationDispatcher.getInstance().sendNotification(NotificationIds.HOMEPAGE_PROMOTE_CHECK);
                }
            }), PromoteConfig.getInstance().getCheckDelay());
        } else if (NotificationIds.CLOUD_DRIVE_PROMOTE_CHECK == id) {
            if (!PromoteConfig.getInstance().isCloudDrivePromoteEnabled() || !PromoteConfig.getInstance().isFunctionOn()) {
                return;
            }
            if (PromoteStore.getInstance().getCloudDriveShowCount() >= PromoteConfig.getInstance().getMaxShowCount()) {
                return;
            }
            ThreadManager.postDelayed(() -> PromoteStore.getInstance().requestPromote(SubscriberPage.CLOUD_DRIVE_HOMEPAGE,
                    true, (current, previous) -> {
                if (current && !previous) {
                    NotificationDispatcher.getInstance().sendNotification(NotificationIds.CLOUD_DRIVE_PROMOTE_CHECK);
                }
            }),PromoteConfig.getInstance().getCheckDelay());
        }
    }

    @Override
    public void onMessage(int id, Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the show and leave timers only while the cloud drive homepage is showing.
        if (CloudDriveUploadHelper.isCloudHomepageShowing) {
            LowActivityStatHelper.markHomepageVisible();
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        AbsWindow absWindow = getWindowManager().getCurrentWindow();
        boolean isFore = absWindow instanceof WebWindow && ((WebWindow) absWindow).isInHomePage();
        // Leaving from the homepage clears isForegroundOnHomepage, so the next show passes true as
        // its last onPageShown argument; the stop time is persisted as well.
        if (isFore) {
            isForegroundOnHomepage = false;
            LowActivityStatHelper.reportHomepageStop();
        }

        if (CloudDriveUploadHelper.isCloudHomepageShowing) {
            LowActivityStatHelper.reportHomepageShowTime(true);
            CloudDriveUploadHelper.isStoppedOnCloudHomepage = true;
        };

        // Runs on every stop but reports nothing unless onResume started the leave timer.
        LowActivityStatHelper.reportHomepageToLeaveTime();
    }
}
