/*
 * View contract for the page-translate banner: exposes the normal view and takes the
 * source-language, target-language and translate-button texts.
 */
package com.alrivik.feature.pagetranslate.banner;

import presenter.PresenterAware;

import com.alrivik.feature.webwindow.view.WebBannerCallback;

public interface PageTranslateView extends PresenterAware, WebBannerCallback {

    NormalViewNewStyle getNormalView();

    void setSrcLanguageText(String text);

    void setTgtLanguageText(String text);

    void setTranslateBtnText(String text);

}
