/*
 * Presenter contract for the office screen, combining base presenter and theme-change callbacks.
 */
package com.alrivik.office;

import presenter.BasePresenter;

import com.alrivik.ui.prodialog.ThemeChangeListener;

public interface OfficePresenter extends BasePresenter, ThemeChangeListener {

}
