/*
 * Handles a click on the top menu's exit control. When the menu view has a click listener, the
 * listener is cast to TopMenuCallback to reach its window, and the window's presenter is told to
 * exit the game. MiniProgramManager then gets the window's game id and entry; with no listener
 * set, the click does nothing.
 */
package com.uc.miniprogram.game;

import android.view.View;

import manager.MiniProgramManager;

class ExitClickListener
    implements View.OnClickListener
{

    ExitClickListener(MiniProgramTopMenuView miniprogramtopmenuview)
    {
        menuView = miniprogramtopmenuview;
    }

    @Override
    public void onClick(View view)
    {
        if(menuView.menuClickListener != null)
        {
            MiniProgramTopMenuView.OnMenuClickListener onmenuclicklistener = menuView.menuClickListener;
            MiniProgramWindow miniprogramwindow = ((TopMenuCallback)onmenuclicklistener).window;
            miniprogramwindow.presenter.exitGame();
            MiniProgramManager.getInstance().onExitClick(miniprogramwindow.getGameId(), miniprogramwindow.getEntry());
            return;
        } else
        {
            return;
        }
    }

    final MiniProgramTopMenuView menuView;
}
