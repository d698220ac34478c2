/*
 * Drives a phone-number binding screen by turning the view's actions into dispatcher messages and
 * stats, while holding the view only through a weak reference. Methods that open pages build a
 * WebWindowParams and send OPEN_WEB_PAGE. sendVerifyCode and submitBinding check their input,
 * track a stat, and publish the phone data for another handler. Each stat carries a pageentry
 * value taken from the AccountDefine given at construction, when one is present. The verify-code
 * reply comes back through a ValueCallback that posts onPhoneCodeSent to the view via
 * ThreadManager. attachView (or attachDialog) must run before any reply can reach a view; until
 * then the view field is null.
 */
package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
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

import org.json.JSONObject;

public class MobileBindingPresenter implements IMobileBindingPresenter {

    /**
     * Weak so the presenter does not keep a closed view alive; null until attachView runs, so
     * readers check both the field and get() before use.
     */
    private WeakReference<IMobileBindingView> view;

    /**
     * Only read by buildStatParams; may be null, in which case stats go out with an empty map.
     */
    private AccountDefine accountDefine;

    public MobileBindingPresenter(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    /**
     * Wires both directions: the presenter keeps a weak link to the view and hands itself to the
     * view through setPresenter. Calling it again replaces the earlier view.
     */
    public void attachView(IMobileBindingView mobileBindingView) {
        view = new WeakReference<>(mobileBindingView);
        mobileBindingView.setPresenter(this);
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        WebWindowParams params = new WebWindowParams();
        String realUrl = url;

        realUrl += url.contains("?") ? "&" : "?";
        realUrl += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";

        params.channel = realUrl;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, params);
    }

    /**
     * The fixed url already carries its tracking parameter, so it is sent as is; openUserAgreement
     * below works the same way for its page.
     */
    @Override
    public void openPrivacyPolicy() {
        WebWindowParams webParams = new WebWindowParams();
        webParams.channel = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
    }

    @Override
    public void openUserAgreement() {
        WebWindowParams webParams = new WebWindowParams();
        webParams.channel = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
    }

    /**
     * Like openUrl, but skips appending when uc_biz_str already appears anywhere in the url, so
     * such a url is not given a second copy. The title argument is not used.
     */
    @Override
    public void openWebPage(String title, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams webParams = new WebWindowParams();
        String realUrl = url;
        if (!url.contains("uc_biz_str")) {
            realUrl += url.contains("?") ? "&" : "?";
            realUrl += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        }

        webParams.channel = realUrl;
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_PAGE, 0, 0, webParams);
    }

    /**
     * Only numbers accepted by StringUtils2.isPhoneNumber go further; anything else shows the
     * phone-error toast and neither tracks nor publishes.
     */
    @Override
    public void sendVerifyCode(final String num) {
        if (StringUtils2.isPhoneNumber(num)) {
            // Carries the outcome back from the SEND_BIND_VERIFY_CODE handler: true reaches the
            // view as onPhoneCodeSent(num) on a task posted through ThreadManager, and false shows
            // the get-code error toast.
            ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        // The view is checked here, on the callback thread, and then read again
                        // inside the posted Runnable. It can be collected in between, so the
                        // Runnable checks it again before use.
                        if (view == null || view.get() == null) return;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                IMobileBindingView mobileBindingView = view.get();
                                if (mobileBindingView == null) return;
                                mobileBindingView.onPhoneCodeSent(num);
                            }
                        });
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error), 0);
                    }
                }
            };
            // Tracked before publishing, so it counts requests rather than successful sends.
            StatAgent.trackWithParams(PersonalStatKeys.BIND_SEND_CODE, buildStatParams());
            // Two-slot payload in a fixed order: the number first, then the callback that reports
            // the result.
            Object[] data = new Object[2];
            data[0] = num;
            data[1] = valueCallback;
            EventDispatcher.getInstance().publish(MessageIds.SEND_BIND_VERIFY_CODE, 0, 0, data);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_phone_error), 0);
        }
    }

    /**
     * Returns at once without a reachable view. It binds any non-empty phone_token from the
     * fetched login info. Unlike loginWithPhone, the result field is not checked, and an empty
     * token ends with no message.
     */
    @Override
    public void bindWithPhoneToken() {
        if (view == null || view.get() == null)
            return;
        StatAgent.trackWithParams(PersonalStatKeys.BIND_TOKEN, buildStatParams());
        AccountManager.getInstance().fetchLoginInfo(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject jsonObject) {
                String phoneToken = jsonObject.optString("phone_token");
                if (!TextUtils.isEmpty(phoneToken)) {
                    AccountManager.getInstance().bindPhoneToken(phoneToken);
                }
            }
        });
    }

    /**
     * Back is broadcast as BACK_PRESSED rather than handled here.
     */
    @Override
    public void onBackPressed() {
        EventDispatcher.getInstance().post(MessageIds.BACK_PRESSED);
    }

    /**
     * An empty phone or code returns with no stat or message. Otherwise the list is ordered phone,
     * then code.
     */
    @Override
    public void submitBinding(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            return;
        }
        StatAgent.trackWithParams(PersonalStatKeys.BIND_SUBMIT, buildStatParams());
        ArrayList<String> data = new ArrayList<>();
        data.add(phone);
        data.add(verifyCode);
        EventDispatcher.getInstance().publish(MessageIds.SUBMIT_PHONE_BINDING, 0, 0, data);
    }

    /**
     * Builds a fresh map on each call. It sets 'pageentry' to the bind entry's name only when both
     * accountDefine and its bind entry are non-null; otherwise the map stays empty.
     */
    private Map<String,String> buildStatParams(){
        Map<String, String> stats = new HashMap<>();
        if (accountDefine != null && accountDefine.getBindEntry() != null) {
            stats.put("pageentry", accountDefine.getBindEntry().name);
        }
        return stats;
    }

    /**
     * Same as attachView, since dialogs implement the same view interface.
     */
    public void attachDialog(IMobileBindingView dialog) {
        attachView(dialog);
    }
}
