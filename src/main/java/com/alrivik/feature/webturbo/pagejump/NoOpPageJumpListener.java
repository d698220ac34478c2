/*
 * PageJumpListener whose query, URL and host callbacks do nothing and whose shouldIntercept always
 * returns false, leaving every navigation alone.
 */
package com.alrivik.feature.webturbo.pagejump;

public class NoOpPageJumpListener implements PageJumpListener {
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
