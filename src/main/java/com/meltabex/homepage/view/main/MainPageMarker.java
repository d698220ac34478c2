package com.meltabex.homepage.view.main;

import solronor.RecoverDataHolder.RecoverSessionData;

/**
 * The main page presenter's own calls (SKMainPagePresenter): the title bar's check whether the page
 * is already in the navigation, and the close / tap of the unfinished-session recovery card.
 */
public interface MainPageMarker {
    void checkNaviAdded();

    void onRecoveryClose(RecoverSessionData recoverSessionData);

    void onRecoveryClick(RecoverSessionData recoverSessionData);
}
