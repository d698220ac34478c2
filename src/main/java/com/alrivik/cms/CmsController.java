/*
 * Turns app notifications into homepage CMS update requests. Each request is gated by the
 * cms_use_homepage_service_switch preference and by a CmsGate condition. Home page shown, back and
 * visibility events, and login, each ask for a normal update; logout schedules an immediate one.
 */
package com.alrivik.cms;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.PrefsUtil;

import event.NotificationIds;

public class CmsController extends BaseController {
    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationIds.HOMEPAGE_SHOWN == notificationId || NotificationIds.HOMEPAGE_BACK == notificationId) {
            if (CmsGate.Holder.instance.isActive() && PrefsUtil.getBoolean("cms_use_homepage_service_switch", true)) {
                HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(false, false);
            }
        } else if (NotificationIds.HOMEPAGE_VISIBILITY_CHANGED == notificationId) {
            // Only an arg1 of 0 triggers an update for a visibility change.
            if (msg.arg1 == 0 && CmsGate.Holder.instance.isActive() && PrefsUtil.getBoolean("cms_use_homepage_service_switch", true)) {
                HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(false, false);
            }
        } else if (notificationId == NotificationIds.ACCOUNT_LOGIN) {
            if (CmsGate.Holder.instance.needsRefresh() && PrefsUtil.getBoolean("cms_use_homepage_service_switch", true)) {
                HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(false, false);
            }
        } else if (notificationId == NotificationIds.ACCOUNT_LOGOUT && CmsGate.Holder.instance.needsDelayedRefresh()) {
            // After logout, the update is posted with delay 300 and passes immediate true, so it
            // skips the updater's throttle and its in-flight check. The switch is read again when
            // the task runs.
            ThreadManager.i(new Runnable() {

                @Override
                public void run() {
                    if (PrefsUtil.getBoolean("cms_use_homepage_service_switch", true)) {
                        HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(true, false);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onMessage(int what, Message msg) {
    }
}
