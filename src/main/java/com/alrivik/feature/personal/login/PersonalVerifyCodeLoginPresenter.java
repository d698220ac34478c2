package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.dialog.VerificationCodeDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.util5.StringUtils2;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Presenter of the verification-code login dialog. The dialog reports through the
 * ThirdPartyLoginCallback names: onFail(phone) asks for a code, onSuccess(phone, code) logs in with
 * it, onFinish / onStart open the user agreement / the privacy policy. The requests go to the
 * account handlers over the event bus, as the login page's presenter sends them.
 */
public class PersonalVerifyCodeLoginPresenter implements ThirdPartyLoginCallback {
    private static final String PRIVACY_POLICY_URL = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
    private static final String USER_AGREEMENT_URL = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";

    private final WeakReference<VerificationCodeDialog> view;
    private AccountDefine accountDefine;

    public PersonalVerifyCodeLoginPresenter(VerificationCodeDialog dialog) {
        view = new WeakReference<>(dialog);
        dialog.setPresenter(this);
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    /** Sends a login code to phone; when it went out, the dialog moves to the code field. */
    @Override
    public void onFail(final String phone) {
        if (!StringUtils2.isPhoneNumber(phone)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_phone_error), 0);
            return;
        }
        ValueCallback<Boolean> sent = value -> {
            if (value != null && value) {
                ThreadManager.post(2, () -> {
                    VerificationCodeDialog dialog = view.get();
                    if (dialog != null) {
                        dialog.onTipShown(phone);
                    }
                });
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error), 0);
            }
        };
        // Positional payload: [0] is the number and [1] is the callback for the send result.
        EventDispatcher.getInstance().publish(MessageIds.SEND_LOGIN_VERIFY_CODE, 0, 0, new Object[]{phone, sent});
    }

    /** Logs in with the phone number and the code typed. */
    @Override
    public void onSuccess(String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(phone);
        data.add(code);
        EventDispatcher.getInstance().publish(MessageIds.LOGIN_WITH_VERIFY_CODE, 0, 0, data);
    }

    /** The user-agreement link. */
    @Override
    public void onFinish() {
        openPage(USER_AGREEMENT_URL);
    }

    /** The privacy-policy link. */
    @Override
    public void onStart() {
        openPage(PRIVACY_POLICY_URL);
    }

    private static void openPage(String url) {
        WebWindowParams webParams = new WebWindowParams();
        webParams.channel = url;
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
    }
}
