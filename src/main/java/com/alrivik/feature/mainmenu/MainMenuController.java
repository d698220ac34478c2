package com.alrivik.feature.mainmenu;

import android.os.Message;

import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

/**
 * Registered by ControllerRegistrar for its message and notification ids; ControllerCenter creates it through the
 * public no-argument constructor when the first of its ids arrives. PREPARE_MAIN_MENU builds the menu page ahead of
 * the tap, OPEN_MAIN_MENU (the home toolbar's menu item) shows it above the windows, OPEN_TOOLBOX (the menu's toolbox
 * deep link, the user center's toolbox) opens the toolbox dialog.
 */
public class MainMenuController extends BaseController {

    private MainMenuPage mMainMenuPage;

    public MainMenuController() {
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.OPEN_MAIN_MENU == msgId) {
            preparePage().showMenu();
        } else if (MessageIds.PREPARE_MAIN_MENU == msgId) {
            preparePage();
        } else if (MessageIds.OPEN_TOOLBOX == msgId) {
            new SnifferToolboxDialog(getContext()).show();
        }
    }

    /** The page is made once, added to the window manager's function layer hidden, and reused. */
    private MainMenuPage preparePage() {
        if (mMainMenuPage == null) {
            mMainMenuPage = new MainMenuPage(getContext());
            mMainMenuPage.setPresenter(new MainMenuPresenter(mMainMenuPage));
            getWindowManager().addView(mMainMenuPage);
        }
        return mMainMenuPage;
    }
}
