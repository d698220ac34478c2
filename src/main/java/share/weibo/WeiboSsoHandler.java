/*
 * Subclass of the Weibo SDK's BaseSsoHandler whose only override, c, just calls the superclass.
 */
package share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.BaseSsoHandler;

public class WeiboSsoHandler extends BaseSsoHandler {

    public WeiboSsoHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void c() {
        super.c();
    }
}
