package com.alrivik.feature.pagetranslate.banner;

import presenter.BasePresenter;

/**
 * Presenter side of the translate banner, told about show, hide, expand and collapse.
 */
public interface PageTranslateViewCallback extends BasePresenter {
    void onShow();

    void onHide();

    void onExpand();

    void onCollapse();
}
