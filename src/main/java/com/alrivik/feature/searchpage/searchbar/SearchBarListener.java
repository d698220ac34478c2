/*
 * Callback set for search bar events: submitted text, focus change, show and hide, start, reset,
 * dismiss, clear, and detaching from the window.
 */
package com.alrivik.feature.searchpage.searchbar;

/**
 * 搜索栏的事件回调接口
 */
public interface SearchBarListener {
    void onTextSubmitted(String text);

    void onFocusChanged(boolean focused);

    void onShow();

    void onHide();

    void onStart();

    void onReset();

    void onDismiss();

    void onSearchCleared();

    void onDetachedFromWindow();
}
