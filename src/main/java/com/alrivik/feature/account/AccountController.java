/*
 * Routes account-related messages to AccountManager and shows a privacy dialog when a forced
 * third-party bind is requested. onMessage unpacks msg.obj, whose shape depends on the message id
 * (a String, an Object[] or an ArrayList read by fixed index), and forwards the values. For TAOBAO
 * and ZHIFUBAO bind requests it keeps the parameter list in bindParams, so a later
 * MSG_ACCOUNT_SHOW_FORCE_BIND_DIALOG can replay the bind once the user agrees. onCreate registers
 * the login handler and SDK helpers, and onNotification refreshes subscriptions when the app state
 * changes while the top window shows its home page.
 */
package com.alrivik.feature.account;

import android.content.Context;
import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.alrivik.feature.account.alipay.LoginAliPay;
import com.alrivik.feature.velreria.ucc.UccSDKHelper;
import com.alrivik.feature.updatesubscription.SubscriptionHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;

import profile.BindFailInfo;

import accountdialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

import jaltalor.JaltaLorHelper;

import message.MessageIds;

import event.NotificationIds;

import login.share.LoginShareFactory;

import subscribe.SubscriptionManager;

public class AccountController extends BaseController {
    private static final String TAG = "AccountController";
    /**
     * Parameter list of the latest TAOBAO or ZHIFUBAO bind request, read by the force-bind dialog
     * at the same indices; if no such bind message came first, the dialog message does nothing. It
     * is never cleared, so a later dialog replays the most recent request.
     */
    private ArrayList<Object> bindParams;

