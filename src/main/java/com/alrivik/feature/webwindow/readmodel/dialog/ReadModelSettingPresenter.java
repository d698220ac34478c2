/*
 * Actions the settings panel sends to its presenter: font size, hiding, saving, background changes
 * and the end of the show animation.
 */
package com.alrivik.feature.webwindow.readmodel.dialog;

import presenter.BasePresenter;

public interface ReadModelSettingPresenter extends BasePresenter {
    void onFontSizeChanged(int progress);

    void hideSettingPanel(SettingPanelHost.HideCallback callback);

    void saveAsPdf();

    void saveAsPic();

    void onShowAnimationEnd();

    void applyBackground(int color, boolean isDarkMode);
}
