/*
 * Backs the personal login dialogs. Each login button maps to an action that records the chosen
 * way, tracks a LOGIN_CLICK stat built with the optional AccountDefine, and opens the matching
 * login dialog on the view's activity. One-tap phone login goes through AccountManager and is
 * guarded by the loggingIn flag, so a call while one is pending is ignored. Verify-code login
 * publishes the number first, and later the number and code, as dispatcher messages. Agreement
 * links open web pages and log AGREEMENT stats, and the agreement checkbox enables or dims the
 * login buttons. The view is held weakly and set in the constructor, and the methods at the end
 * route the view interface's names to these actions.
 */
package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import runtime.AppRuntimeState;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLoginPresenter implements IPersonalLoginPresenter {

    /**
     * Set once in the constructor; weak so the presenter does not keep a closed dialog alive.
     */
    private WeakReference<IPersonalLoginView> view;

    /**
     * Passed to every LOGIN_CLICK and third-party stat; null until setAccountDefine is called.
     */
    private AccountDefine accountDefine;
    /**
     * True while a one-tap phone login is pending. It is cleared on failure, on an empty token,
     * when checkPhoneToken answers, or by resetLoginState, which showLoading and showQrCode also
     * reach.
     */
    private boolean loggingIn = false;

    /**
     * Links view and presenter both ways. If AppRuntimeState is not ready yet, the view is told at
     * once to show its login page.
     */
    public PersonalLoginPresenter(IPersonalLoginView personalLoginView) {
        view = new WeakReference<>(personalLoginView);
        personalLoginView.setPresenter(this);

        if (!AppRuntimeState.isReady()) {
            if (view != null && view.get() != null)
                view.get().showLoginPage();
        }
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    /**
     * The third-party login methods all follow one order: record a short way key, track
     * LOGIN_CLICK for that type, then open the login dialog. Each one dereferences view.get()
     * directly, so it needs the view to still be reachable.
     */
    @Override
    public void loginWithQQ() {
        LoginWayRecorder.record("qq");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.QQ, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.QQ,null);
    }

    @Override
    public void loginWithWeibo() {
        LoginWayRecorder.record("wb");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.WEI_BO, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.WEIBO, null);
    }

    @Override
    public void loginWithWeChat() {
        LoginWayRecorder.record("wx");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.WE_CHAT, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.WECHAT,null);
    }

    /**
     * Taobao and Alipay also send a third-party report, after the dialog has been requested.
     */
    @Override
    public void loginWithTaobao() {
        LoginWayRecorder.record("tb");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.TAO_BAO, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.TAOBAO, null);
        LoginStatKeys.reportThirdParty(ThirdPartyAccountEnum.TAOBAO, accountDefine);
    }

    @Override
    public void loginWithAlipay() {
        LoginWayRecorder.record("ap");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.ALIPAY, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.ALIPAY,null);
        LoginStatKeys.reportThirdParty(ThirdPartyAccountEnum.ZHIFUBAO, accountDefine);
    }

    @Override
    public void loginWithDingTalk() {
        LoginWayRecorder.record("dd");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.DING_TALK, accountDefine));
        LoginDialogHelper.showLogin(view.get().getActivity(), ILoginWays.LoginType.DINGTALK,null);
    }

    /**
     * A call while loggingIn is set does nothing, not even the stat. On result 'success', the
     * caller gets true right after checkPhoneToken is started, not after it answers; rsp only
     * clears the flag. Any other result gives the caller false and clears the flag.
     */
    @Override
    public void loginWithPhone(@NonNull ValueCallback<Boolean> callback) {
        if (!loggingIn) {
            loggingIn = true;
            AccountManager.getInstance().fetchLoginInfo(new ValueCallback<JSONObject>() {
                @Override
                public void onReceiveValue(JSONObject jsonObject) {
                    String resultMsg = jsonObject.optString("result");
                    if ("success".equals(resultMsg)) {
                        // An empty phone_token clears the flag at once; a non-empty one keeps it
                        // set until checkPhoneToken calls back.
                        String phoneToken = jsonObject.optString("phone_token");
                        if (!TextUtils.isEmpty(phoneToken)) {
                            AccountManager.getInstance().checkPhoneToken(phoneToken, new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean rsp) {
                                    loggingIn = false;
                                }
                            });
                        } else {
                            loggingIn = false;
                        }
                        callback.onReceiveValue(true);
                    } else {
                        // errMsg is itself parsed as JSON. Its msg field only decides whether the
                        // fixed failure toast shows, and an unparsable errMsg is ignored. Either
                        // way the caller gets false.
                        String errMsg = jsonObject.optString("errMsg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            try {
                                JSONObject err = new JSONObject(errMsg);
                                String errTips = err.optString("msg");
                                if (!TextUtils.isEmpty(errTips)) {
                                    ToastManager.getInstance().showToast("登录失败，请尝试其他登录方式", 0);
                                }
                            } catch (JSONException ignored) {
                            }

                        }
                        callback.onReceiveValue(false);
                        loggingIn = false;
                    }
                }
            });
            // Tracked after the fetch is started, and only for calls that passed the loggingIn
            // guard.
            StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.PHONE, accountDefine));
        }
    }

    /**
     * Both stats fire before the number is checked, so invalid numbers still count as clicks.
     */
    @Override
    public void requestVerifyCode(final String num) {
        StatAgent.onEvent("login","get_vercode");
        StatAgent.trackWithParams(LoginStatKeys.LOGIN_CLICK, LoginStatKeys.buildParams(AccountDefine.LoginType.OTHER_PHONE, accountDefine));
        if (StringUtils2.isPhoneNumber(num)) {
            ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        if (view != null && view.get() != null)
                            view.get().onPhoneCodeSent(num);
                        LoginStatKeys.report(LoginStatKeys.CODE_SENT);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error), 0);
                    }
                }
            };
            // The payload is the number, then the callback. GET_CODE is reported right after
            // publishing, before any reply.
            Object[] data = new Object[2];
            data[0] = num;
            data[1] = valueCallback;
            EventDispatcher.getInstance().publish(MessageIds.SEND_LOGIN_VERIFY_CODE, 0, 0, data);
            LoginStatKeys.report(LoginStatKeys.GET_CODE);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_phone_error), 0);
        }
    }

    /**
     * An empty value returns silently; otherwise the list is ordered phone, then the second value.
     */
    @Override
    public void sendLoginEvent(String phone, String password) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(phone);
        data.add(password);
        EventDispatcher.getInstance().publish(MessageIds.LOGIN_WITH_VERIFY_CODE, 0, 0, data);
    }

    /**
     * Forwards the list unchanged as POST_LOGIN_DATA.
     */
    @Override
    public void postLoginData(List<Object> rspData) {
        EventDispatcher.getInstance().publish(MessageIds.POST_LOGIN_DATA, 0, 0, rspData);
    }

    /**
     * Opens the fixed page, then logs AGREEMENT with a fixed ev_ct value; openUserAgreement does
     * the same for its own page.
     */
    @Override
    public void openPrivacyPolicy() {
        WebWindowParams webParams = new WebWindowParams();
        webParams.channel = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "quark_selfcenter");
        StatAgent.trackWithParams(LoginStatKeys.AGREEMENT, params);
    }

    @Override
    public void openUserAgreement() {
        WebWindowParams webParams = new WebWindowParams();
        webParams.channel = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "quark_selfcenter");
        StatAgent.trackWithParams(LoginStatKeys.AGREEMENT, params);
    }

    @Override
    public void resetLoginState() {
        loggingIn = false;
    }

    /**
     * Null buttons are skipped. Enabled buttons get full alpha and disabled ones get 0.7, so they
     * stay visible but look inactive.
     */
    private void applyButtonState(View button, boolean isEnable) {
        if (button != null) {
            button.setEnabled(isEnable);
            if (isEnable) {
                button.setAlpha(1.0f);
            } else {
                button.setAlpha(0.7f);
            }
        }
    }

    /**
     * Does nothing without a reachable view. It covers only the seven buttons listed here; any
     * other button keeps its state.
     */
    @Override
    public void setLoginButtonsEnabled(boolean isEnable) {
        if (view != null && view.get() != null) {
            applyButtonState(view.get().getQQBtn(), isEnable);
            applyButtonState(view.get().getWeiboBtn(), isEnable);
            applyButtonState(view.get().getWeixinBtn(), isEnable);
            applyButtonState(view.get().getTaoBaoBtn(), isEnable);
            applyButtonState(view.get().getAliPayBtn(), isEnable);
            applyButtonState(view.get().getGetIdcodeBtn(), isEnable);
            applyButtonState(view.get().getRetrieveIdcodeBtn(), isEnable);
        }
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        String realUrl = url;
        realUrl += url.contains("?") ? "&" : "?";
        realUrl += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";

        webWindowParams.channel = realUrl;
        webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webWindowParams);
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "quark_selfcenter");
        StatAgent.trackWithParams(LoginStatKeys.AGREEMENT, params);
    }

    /**
     * Appends the parameter only when uc_biz_str is absent. The stat carries the title as
     * agreement_text, even when the title is null.
     */
    @Override
    public void openAgreementPage(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();

        String realUrl = url;
        if (!url.contains("uc_biz_str")) {
            realUrl += url.contains("?") ? "&" : "?";
            realUrl += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        }

        params.channel = realUrl;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, params);
        Map<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "quark_selfcenter");
        statParams.put("agreement_text", title);
        StatAgent.trackWithParams(LoginStatKeys.AGREEMENT, statParams);
    }

    // The view-side names of IPersonalLoginPresenter, as the login dialogs (PersonalLoginDialog, JaltaLorDialog)
    // call them for each button: each one delegates to the action above that the button starts.

    /** The edit button's (position, night mode) list. */
    @Override
    public void showLoginItems(@NonNull List<Object> presenters) {
        postLoginData(presenters);
    }

    /** Called when the phone-auth info has been filled in (PersonalLoginDialog.fillAccountInfo). */
    @Override
    public void showLoading() {
        resetLoginState();
    }

    /** The software-agreement link. */
    @Override
    public void dismissLoading() {
        openUserAgreement();
    }

    /** The DingTalk button. */
    @Override
    public void clearInput() {
        loginWithDingTalk();
    }

    /** Called when the phone-auth info has been filled in (JaltaLorDialog.applyPhoneAuthInfo). */
    @Override
    public void showQrCode() {
        resetLoginState();
    }

    /** The WeChat button. */
    @Override
    public void hideQrCode() {
        loginWithWeChat();
    }

    /**
     * Checking the agreement enables the login buttons; unchecking it disables them and dims them
     * to 0.7.
     */
    @Override
    public void setAgreementChecked(boolean checked) {
        setLoginButtonsEnabled(checked);
    }

    /** The Alipay button. */
    @Override
    public void showPasswordLogin() {
        loginWithAlipay();
    }

    /** The Taobao button (and JaltaLorDialog's platform login button). */
    @Override
    public void showCaptcha() {
        loginWithTaobao();
    }

    /** The Weibo button. */
    @Override
    public void refreshWebView() {
        loginWithWeibo();
    }

    /** The one-tap phone login button. */
    @Override
    public void checkAgreement(ValueCallback<Boolean> callback) {
        loginWithPhone(callback);
    }

    /** The QQ button. */
    @Override
    public void onBackPressed() {
        loginWithQQ();
    }

    /** The get-code and resend buttons, with the phone number. */
    @Override
    public void showNotice(String notice) {
        requestVerifyCode(notice);
    }

    /** The fourth digit of the code: phone number and code. */
    @Override
    public void onLoginResult(String result, String msg) {
        sendLoginEvent(result, msg);
    }

    /** A business agreement link: its text and url. */
    @Override
    public void showBindDetail(String msg, String loginType) {
        openAgreementPage(msg, loginType);
    }

    /** The phone-auth protocol link, with its url. */
    @Override
    public void showTip(String tip) {
        openUrl(tip);
    }
}
