/*
 * Presenter callbacks for opening feedback and reporting the associate panel hidden.
 */
package com.alrivik.feature.searchpage.associate;

import presenter.BasePresenter;

interface AssociateActionListener extends BasePresenter {
    void openFeedback();

    void onAssociateHidden();
}
