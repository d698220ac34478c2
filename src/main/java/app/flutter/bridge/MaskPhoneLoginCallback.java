/*
 * Continues a phone-number login after a yes/no consent value. On true, it posts a login-dialog
 * config marked not showing, asks the account manager for a phone token whose callback finishes
 * the reply, and records a login-click stat. On false, it answers the channel at once with success
 * "0".
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.DialogConfig;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public final class MaskPhoneLoginCallback implements ValueCallback {
    /**
     * This map is shared with PhoneTokenCallback, which adds the final success flag before it is
     * sent.
     */
    public final Map map;
    public final MethodChannel.Result result;

    public MaskPhoneLoginCallback(Map map, MethodChannel.Result result) {
        this.map = map;
        this.result = result;
    }

    @Override 
    public final void onReceiveValue(Object obj) {
        // The cast throws if the value is not a Boolean, and unboxing throws NullPointerException
        // if it is null.
        Boolean success = (Boolean) obj;
        if (success.booleanValue()) {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setAccountDefine(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.USER_CENTER, AccountDefine.BindEntry.PERSON));
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_DIALOG, 0, 0, dialogConfig);

            // The result is not answered here. PhoneTokenCallback fills the same map and sends the
            // single reply once the token request returns.
            AccountManager.getInstance().fetchPhoneToken(new PhoneTokenCallback(this.map, this.result));

            //上报登录按钮点击统计
            Map<String, String> paramMap = LoginStatKeys.buildLoginTypeMap(AccountDefine.LoginType.PHONE,
                    new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.USER_CENTER, AccountDefine.BindEntry.PERSON));
            StatAgent.trackEventWithMap(LoginStatKeys.EVENT_LOGIN_IN, paramMap);
        } else {
            // Values are strings, and "0" marks failure to the Flutter side; nothing else is added
            // on this path.
            this.map.put("success", "0");
            this.result.success(this.map);
        }
    }
}
