/*
 * Reacts to a CMS toolbar tip being shown or acted on by updating the manager's stored show count
 * and recording statistics. Each call passes the tip's unique id to the manager, which ignores ids
 * that no longer match its current data.
 */
package com.alrivik.feature.homepage.toolbartips.cms;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;
import tipsstat.TipsStatistics;

class CmsTipsDisplayListener implements TipsDisplayListener {
    final ToolbarTipsCmsManager manager;

    CmsTipsDisplayListener(ToolbarTipsCmsManager toolbarTipsCmsManager) {
        this.manager = toolbarTipsCmsManager;
    }
    @Override
    public void onTipsShown(@NonNull tipsmodel.TipsItem tipsItem, int i) {
        // Counts this display toward the tip's maximum; once the count reaches it, the next
        // conversion yields zero or fewer remaining shows and TipsShowCallback no longer requests
        // the tip.
        ToolbarTipsCmsManager.increaseShowTimes(this.manager, tipsItem.getUniqueId());
        TipsStatistics.recordShow(tipsItem.getMessage());
    }
    @Override
    public void onTipEvent(tipsmodel.TipsItem tipsItem, String s) {
        // Only the "open" and "close" events change state, and any other event string is ignored.
        // Both end the tip through recordClose, but only "open" follows the deeplink and is
        // recorded as a click.
        if (TextUtils.equals(s, "open")) {
            if (!TextUtils.isEmpty(tipsItem.getDeeplink())) {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.channel = tipsItem.getDeeplink();
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            }
            ToolbarTipsCmsManager.recordClose(this.manager, tipsItem.getUniqueId());
            TipsStatistics.recordClick(tipsItem.getMessage());
        } else if (TextUtils.equals(s, "close")) {
            ToolbarTipsCmsManager.recordClose(this.manager, tipsItem.getUniqueId());
        }
    }
    @Override
    public void onTipsFailed(tipsmodel.TipsItem tipsItem, ERROR error) {}
    @Override
    public void onTipsDismissed(tipsmodel.TipsItem tipsItem) {}
    @Override
    public void onTipsFinished(tipsmodel.TipsItem tipsItem) {}
}
