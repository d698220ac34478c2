/*
 * Implements the phone-auth presenter on top of the AccountManager singleton: binding a phone,
 * logging in by phone token or SMS code, and sending verification codes. Results go out through
 * ValueCallbacks, toasts, the attached view and binding-result stats. attachView holds the view
 * weakly and makes this its presenter; bindMobile and queryPhoneToken do nothing until a live view
 * is attached.
 */
package com.alrivik.feature.personal.auth;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.trafficmonitor.util.NetworkUtil2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;
import message.EventDispatcher;
import message.MessageIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileAuthPresenter implements AuthPresenter {
    /**
     * Held weakly so this presenter does not keep a closed view in memory; it stays null until
     * attachView.
     */
    private WeakReference<AuthView> viewRef;
    private AccountDefine accountDefine;

    public MobileAuthPresenter(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    @Override
    public void bindMobile(String extra) {
        ULog.i("MobileAuthPresenter", "now gotoonClickMobileBind");
        // Returns silently without a live view; an empty extra then also does nothing, with no
        // stat.
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        if (!TextUtils.isEmpty(extra)) {
            // Offline, AccountManager is not called: a failure toast and a fail stat are issued at
            // once instead.
            if (NetworkUtil2.isNetworkConnected()) {
                AccountManager.getInstance().bindMobile(extra, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean callBackResult) {
                        ULog.i("MobileAuthPresenter", "onClickMobileBind callBackResult" + callBackResult);
                        if (callBackResult) {
                            StatAgent.trackEvent(19999,
                                    IdentityVerificationStats.bindingResult,
                                    buildStatParams("succeed"));
                        } else {
                            StatAgent.trackEvent(19999,
                                    IdentityVerificationStats.bindingResult,
                                    buildStatParams("fail"));
                        }
                    }
                });
            } else {
                ToastManager.getInstance().showToast(R.string.mobile_binding_fail, Toast.LENGTH_SHORT);
                StatAgent.trackEvent(19999,
                        IdentityVerificationStats.bindingResult,
                        buildStatParams("fail"));
            }
        }
    }

    @Override
    public void queryPhoneToken(ValueCallback<JSONObject> callback) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        // Two-step flow: fetch a phone token, then exchange it via authByPhoneToken and pass that
        // result straight to the caller.
        AccountManager.getInstance().getPhoneToken(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject result) {
                // When the token is empty the caller receives null.
                String phoneToken = result != null ? result.optString("phone_token") : null;
                // optString returns an empty string for a missing key, so a missing token also
                // takes the null path.
                if (!TextUtils.isEmpty(phoneToken)) {
                    AccountManager.getInstance().authByPhoneToken(phoneToken, new ValueCallback<JSONObject>() {
                        @Override
                        public void onReceiveValue(JSONObject tokenBean) {
                            if (callback != null) {
                                callback.onReceiveValue(tokenBean);
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        });
    }

    @Override
    public void authBySmsCode(String phone, String code, ValueCallback<HashMap<String, Object>> callback) {
        // Either value empty means the call returns without invoking the callback.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        AccountManager manager = AccountManager.getInstance();
        ValueCallback callbackAdapter = new HashMapCallbackAdapter(callback);
        ULog.i("AccountManager", "goto mobileAuthBySmsCode");
        // The login call is queued through ThreadManager.execute instead of running in this
        // method, with HashMapCallbackAdapter wrapping the caller's callback.
        ThreadManager.execute(() -> AccountManager.mobileAuthBySmsCode(manager, phone, code, callbackAdapter));
    }

    @Override
    public void openAccountPage() {
        // Sent synchronously, unlike the web-window messages, and carries the account definition
        // given to the constructor.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_ACCOUNT_PAGE, 0, 0, accountDefine);
    }

    @Override
    public void openPrivacyPolicy() {
        // Opens a fixed legal-agreement page whose URL already holds its uc_param_str and
        // uc_biz_str query values.
        WebWindowParams params = new WebWindowParams();
        params.url = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    @Override
    public void openServiceTerms() {
        WebWindowParams params = new WebWindowParams();
        params.url = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }


    /**
     * Binds both ways: the view gets this presenter, and this presenter keeps a weak reference;
     * this must come before bindMobile or queryPhoneToken.
     */
    public void attachView(AuthView view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public void sendVerifyCode(String extra) {
        // An invalid number only shows an error toast; no request is sent.
        if (StringUtils2.isPhoneNumber(extra)) {
            AccountManager.getInstance().sendSmsCode(extra, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean callBackResult) {
                    if (callBackResult) {
                        // Checked before posting and again inside the posted task, since the weak
                        // reference can clear in between.
                        if (viewRef == null || viewRef.get() == null) {
                            return;
                        }
                        ThreadManager.post(2, () -> {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().onSmsCodeSent(extra);
                            }
                        });
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_phone_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final WebWindowParams params = new WebWindowParams();
        // Always appends uc_biz_str, using & when a query exists: 'page?id=1' becomes
        // 'page?id=1&uc_biz_str=...' and 'page' becomes 'page?uc_biz_str=...'; unlike
        // openUrlWithTitle, it does not check for an existing key.
        params.url = url + (url.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);

    }

    /**
     * Builds the binding-result stat params; e.g. an extra with value 'x' and 'fail' give
     * {loginentry=x, result_type=fail}.
     */
    public Map<String, String> buildStatParams(String resultType) {
        Map<String, String> arg = new HashMap<>();
        // The result type is always added; the login entry only when the account has an extra.
        if (accountDefine != null && accountDefine.getExtra() != null) {
            arg.put("loginentry", accountDefine.getExtra().value);
        }
        arg.put("result_type", resultType);
        return arg;
    }

    @Override
    public void openUrlWithTitle(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final WebWindowParams params = new WebWindowParams();
        // Adds the same uc_biz_str value only when the URL has none, choosing & or ? as openUrl
        // does.
        if (!url.contains("uc_biz_str")) {
            params.url = url + (url.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        } else {
            params.url = url;
        }
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    /**
     * Dialogs are attached exactly like views.
     */
    public void attachDialog(AuthView dialog) {
        attachView(dialog);
    }
}
