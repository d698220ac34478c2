/*
 * Marker interface with no methods, implemented by SKLoginPresenter.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

public interface LoginPresenter {
}
