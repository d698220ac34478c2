/*
 * Builds and shows the check-in prompt dialog for a user who is not logged in. It is a Runnable
 * posted by CameraCheckInManager, and clicks on the dialog are routed to CheckInDialogHelper.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.userop.view.NativeAutoCheckInDialogB;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class AutoCheckInDialogTask implements Runnable {
    public final Context context;
    public final boolean delayDismiss;
    public final CheckInDialogHelper helper;
    public final boolean isNu;
    public final AbsWindow window;

    public AutoCheckInDialogTask(CheckInDialogHelper helper, boolean isNu, Context application, AbsWindow absWindow, boolean delayDismiss) {
        this.helper = helper;
        this.isNu = isNu;
        this.context = application;
        this.window = absWindow;
        this.delayDismiss = delayDismiss;
    }

    @Override
    public final void run() {
        CheckInDialogHelper it = this.helper;
        // The prompt text comes from CMS, with a separate key and built-in fallback for isNu users
        // and for other users.
        String str = this.isNu ? CMSService.getInstance().getParamConfig("cms_login_check_in_nu_content", "点我签到，最高可得49天VIP") : CMSService.getInstance().getParamConfig("cms_login_check_in_ou_content", "点我签到，最高可得43天VIP");
        NativeAutoCheckInDialogB dialog = new NativeAutoCheckInDialogB(this.context, true, str, this.window);
        if (delayDismiss) {
            // The caller sets delayDismiss only for the first-ever prompt, which then gets a
            // delayed-dismiss time of 10000.
            dialog.setDelayDismissTime(10000L);
        }
        dialog.show();
        dialog.setOnClickListener(view -> CheckInDialogHelper.onUnloginClick(it, view));
    }
}
