/*
 * Menu click listener that holds the MiniProgramWindow it serves; the top-menu handlers cast the
 * listener back to this type to reach that window.
 */
package com.uc.miniprogram.game;

class TopMenuCallback
    implements MiniProgramTopMenuView.OnMenuClickListener
{

    TopMenuCallback(MiniProgramWindow miniprogramwindow)
    {
        window = miniprogramwindow;
    }

    final MiniProgramWindow window;
}
