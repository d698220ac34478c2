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

    // Click forms the banner's buttons call: the language buttons open the picker (onHide),
    // the main button translates or restores (onExpand), the close icon closes (onShow).
    default void onSrcLanguageClick() {
        onHide();
    }

    default void onTgtLanguageClick() {
        onHide();
    }

    default void onTranslateClick() {
        onExpand();
    }

    default void onCloseClick() {
        onShow();
    }
}
