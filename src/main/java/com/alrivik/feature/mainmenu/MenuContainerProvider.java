/*
 * Supplies the MenuContainer for a component that is also PresenterAware.
 */
package com.alrivik.feature.mainmenu;

import presenter.PresenterAware;

public interface MenuContainerProvider extends PresenterAware {

    MenuContainer getMenuContainer();
}
