/*
 * Contract for page-jump prediction: a listener receives query and URL changes and decides whether
 * to intercept a navigation, using a nested host that queries and acts on the current window.
 */
package com.alrivik.feature.webturbo.pagejump;

public interface PageJumpListener {

    public interface PageJumpHost {
        boolean canPrefetch(String url);
        String getCurrentUrl();
        void hideProgress();
        boolean isWindowAvailable();
        void loadUrl(String url);
        boolean openUrl(String url);
    }

    void onQueryChanged(String searchQuery, boolean isSearchWeb);
    void onUrlChanged(String pageUrl);
    boolean shouldIntercept(String pageUrl, String targetUrl);
    void setHost(PageJumpListener.PageJumpHost pageJumpHost);
}
