package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.common.velreria.adapter.IVelreRiaUccAdapter;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.LoginOptions;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;
import com.ucweb.materialedittext.MaterialEditText;

import account.AccountInfo;
import event.EventDispatcher2;
import event.NotificationIds;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Static entry points of the login and bind dialogs: starts a third-party login or bind through
 * the account manager and the platform login handlers, and styles the agreement texts. Nothing
 * here signs anyone in by itself: every login goes to the account service or the platform's
 * handler, and its result comes back through the callback.
 */
public class LoginDialogHelper {

    private static final String TAG = "LoginDialogHelper";

    /** Third-party login buttons offered by default, in display order. */
    public static final String[] platformNames = {"wechat", "qq", "alipay", "taobao", "weibo"};

    private static volatile boolean initialized;

    /** Makes sure the account manager exists before any login or bind call relies on it. */
    public static void init() {
        if (initialized) {
            return;
        }
        synchronized (LoginDialogHelper.class) {
            if (!initialized) {
                AccountManager.getInstance();
                initialized = true;
            }
        }
    }

    public static void ensureInit() {
        init();
    }

    public static void prepare() {
        init();
    }

    /**
     * Logs in through the given platform's SDK (LoginHelper.login); its answer comes back through the
     * platform's handler. An unknown platform reports a failure to the callback.
     */
    public static void loginWithPlatform(Activity activity, ILoginWays.LoginType loginType, final LoginCallback callback) {
        init();
        ULog.i(TAG, "loginWithPlatform " + loginType);
        if (loginType == null) {
            if (callback != null) {
                callback.onFail(null, -1, "login platform not supported");
            }
            return;
        }
        LoginHelper.login(activity, toLoginPlatform(loginType));
    }

    private static LoginPlatform toLoginPlatform(ILoginWays.LoginType loginType) {
        switch (loginType) {
            case QQ:
                return LoginPlatform.QQ;
            case WECHAT:
                return LoginPlatform.WEIXIN;
            case WEIBO:
                return LoginPlatform.WEIBO;
            case ALIPAY:
                return LoginPlatform.ALIPAY;
            case DINGTALK:
                return LoginPlatform.DINGTALK;
            default:
                return LoginPlatform.TAOBAO;
        }
    }

    public static void startLogin(Activity activity, ILoginWays.LoginType loginType, LoginCallback callback) {
        loginWithPlatform(activity, loginType, callback);
    }

    public static void showLogin(Activity activity, ILoginWays.LoginType loginType, LoginCallback callback) {
        loginWithPlatform(activity, loginType, callback);
    }

    public static void login(Activity activity, ILoginWays.LoginType loginType, LoginCallback callback) {
        loginWithPlatform(activity, loginType, callback);
    }

    /** Logs in with a third-party account the user picked in a dialog. */
    public static void loginWithThirdParty(Activity activity, ThirdPartyAccountEnum account) {
        init();
        AccountManager.getInstance().loginWithThirdPartyAccount(account, null);
    }

    /**
     * Binds a third-party account to the logged-in user: the phone through the bind entry, the
     * other accounts through the platform's login handler.
     */
    public static void bindThirdPartyAccount(Activity activity, ThirdPartyAccountEnum account, LoginCallback callback, boolean needSync) {
        init();
        ULog.i(TAG, "bind " + account + " sync=" + needSync);
        if (account == ThirdPartyAccountEnum.PHONE) {
            AccountManager.getInstance().showBindPhoneEntry(true);
            return;
        }
        LoginHelper.bindAndTrustLogin(activity, toPlatform(account), new LoginOptions(), callback);
    }

    public static void bindThirdParty(Activity activity, ThirdPartyAccountEnum account, LoginCallback callback, boolean needSync) {
        bindThirdPartyAccount(activity, account, callback, needSync);
    }

    public static void bindAccount(Activity activity, ThirdPartyAccountEnum account, LoginCallback callback, boolean needSync) {
        bindThirdPartyAccount(activity, account, callback, needSync);
    }

    public static void startBinding(Activity activity, ThirdPartyAccountEnum account, LoginCallback callback, boolean needSync) {
        bindThirdPartyAccount(activity, account, callback, needSync);
    }

    /** Logs in through an account already bound on the platform (trust login). */
    public static void thirdPartyLogin(Activity activity, ThirdPartyAccountEnum account, LoginCallback callback, boolean needSync) {
        init();
        ULog.i(TAG, "trust login " + account + " sync=" + needSync);
        LoginHelper.trustLogin(activity, toPlatform(account), new LoginOptions(), callback);
    }

    /**
     * Taobao login for an account: the Taobao handler binds the account when it is not bound yet
     * (the LoginOptions provider tells it) and then logs in through it.
     */
    public static void bindAndTrustLogin(Activity activity, LoginCallback callback, AccountInfo accountInfo) {
        init();
        ULog.i(TAG, "bindAndTrustLogin " + accountInfo);
        LoginHelper.bindAndTrustLogin(activity, LoginPlatform.TAOBAO, new LoginOptions(), callback);
    }

    /** Opens the bind page, where a bound account is changed or released. */
    public static void changeBinding(Activity activity, ThirdPartyAccountEnum account) {
        init();
        if (account == ThirdPartyAccountEnum.PHONE) {
            AccountManager.getInstance().showBindPhoneEntry(false);
        } else {
            bindThirdPartyAccount(activity, account, null, false);
        }
    }

    public static void unbindAccount(Activity activity, ThirdPartyAccountEnum account) {
        changeBinding(activity, account);
    }

    /** Asks the personal page to run the Taobao login for a mini-app; the result goes to callback. */
    public static void loginForUcc(IVelreRiaUccAdapter.UccCallback callback, AccountDefine accountDefine) {
        init();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VELRERIA_TAOBAO_LOGIN, 0, 0, callback, accountDefine);
    }

    public static void notifyFailure(IVelreRiaUccAdapter.UccCallback callback, int errorCode, String message) {
        if (callback != null) {
            callback.onFail("login", errorCode, message);
        }
    }

    /** The user left the login flow (e.g. for customer service): it ends as cancelled. */
    public static void exitLogin() {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.LOGIN_CANCELED);
    }

    /** "No code received": shows the help dialog over the given dialog for the number typed in. */
    public static void requestVerifyCode(Dialog dialog, MaterialEditText phoneEdit) {
        Editable text = phoneEdit == null ? null : phoneEdit.getText();
        new LoginDialogShowTask(dialog, text == null ? "" : text.toString()).run();
    }

    /** Makes the links of an agreement text clickable, without a highlight on touch. */
    public static void applyStyle(Context context, View messageView) {
        if (messageView instanceof TextView) {
            TextView textView = (TextView) messageView;
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /** Applies the agreement-text style to every text in a dialog's container. */
    public static void setupDialogContainer(Context context, View container) {
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupDialogContainer(context, group.getChildAt(i));
            }
        } else {
            applyStyle(context, container);
        }
    }

    private static LoginPlatform toPlatform(ThirdPartyAccountEnum account) {
        if (account == null) {
            return null;
        }
        switch (account) {
            case ZHIFUBAO:
                return LoginPlatform.ALIPAY;
            case WECHAT:
                return LoginPlatform.WEIXIN;
            default:
                return LoginPlatform.TAOBAO;
        }
    }
}
