/*
 * Implements AuthPresenterView with the same AccountManager flows as the phone-auth presenter,
 * under other method names. showErrorMessage binds a phone and tracks the binding result,
 * submitAuth logs in by SMS code, and onPhoneBound sends a verification code and then calls the
 * listener's onSecurityToken. Two further methods open fixed legal pages. The attached
 * AuthTokenListener is held weakly, and showErrorMessage does nothing until one is attached and
 * alive.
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

public class MobileVerifyCodeAuthPresenter implements AuthPresenterView {
    /**
     * Weak so the presenter does not keep the listener alive; null until attachView.
     */
    private WeakReference<AuthTokenListener> viewRef;
    private AccountDefine accountDefine;

    public MobileVerifyCodeAuthPresenter(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    @Override
    public void showErrorMessage(String phoneNumber) {
        ULog.i("MobileVerifyCodeAuthPresenter", "now gotoonClickMobileBind");
        // Returns silently without a live listener; an empty number also does nothing, not even a
        // stat.
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Offline, no bind request is made; the failure toast and fail stat are issued
            // directly.
            if (NetworkUtil2.isNetworkConnected()) {
                AccountManager.getInstance().bindMobile(phoneNumber, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean callBackResult) {
                        ULog.i("MobileVerifyCodeAuthPresenter", "onClickMobileBind callBackResult" + callBackResult);
                        // The result only feeds the succeed or fail binding stat; the listener is
                        // not told.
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
    public void submitAuth(String phone, String code, ValueCallback<HashMap<String, Object>> callback) {
        // An empty phone or code returns before any request, so the callback is never invoked.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        final ValueCallback<HashMap<String, Object>> valueCallback = callback;
        AccountManager manager = AccountManager.getInstance();
        // Wraps the caller's callback so a null callback is tolerated; the result map is passed
        // through unchanged.
        ValueCallback<HashMap<String, Object>> callbackAdapter = new ValueCallback<HashMap<String, Object>>() {
            @Override
            public void onReceiveValue(HashMap map) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(map);
                }
            }
        };
        ULog.i("AccountManager", "goto mobileAuthBySmsCode");
        // The login call runs through ThreadManager.execute, not within this method.
        ThreadManager.execute(() -> AccountManager.mobileAuthBySmsCode(manager, phone, code, callbackAdapter));
    }

    @Override
    public void showPhoneContainer() {
        // Opens a fixed legal-agreement page in a web window through an OPEN_WEB_WINDOW message.
        WebWindowParams params = new WebWindowParams();
        params.url = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    @Override
    public void showHotKeyContainer() {
        // Opens a second fixed legal-agreement page the same way.
        WebWindowParams params = new WebWindowParams();
        params.url = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }


    /**
     * Stores the listener weakly and sets this as its presenter; needed before showErrorMessage
     * does anything.
     */
    public void attachView(AuthTokenListener view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public void onPhoneBound(String phoneNumber) {
        // Invalid numbers get an error toast and no request is sent.
        if (StringUtils2.isPhoneNumber(phoneNumber)) {
            AccountManager.getInstance().sendSmsCode(phoneNumber, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean callBackResult) {
                    if (callBackResult) {
                        // Skips posting when the listener is already gone; a failed send shows a
                        // toast instead.
                        if (viewRef == null || viewRef.get() == null) {
                            return;
                        }
                        // The listener is notified through ThreadManager.post(2, ...) instead of
                        // inside the send callback.
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                // The view is checked again here since it may have been collected.
                                AuthTokenListener view = viewRef.get();
                                if (view != null) {
                                    view.onSecurityToken(phoneNumber);
                                }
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


    /**
     * E.g. 'succeed' with no account definition gives just {result_type=succeed}.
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

    /**
     * Dialogs attach exactly like other listeners.
     */
    public void attachDialog(AuthTokenListener dialog) {
        attachView(dialog);
    }
}
