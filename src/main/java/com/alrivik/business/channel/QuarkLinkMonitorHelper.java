package com.alrivik.business.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkMonitor;

import java.util.HashMap;

/**
 * The app's side of the channel-link monitor: hands the launch, permission-dialog, business and web-page
 * steps of a channel link to {@link UCLinkMonitor}, which records and reports them.
 */
public final class QuarkLinkMonitorHelper {
    private static final String TAG = "QuarkLinkMonitor";

    public static final int STATE_NONE = 0;
    public static final int STATE_LINK_STARTED = 1;
    public static final int STATE_PAGE_EVENT = 2;

    private static volatile int sLinkState = STATE_NONE;
    private static volatile String sLinkUrl;

    private QuarkLinkMonitorHelper() {
    }

    /** Sets the monitor up with the app's device token, business parser and stat sink. */
    public static void init4(final Context context) {
        UCLinkMonitor.getInstance().init(new UCLinkMonitor.IPackageMonitor() {
            @SuppressLint("HardwareIds")
            @Override
            public String getUniqueDeviceToken() {
                String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return id == null ? "" : id;
            }

            @Override
            public String parseBiz(UCLink ucLink) {
                return ucLink == null ? null : ucLink.getBiz();
            }

            @Override
            public void onAppStat(HashMap<String, String> params) {
                Log.i(TAG, "stat " + params);
            }
        });
    }

    public static void onActivityCreate(Activity activity) {
        UCLinkMonitor.getInstance().onMainActivityCreate(activity);
    }

    public static void onPermissionDialogShow() {
        UCLinkMonitor.getInstance().onStartPermissionDialogShow();
    }

    public static void onPermissionDialogFinish() {
        UCLinkMonitor.getInstance().onFinishPermissionDialog();
    }

    public static void startBusiness(String biz) {
        UCLinkMonitor.getInstance().onBusinessStart(biz);
    }

    /** Ends the business step that {@link #startBusiness(String)} began (the name is for the log). */
    public static void endBusiness(String biz) {
        UCLinkMonitor.getInstance().onBusinessEnd();
    }

    /** A business step that starts and ends at once, such as a shown entrance. */
    public static void report(String biz) {
        startBusiness(biz);
        endBusiness(biz);
    }

    /** A channel link opens a web page: the URL stage T0. */
    public static void onWebLinkStart(String url, Object type) {
        sLinkUrl = url;
        sLinkState = STATE_LINK_STARTED;
        UCLinkMonitor.getInstance().onUrlT0Event();
    }

    /** The first web-view event after a link started: the URL stage T1. */
    public static void onWebEvent(int event, Object obj, Object extension) {
        if (sLinkState == STATE_LINK_STARTED) {
            sLinkState = STATE_PAGE_EVENT;
            UCLinkMonitor.getInstance().onUrlT1Event();
        }
    }

    public static int getLinkState() {
        return sLinkState;
    }

    public static String getLinkUrl() {
        return sLinkUrl;
    }
}
