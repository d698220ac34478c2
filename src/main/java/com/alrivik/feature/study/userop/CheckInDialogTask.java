/*
 * Builds and shows the check-in success dialog from a welfare result. run reads the welfare's vip
 * and coin counts, tolerating missing data, and picks a reward text. It prefixes that text with a
 * fixed success string and gives the VIP flag and the message to NativeAutoCheckInDialogB. A click
 * on the dialog is routed to CheckInDialogHelper.onSignInClick with the stored helper.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;
import com.alrivik.feature.study.userop.view.NativeAutoCheckInDialogB;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

public final class CheckInDialogTask implements Runnable {
    public final CheckInDialogHelper checkInHelper;
    public final Context context;
    public final AbsWindow window;
    public final SKWelFareInfo welfareInfo;

    public CheckInDialogTask(CheckInDialogHelper checkInDialogHelper, Context context, SKWelFareInfo sKWelFareInfo, AbsWindow absWindow) {
        this.checkInHelper = checkInDialogHelper;
        this.context = context;
        this.welfareInfo = sKWelFareInfo;
        this.window = absWindow;
    }

    @Override
    public final void run() {
        SKWelFareInfo info = this.welfareInfo;
        CheckInDialogHelper helper = this.checkInHelper;
        boolean isVip;
        try {
            // Any null along info.data.welfare throws and is caught, so missing data counts as
            // non-VIP.
            if (info.data.welfare.vip > 0) {
                isVip = true;
            } else {
                isVip = false;
            }
        } catch (Throwable e) {
            e.toString();
            isVip = false;
        }
        StringBuilder builder = new StringBuilder("\u7b7e\u5230\u6210\u529f!");
        String rewardText;
        try {
            SKWelFareInfo.CurrentWelfare welfare = info.data.welfare;
            // VIP wins over coins. With vip=3 and coin=10 the text is VIP+3 plus a resource
            // suffix; with vip=0 and coin=10 it is a resource prefix plus 10; with both at zero it
            // is empty and only the success prefix shows.
            if (welfare.vip > 0) {
                rewardText = "VIP+" + info.data.welfare.vip + ResourceUtil.getString(R.string.CheckInDialogManager_defffd55);
            } else if (welfare.coin > 0) {
                rewardText = ResourceUtil.getString(R.string.CheckInDialogManager_9faadb9c) + info.data.welfare.coin;
            } else {
                rewardText = "";
            }
        } catch (Throwable e) {
            rewardText = "";
        }
        String message = builder.append(rewardText).toString();
        NativeAutoCheckInDialogB dialog = new NativeAutoCheckInDialogB(this.context, isVip, message, this.window);
        // The lambda captures the helper, so a click reopens the sign-in page with the user state
        // read at click time.
        dialog.setOnClickListener(view -> CheckInDialogHelper.onSignInClick(helper, view));
        dialog.show();
    }
}
