/*
 * PageJumpListener that ignores every query, URL and host call; shouldIntercept always returns
 * false, so no navigation is intercepted.
 */
package com.alrivik.feature.webturbo.pagejump;

public class EmptyPageJumpListener implements PageJumpListener {
    @Override
    public void onUrlChanged(String str) {
    }

    @Override
    public boolean shouldIntercept(String str, String str2) {
        return false;
    }

    @Override
    public void setHost(PageJumpHost pageJumpHost) {
    }

    @Override
    public void onQueryChanged(String str, boolean z11) {
    }
}
