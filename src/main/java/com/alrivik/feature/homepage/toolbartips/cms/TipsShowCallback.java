package com.alrivik.feature.homepage.toolbartips.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.HomeToolBarController;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Receives the tip currently shown on the toolbar and requests showing this one
 * if it is a different tip and still has show times left.
 */
public final class TipsShowCallback implements ValueCallback {
    /**
     * The manager is passed on so the display listener can update show counts for this tip.
     */
    public final ToolbarTipsCmsManager manager;
    public final tipsmodel.TipsItem config;

    public TipsShowCallback(ToolbarTipsCmsManager manager, tipsmodel.TipsItem config) {
        this.manager = manager;
        this.config = config;
    }

    /**
     * Shows this tip only if another tip, or none, is on screen and remaining shows are above
     * zero; a tip already displayed is not requested twice.
     */
    @Override
    public final void onReceiveValue(Object obj) {
        tipsmodel.TipsItem currentTipsItem = (tipsmodel.TipsItem) obj;
        ToolbarTipsCmsManager manager = this.manager;
        tipsmodel.TipsItem item = this.config;
        if ((currentTipsItem == null || !TextUtils.equals(currentTipsItem.getUniqueId(), item.getUniqueId())) && item.getRemainingShowTimes() > 0) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_TOOLBAR_TIPS, 0, 0, new HomeToolBarController.TipsRequest(item, new CmsTipsDisplayListener(manager)));
        }
    }
}
