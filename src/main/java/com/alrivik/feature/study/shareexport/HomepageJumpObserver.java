/*
 * On each notification, opens the main homepage unless the handler's handle way is PanelToHome,
 * PanelToAsset or JumpChat.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.meltabex.homepage.HomePageParams;

import account.ids.ToolbarItemIds;
import message.EventDispatcher;

public final class HomepageJumpObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public HomepageJumpObserver(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler absShareExportHandler = this.handler;
        // resolveHandleWay is called once per comparison, up to three times; the homepage opens
        // only when none of the three ways matches.
        if (!(absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToHome
                || absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToAsset
                || absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.JumpChat)) {
            absShareExportHandler.mOpenAssetHandler.getClass();
            HomePageParams homePageParams = new HomePageParams();
            homePageParams.pageType = "main";
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_HOMEPAGE, 0, 0, homePageParams);
        }
    }

}
