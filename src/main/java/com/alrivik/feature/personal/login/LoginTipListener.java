/*
 * Declares the single callback through which a PresenterAware listener receives a shown tip.
 */
package com.alrivik.feature.personal.login;

import presenter.PresenterAware;

public interface LoginTipListener extends PresenterAware {

    void onTipShown(String tip);
}
