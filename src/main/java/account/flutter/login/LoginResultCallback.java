/*
 * Converts a JSON login response into a string map and returns it to Flutter as the method-channel
 * reply. The map given to the constructor is filled in place and sent once per onReceiveValue
 * call, whatever the outcome. On success, a non-empty phone_token also starts a mobile-auth login
 * on AccountManager.
 */
package account.flutter.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public final class LoginResultCallback implements ValueCallback<JSONObject> {
    public final Map<String, String> resultMap;
    public final MethodChannel.Result result;

    public LoginResultCallback(Map map, MethodChannel.Result result) {
        this.resultMap = map;
        this.result = result;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(JSONObject response) {
        Map<String, String> map = this.resultMap;
        // A null response produces only success "0", with no errMsg key.
        if (response != null) {
            // A result other than success or fail adds no keys, so the map is sent back unchanged.
            String resultValue = response.optString("result");
            if ("success".equals(resultValue)) {
                String phoneToken = response.optString("phone_token");
                if (!TextUtils.isEmpty(phoneToken)) {
                    AccountManager.getInstance().loginWithMobileAuth(phoneToken, null);
                }
                map.put("success", "1");
            } else if ("fail".equals(resultValue)) {
                String errMsg = response.optString("errMsg");
                map.put("success", "0");
                map.put("errMsg", errMsg);
                ToastManager.getInstance().showToast("登录失败，请尝试其他登录方式", 0);
            }
        } else {
            map.put("success", "0");
        }
        ThreadManager.post(2, () -> this.result.success(map));
    }
}
