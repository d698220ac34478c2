/*
 * Presenter contract for the tool strip: chip clicks, scroll-idle, the show gate and the shown
 * notice.
 */
package com.alrivik.feature.searchpage.aitool;

import presenter.BasePresenter;

public interface WelleVex2CollapseClickListener extends BasePresenter, QkEvoSearchAiToolTagView.ClickCallback {
    void onScrollIdle();

    boolean canShow();

    void onShown();
}
