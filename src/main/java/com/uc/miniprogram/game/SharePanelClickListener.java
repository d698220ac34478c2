/*
 * Handles the share control in the top menu. With a listener set, it hides the menu, passes the
 * window's URL, name and icon to the web view bridge's handleScheme with a callback, then reports
 * the share click to MiniProgramManager; with no listener it does nothing.
 */
package com.uc.miniprogram.game;

import android.view.View;

import miniprogram.core.MiniProgramCore;
import manager.MiniProgramManager;

/**
 * The listener must be a TopMenuCallback, because it is cast to reach its window.
 */
class SharePanelClickListener
    implements View.OnClickListener
{

    SharePanelClickListener(MiniProgramTopMenuView miniprogramtopmenuview)
    {
        menuView = miniprogramtopmenuview;
    }

    @Override
    public void onClick(View view)
    {
        if(menuView.menuClickListener != null)
        {
            MiniProgramTopMenuView.OnMenuClickListener onmenuclicklistener = menuView.menuClickListener;
            // The menu is hidden before the share flow starts.
            MiniProgramTopMenuView.hideMenu(menuView);
            TopMenuCallback topmenucallback = (TopMenuCallback)onmenuclicklistener;
            MiniProgramCore.getInstance().getWebViewBridge().handleScheme(topmenucallback.window.getUrl(), topmenucallback.window.getName(), topmenucallback.window.getIcon(), new MiniProgramWindow$2$1(topmenucallback));
            MiniProgramManager.getInstance().onShareClick(topmenucallback.window.getGameId(), topmenucallback.window.getEntry());
            return;
        } else
        {
            return;
        }
    }

    final MiniProgramTopMenuView menuView;
}
