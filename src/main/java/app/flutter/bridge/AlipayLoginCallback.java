/*
 * Handles the consent answer given before an Alipay login. When the answer is true, it posts a
 * login-dialog config marked not showing, with a login-success toast action, and starts the Alipay
 * platform login from the current activity. It also records a login-click stat. When the answer is
 * false, it does nothing.
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import appenv.AppEnvironment;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.DialogConfig;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public final class AlipayLoginCallback implements ValueCallback {
    @Override 
    public final void onReceiveValue(Object obj) {
        // The cast throws if the value is not a Boolean, and unboxing throws NullPointerException
        // if it is null.
        Boolean success = (Boolean) obj;
        if (success.booleanValue()) {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setAccountDefine(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.USER_CENTER, AccountDefine.BindEntry.PERSON));
            // The toast action rides on the dialog config, so whoever handles SHOW_DIALOG decides
            // when it runs.
            dialogConfig.setAction(new LoginSuccessToastRunnable());

            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_DIALOG, 0, 0, dialogConfig);
            // No result listener is passed, so this class never sees how the platform login ends.
            LoginDialogHelper.loginWithPlatform(AppEnvironment.getInstance().getCurrentActivity(), ILoginWays.LoginType.ALIPAY, null);

            //上报登录按钮点击统计
            Map<String, String> paramMap = LoginStatKeys.buildLoginTypeMap(AccountDefine.LoginType.ALIPAY,
                    new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.USER_CENTER, AccountDefine.BindEntry.PERSON));
            StatAgent.trackEventWithMap(LoginStatKeys.EVENT_LOGIN_IN, paramMap);
        }
    }
}
