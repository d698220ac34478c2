/*
 * Finishes a phone-token login from a JSON reply. If "result" is success, it starts a mobile-auth
 * login with the token and marks success "1". If it is fail, it records "0" with errMsg and shows
 * a toast. The filled map is then posted to the channel result.
 */
package app.flutter.bridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public final class PhoneTokenCallback implements ValueCallback {
    public final Map map;
    public final MethodChannel.Result result;

    public PhoneTokenCallback(Map map, MethodChannel.Result result) {
        this.map = map;
        this.result = result;
    }

    @Override 
    public final void onReceiveValue(Object obj) {
        JSONObject object = (JSONObject) obj;
        Map map = this.map;
        // A null reply is treated as failure with no message and no toast.
        if (object != null) {
            String result = object.optString("result");
            // A result other than "success" or "fail" leaves the map without a success key, but
            // the map is still sent below.
            if ("success".equals(result)) {
                String phoneToken = object.optString("phone_token");
                // An empty token skips the login call, yet the reply still says success "1".
                if (!TextUtils.isEmpty(phoneToken)) {
                    AccountManager.getInstance().loginWithMobileAuth(phoneToken, null);
                }
                map.put("success", "1");
            } else if ("fail".equals(result)) {
                String errMsg = object.optString("errMsg");
                map.put("success", "0");
                map.put("errMsg", errMsg);
                ToastManager.getInstance().showToast("登录失败，请尝试其他登录方式", 0);
            }
        } else {
            map.put("success", "0");
        }
        MethodChannel.Result channelResult = this.result;
        // Every path reaches this post, so the channel is answered exactly once through
        // ThreadManager rather than on the calling thread.
        ThreadManager.post(2, () -> channelResult.success(map));
    }
}
