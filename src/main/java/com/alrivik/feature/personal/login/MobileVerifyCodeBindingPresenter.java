/*
 * Presents a verify-code binding view by turning its actions into dispatcher messages and stats;
 * this class has no entry-page data, so its binding stats go out without parameters. Each
 * agreement link sends OPEN_WEB_PAGE and then logs an AGREEMENT event with a fixed ev_ct value.
 * sendVerifyCode publishes the number together with a callback, which posts onPhoneCodeSent to the
 * weakly held view. submitBinding publishes the phone and code. attachView or attachDialog must be
 * called first, or the reply finds no view and does nothing.
 */
package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MobileVerifyCodeBindingPresenter implements IMobileVerifyCodePresenter {

    /**
     * Null until attachView runs; weak, so it is checked before each use.
     */
    private WeakReference<IMobileVerifyCodeView> view;

    public MobileVerifyCodeBindingPresenter() {
    }

    public void attachView(IMobileVerifyCodeView mobileVerifyCodeView) {
        view = new WeakReference<>(mobileVerifyCodeView);
        mobileVerifyCodeView.setPresenter(this);
    }

    /**
     * The page is opened before the stat is tracked. The url already carries its tracking
     * parameter, and openUserAgreement follows the same order.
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

    /**
     * Invalid numbers get the phone-error toast and no stat or publish. Valid ones are tracked as
     * BIND_SEND_CODE before any reply arrives.
     */
    @Override
    public void sendVerifyCode(final String phone) {
        if (StringUtils2.isPhoneNumber(phone)) {
            // Answers for SEND_BIND_VERIFY_CODE: true reaches the view on a task posted through
            // ThreadManager, and false shows the get-code error toast.
            ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        // The view is checked before posting and read again inside the Runnable.
                        // If it is collected in between, the task does nothing.
                        if (view == null || view.get() == null) return;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                IMobileVerifyCodeView v = view.get();
                                if (v == null) return;
                                v.onPhoneCodeSent(phone);
                            }
                        });
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error), 0);
                    }
                }
            };
            StatAgent.track(PersonalStatKeys.BIND_SEND_CODE);
            // Two-slot payload in a fixed order: the number, then the reply callback.
            Object[] data = new Object[2];
            data[0] = phone;
            data[1] = valueCallback;
            EventDispatcher.getInstance().publish(MessageIds.SEND_BIND_VERIFY_CODE, 0, 0, data);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_phone_error), 0);
        }
    }

    /**
     * Both values must be non-empty; otherwise it returns with no stat and no message.
     */
    @Override
    public void submitBinding(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            return;
        }
        StatAgent.track(PersonalStatKeys.BIND_SUBMIT);
        ArrayList<String> data = new ArrayList<>();
        data.add(phone);
        data.add(verifyCode);
        EventDispatcher.getInstance().publish(MessageIds.SUBMIT_PHONE_BINDING, 0, 0, data);
    }

    /**
     * Alias for attachView.
     */
    public void attachDialog(IMobileVerifyCodeView dialog) {
        attachView(dialog);
    }
}