    /**
     * Called from onCreate after super.onCreate; registers LoginAliPay as the handler for its
     * login platform and initialises the helper SDKs with the application context.
     */
    private void accountInit() {
        JaltaLorHelper.init(getActivity().getApplicationContext());

        LoginShareFactory.registerLoginHandler(LoginPlatform.ALIPAY, new LoginAliPay());

        UccSDKHelper.init();
    }

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        accountInit();
    }

    @Override
    public void onMessage(int what, Message msg) {
        // Each branch assumes msg.obj has the shape its sender used: a wrong type throws
        // ClassCastException and a list shorter than expected throws IndexOutOfBoundsException.
        if (MessageIds.MSG_ACCOUNT_REQUEST_LOGIN == what) {
            String userName = (String) msg.obj;
            AccountManager.getInstance().requestLogin(userName, null);
        } else if (MessageIds.MSG_ACCOUNT_REQUEST_BIND == what) {
            // msg.obj is a list [userName, bindUrl]; String.valueOf turns a null element into the
            // string "null" instead of failing.
            String userName = String.valueOf(((List<?>) msg.obj).get(0));
            String bindUrl = String.valueOf(((List<?>) msg.obj).get(1));
            AccountManager.getInstance().requestBind(userName, bindUrl);
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_BY_TOKEN == what) {
            // msg.obj is Object[] {accessToken, ValueCallback}, and the controller's context is
            // passed along for the token login.
            Object[] objects = (Object[]) msg.obj;
            String accessToken = (String) objects[0];
            ValueCallback valueCallback = (ValueCallback) objects[1];
            AccountManager.getInstance().loginByToken(accessToken, getContext(), valueCallback);
        } else if (MessageIds.MSG_ACCOUNT_UPDATE == what) {
            String userName = String.valueOf(((List<?>) msg.obj).get(0));
            String updateUrl = String.valueOf(((List<?>) msg.obj).get(1));
            AccountManager.getInstance().updateAccount(userName, updateUrl);
        } else if (MessageIds.MSG_ACCOUNT_REFRESH_SESSION == what) {
            AccountManager.getInstance().refreshSession();
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_QQ == what) {
            // The list layout is [loginUrl, jsCallback, accessToken, userId]; only the token at
            // index 2 reaches loginWithToken, with no extra argument or callback.
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                String loginUrl = (String) list.get(0);
                String jsCallback = (String) list.get(1);
                String accessToken = (String) list.get(2);
                String userId = (String) list.get(3);
                AccountManager.getInstance().loginWithToken(ThirdParyBean.QQ, accessToken, null, null);
            }
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_WECHAT == what) {
            // Same layout as the QQ branch, minus the trailing userId.
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                String loginUrl = (String) list.get(0);
                String jsCallback = (String) list.get(1);
                String accessToken = (String) list.get(2);
                AccountManager.getInstance().loginWithToken(ThirdParyBean.WECHAT, accessToken, null, null);
            }
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_WEIBO == what) {
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                String loginUrl = (String) list.get(0);
                String jsCallback = (String) list.get(1);
                String accessToken = (String) list.get(2);
                AccountManager.getInstance().loginWithToken(ThirdParyBean.WEIBO, accessToken, null, null);
            }
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_DINGTALK == what) {
            // Here msg.obj is the bare auth code string, passed in the token position.
            String authCode = (String) msg.obj;
            AccountManager.getInstance().loginWithToken(ThirdParyBean.DINGTALK, authCode, null, null);
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_TAOBAO == what) {
            // Layout [userId, oldToken, domain, site, LoginCallback]; oldToken and site go to
            // loginWithToken together with the callback.
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                String userId = (String) list.get(0);
                String oldToken = (String) list.get(1);
                String domain = (String) list.get(2);
                String site = (String) list.get(3);
                LoginCallback loginCallback = (LoginCallback) list.get(4);
                AccountManager.getInstance().loginWithToken(ThirdParyBean.TAOBAO, oldToken, site, loginCallback);
            }
        } else if (MessageIds.MSG_ACCOUNT_BIND_THIRD_PARTY == what) {
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                // Index 0 selects the account type, which decides how many further entries are
                // read; PHONE needs only this one entry.
                ThirdPartyAccountEnum accountEnum = (ThirdPartyAccountEnum) list.get(0);
                switch (accountEnum) {
                    case PHONE:
                        AccountManager.getInstance().setPhoneEnabled(true);
                        break;

                    case TAOBAO:
                        // TAOBAO layout: [type, defaultNick, oldToken, tokenType, userId, header,
                        // LoginCallback, needShowDialog]; the call passes userId before oldToken,
                        // and a null at index 7 throws NullPointerException when it is unboxed to
                        // boolean.
                        String defaultNick = (String) list.get(1);
                        String oldToken1 = (String) list.get(2);
                        TokenTypeEnum tokenType1 = (TokenTypeEnum) list.get(3);
                        String userId1 = (String) list.get(4);
                        String header1 = (String) list.get(5);
                        LoginCallback loginCallback1 = (LoginCallback) list.get(6);
                        boolean needShowDialog1 = (boolean) list.get(7);
                        bindParams = list;
                        AccountManager.getInstance().bindThirdPartyAccount(accountEnum, defaultNick, userId1, oldToken1, tokenType1,
                                g -> g.toString(), loginCallback1, needShowDialog1);
                        break;

                    case ZHIFUBAO:
                        // ZHIFUBAO layout: [type, defaultNick, oldToken, tokenType, LoginCallback,
                        // needShowDialog]; an empty string goes first and defaultNick takes the
                        // slot where the TAOBAO branch passes userId.
                        String defaultNick1 = (String) list.get(1);
                        String oldToken = (String) list.get(2);
                        TokenTypeEnum tokenType = (TokenTypeEnum) list.get(3);
                        LoginCallback loginCallback = (LoginCallback) list.get(4);
                        boolean needShowDialog = (boolean) list.get(5);
                        bindParams = list;
                        AccountManager.getInstance().bindThirdPartyAccount(accountEnum, "", defaultNick1, oldToken, tokenType,
                                g -> g.toString(), loginCallback, needShowDialog);
                        break;

                    // These account types share one layout that skips indices 1 and 2: accessToken
                    // at 3, tokenType at 4, callback at 5 and needShowDialog at 6. They are not
                    // saved in bindParams, so the force-bind dialog cannot replay them.
                    case QQ:
                    case WECHAT:
                    case WEIBO:
                    case DINGTALK:
                        String accessToken2 = (String) list.get(3);
                        TokenTypeEnum tokenType2 = (TokenTypeEnum) list.get(4);
                        LoginCallback loginCallback2 = (LoginCallback) list.get(5);
                        boolean needShowDialog2 = (boolean) list.get(6);
                        AccountManager.getInstance().bindThirdPartyAccount(accountEnum, "", accessToken2, "", tokenType2,
                                g -> g.toString(), loginCallback2, needShowDialog2);
                        break;

                    default:
                        break;
                }
            }
        } else if (MessageIds.MSG_ACCOUNT_CHECK_THIRD_PARTY_BINDING == what) {
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                // Here PHONE turns phone support off, the reverse of the bind branch, while TAOBAO
                // and ZHIFUBAO query their current binding.
                ThirdPartyAccountEnum accountEnum = (ThirdPartyAccountEnum) list.get(0);
                switch (accountEnum) {
                    case PHONE:
                        AccountManager.getInstance().setPhoneEnabled(false);
                        break;
                    case TAOBAO:
                    case ZHIFUBAO:
                        AccountManager.getInstance().checkBinding(accountEnum, (g) -> g.toString());
                        break;
                    default:
                        break;
                }
            }
        } else if (MessageIds.MSG_ACCOUNT_LOGIN_ZHIFUBAO == what) {
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                // Layout [userId, oldToken, LoginCallback]; both strings are forwarded in that
                // order.
                String userId = (String) list.get(0);
                String oldToken = (String) list.get(1);
                LoginCallback loginCallback = (LoginCallback) list.get(2);
                AccountManager.getInstance().loginWithToken(ThirdParyBean.ZHIFUBAO, userId, oldToken, loginCallback);
            }
        } else if (MessageIds.MSG_ACCOUNT_LOGOUT == what) {
            // msg.obj is a single account id string.
            String facebookId = (String) msg.obj;
            AccountManager.getInstance().logoutAccount(facebookId);
        } else if (MessageIds.MSG_ACCOUNT_CHECK_BIND == what) {
            // Object[] {accountId, ValueCallback}, the same shape as the token-login branch.
            Object[] objects = (Object[]) msg.obj;
            String accountId = (String) objects[0];
            ValueCallback loginCallback = (ValueCallback) objects[1];
            AccountManager.getInstance().checkBindAccount(accountId, loginCallback);
        } else if (MessageIds.MSG_ACCOUNT_CHECK_AUTH == what) {
            String accountId = String.valueOf(((List<?>) msg.obj).get(0));
            String loginMethod = String.valueOf(((List<?>) msg.obj).get(1));
            AccountManager.getInstance().checkAuth(accountId, loginMethod);
        } else if (MessageIds.MSG_ACCOUNT_IGNORED == what) {
            // 此消息不处理
        } else if (MessageIds.MSG_ACCOUNT_SHOW_FORCE_BIND_DIALOG == what) {
            // Copied into a final local so the dialog listener keeps this parameter list even if
            // bindParams is replaced before the user answers.
            final ArrayList<Object> params = bindParams;
            if (params != null) {
                ThirdPartyAccountEnum accountEnum = (ThirdPartyAccountEnum) params.get(0);
                BindFailInfo bindFailInfo = (BindFailInfo) msg.obj;
                Context dialogContext = bindFailInfo.getContext();
                // msg.obj supplies the dialog's context, title and message; when it has no
                // context, the controller's activity is used instead.
                if (dialogContext == null) {
                    dialogContext = getActivity();
                }
                PrivacyDialog privacyDialog = new PrivacyDialog(accountEnum, dialogContext, new PrivacyDialog.AgreeListener() {
                    @Override
                    public void onAgree() {
                        LoginCallback loginCallback = null;
                        ArrayList<Object> list = params;
                        // Agreeing re-runs the saved bind with the dialog flag forced to true, and
                        // the TAOBAO branch passes WelleVex2LayoutCallback where the first request
                        // passed a lambda. Only TAOBAO and ZHIFUBAO can reach here, because only
                        // those branches set bindParams.
                        switch (accountEnum) {
                            case TAOBAO:
                                String defaultNick = (String) list.get(1);
                                String oldToken = (String) list.get(2);
                                TokenTypeEnum tokenType = (TokenTypeEnum) list.get(3);
                                String userId = (String) list.get(4);
                                String header = (String) list.get(5);
                                loginCallback = (LoginCallback) list.get(6);
                                AccountManager.getInstance().bindThirdPartyAccount(accountEnum, defaultNick, userId, oldToken, tokenType, new WelleVex2LayoutCallback(), loginCallback, true);
                                break;
                            case ZHIFUBAO:
                                String defaultNick1 = (String) list.get(1);
                                String oldToken1 = (String) list.get(2);
                                TokenTypeEnum tokenType1 = (TokenTypeEnum) list.get(3);
                                loginCallback = (LoginCallback) list.get(4);
                                AccountManager.getInstance().bindThirdPartyAccount(accountEnum, "", defaultNick1, oldToken1, tokenType1, g -> g.toString(), loginCallback, true);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDisagree() {
                        // Disagreeing fails the saved callback with code -1; the index differs
                        // because the callback sits at 6 in the TAOBAO layout and at 4 in the
                        // ZHIFUBAO layout.
                        LoginCallback loginCallback = null;
                        ArrayList<Object> list = params;
                        if (accountEnum == ThirdPartyAccountEnum.TAOBAO) {
                            // 淘宝回调
                            loginCallback = (LoginCallback) list.get(6);
                        }
                        if (accountEnum == ThirdPartyAccountEnum.ZHIFUBAO) {
                            // 支付宝回调
                            loginCallback = (LoginCallback) list.get(4);
                        }
                        if (loginCallback != null) {
                            loginCallback.onFail("", -1, "force bind disagree");
                        }
                    }
                }, bindFailInfo.getDialogTitle(), bindFailInfo.getDialogMessage());
                privacyDialog.show();
            }
        } else if (MessageIds.MSG_ACCOUNT_ENSURE_MANAGER == what) {
            // 确保 AccountManager 已创建
            AccountManager.getInstance();
        }
    }

    @Override
    public void onNotification(int which, Message message) {
        if (NotificationIds.NOTIFY_APP_STATE_CHANGED == which) {
            int arg1 = message.arg1;
            // Only an arg1 of 0 is handled; any other state value returns early.
            if (arg1 != 0)
                return;
            final AbsWindow curWindow = getWindowManager().getTopWindow();
            boolean needRefresh = false;
            // A refresh happens only when the top window is a WebWindow that is currently on its
            // home page.
            if (curWindow instanceof WebWindow) {
                needRefresh = ((WebWindow) curWindow).isInHomePage();
            }

            if (needRefresh) {
                // Subscriptions are refreshed first, then notifyUpdate for the window captured
                // above is handed to ThreadManager.g.
                SubscriptionManager.getInstance().refresh();
                final SubscriptionHelper helper = SubscriptionHelper.getInstance();
                ThreadManager.g(() -> {
                    helper.notifyUpdate(curWindow);
                });
            }
        }
    }

}
