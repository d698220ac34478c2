package com.alrivik.feature.webwindow.webview;

/**
 * Clicks on a business page's top title bar (BizTopTitleBar): its back and close buttons, the title
 * and the menu entry. WebWindowPresenter answers back with goBack and close with onCloseClicked.
 */
public interface TitleBarListener {

    void onBackClick();

    void onTitleClick();

    void onCloseClick();

    void onMenuClick();
}
