package com.alrivik.feature.webturbo.pagejump;

/**
 * Hooks that let a search page predict the next page and swap in a preloaded copy.
 */
public interface PageJumpListener {

    public interface PageJumpHost {
        boolean canPrefetch(String str);
        String getCurrentUrl();
        void hideProgress();
        boolean isWindowAvailable();
        void loadUrl(String str);
        boolean openUrl(String str);
    }

    /**
     * Called when the search query changes; implementations may start a prediction.
     */
    void onQueryChanged(String str, boolean z11);
    void onUrlChanged(String str);
    /**
     * Returns true when the navigation was handled and the normal load should not proceed.
     */
    boolean shouldIntercept(String str, String str2);
    void setHost(PageJumpListener.PageJumpHost pageJumpHost);
}
