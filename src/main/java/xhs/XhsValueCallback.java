/*
 * Takes the clipboard string handed to this callback and passes it straight to the helper when it
 * is non-empty; otherwise it schedules one delayed retry that reads the clipboard again.
 */
package xhs;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.social.XhsHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.social.url.ThirdSocialUrlConfig;
import strings.StringHelper;

public final class XhsValueCallback implements ValueCallback {

    public final XhsHelper helper;

    public XhsValueCallback(XhsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String clipboardString = (String) value;
        final XhsHelper helper = this.helper;
        if (!StringHelper.isEmpty(clipboardString)) {
            ULog.i("XhsHelper", "xhs  , immediately get");
            helper.onTextReceived(clipboardString);
        } else {
            ULog.i("XhsHelper", "xhs  , delay get");
            // The retry goes through DelayedGetTask, which delivers its result directly to
            // onTextReceived and does not come back here, so an empty second read is passed on
            // rather than retried.
            long delayMs = ThirdSocialUrlConfig.getInstance().getRecheckDelay();
            ThreadManager.postDelayed(2, new DelayedGetTask(helper), delayMs);
        }
    }
}
