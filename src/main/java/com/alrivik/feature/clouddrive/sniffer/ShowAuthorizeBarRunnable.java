/*
 * Shows the sniff float bar in AUTHORIZE style if the page layer allows it. It then schedules
 * ShowSniffDialogRunnable after the banner show duration from SniffBannerConfig. If the layer
 * refuses, nothing is shown and no follow-up is posted.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.ucweb.common.util.thread.ThreadManager;
import snifferconfig.SniffBannerConfig;

public final class ShowAuthorizeBarRunnable implements Runnable {
    public final WebPageLayer layer;
    public final Contract.View view;

    public ShowAuthorizeBarRunnable(final WebPageLayer layer, final Contract.View view) {
        this.layer = layer;
        this.view = view;
    }

    @Override
    public final void run() {
        final WebPageLayer action = this.layer;
        if (!action.canShowSniffFloatBar()) {
            return;
        }
        action.showSniffFloatBar(true, IBaseFloatPageView.FloatBarStyle.AUTHORIZE);
        ThreadManager.postDelayed(2, new ShowSniffDialogRunnable(action, view), SniffBannerConfig.getInstance().getShowDuration());
    }
}
