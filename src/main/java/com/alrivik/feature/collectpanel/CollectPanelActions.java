/*
 * Actions a collect-panel view asks of its presenter: folder picking, hiding, confirming,
 * detaching.
 */
package com.alrivik.feature.collectpanel;

import presenter.BasePresenter;

public interface CollectPanelActions extends BasePresenter {

    void showFolderSelector();

    void hidePanel();

    void hidePanelIfShown();

    void confirmEdit();

    void detachView();

    void cancelAddToNavigation();
}
