/*
 * Minimal Weibo web request with only a no-argument constructor. Its load hooks are empty, its
 * page URL comes from request data, and loading stays enabled.
 */
package app.weibo;

import android.os.Bundle;

public class WeiboWebRequestLite extends WeiboWebRequestBase {
    @Override
    protected void onBeforeLoad(Bundle bundle) {
    }

    @Override
    protected void onAfterLoad(Bundle bundle) {
    }

    @Override
    public String getPageUrl() {
        return getRequestData().getUrl();
    }

    @Override
    public boolean isLoadingDisabled() {
        return false;
    }

    public WeiboWebRequestLite() {
    }
}
