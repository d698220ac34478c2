/*
 * Weibo SDK web request whose load hooks do nothing. Its page URL is taken from its request data,
 * and its loading is never disabled.
 */
package app.weibo;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.web.WebRequestType;

public class WeiboWebRequest extends WeiboWebRequestBase {

    @Override
    protected void onBeforeLoad(Bundle bundle) {
    }

    @Override
    protected void onAfterLoad(Bundle bundle) {
    }

    @Override
    public String getPageUrl() {
        // Relies on getRequestData() returning a non-null value when this is called.
        return getRequestData().getUrl();
    }

    @Override
    public boolean isLoadingDisabled() {
        return false;
    }

    public WeiboWebRequest() {
    }

    public WeiboWebRequest(AuthInfo authInfo, WebRequestType webRequestType, String url, String redirectUrl, String scope, Context context) {
        super(authInfo, webRequestType, url, 0, redirectUrl, scope, context);
    }
}
