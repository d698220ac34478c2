/*
 * Declares the presenter contract for the install window, combining BasePresenter with
 * theme-change notification.
 */
package com.alrivik.office.pdf;

import presenter.BasePresenter;

import com.alrivik.ui.prodialog.ThemeChangeListener;

public interface PDFViewerInstallView extends BasePresenter, ThemeChangeListener {
}
