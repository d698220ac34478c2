/*
 * Drives the home login view. On construction it reads the stored account data, then initialises
 * the phone auth SDK. When the SDK returns auth info, the view switches to the phone-number style;
 * otherwise it switches to the normal style. Each public login method first shows an agreement
 * dialog whose text links the software and privacy agreements, plus the auth provider's service
 * agreement for phone login. The login flow runs only when the dialog reports consent. Phone login
 * fetches a phone token and logs in with it, while the other two methods hand off to
 * LoginDialogHelper with a social login type and record a stat event. The dialog builder and the
 * clickable spans share the agreement keyword strings and authInfo.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class SKLoginPresenter implements LoginPresenter {

    /**
     * Holds the app_token value from the decrypted account JSON, or an empty string when that key
     * is absent.
     */
    private String appToken;
    /**
     * Set by showPhoneAuth once the SDK returns info. While it is null, no service agreement
     * keyword is built and no service page can be opened.
     */
    private PhoneAuthInfo authInfo;

    /**
     * Display keywords resolved lazily and cached. serviceAgreement is the agreement name wrapped
     * in 《》 so it can be matched inside the dialog text; once set, it is kept as is.
     */
    private String serviceAgreement;
    private String privacyAgreement;
    private String softwareAgreement;

    /**
     * Most recently shown agreement dialog, kept so that an AgreementSpan click can dismiss it.
     */
    private ProDialog3 agreementDialog;
    private ISKHomeLoginView view;

    /**
     * Runs the account lookup synchronously. Whatever it finds, the view style is decided later by
     * the auth SDK callback.
     */
    public SKLoginPresenter(ISKHomeLoginView v) {
        view = v;
        final Context context = AppContextHolder.getContext();
        ValueCallback<String> callback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {//解析账号信息
                if (StringUtils2.isBlank(value)) {
                    initAuthSdk();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        appToken = jsonObject.optString("app_token");
                        jsonObject.optString("login_from", AccountDefine.LoginType.OTHER_PHONE.name);
                        String utdid = jsonObject.optString("utdid", "");
                        String nickname = jsonObject.optString("nickname");

                        if (!TextUtils.isEmpty(appToken) && !TextUtils.isEmpty(nickname)) {
                            UtdidProvider.getUtdid().equals(utdid);
                        }
                        initAuthSdk();

                    } catch (Throwable e) {
                        initAuthSdk();
                    }
                }
            }
        };
        // Any throwable from the account lookup or from decryption is treated like the
        // not-logged-in case and passes null to the callback.
        try {
            AccountManager am = AccountManager.get(context);
            // Only the first account of this type is read.
            Account[] accounts = am.getAccountsByType("quark.account");
            if (accounts != null && accounts.length > 0) {
                String valueInfo = am.getUserData(accounts[0], "key_user_data");
                if (TextUtils.isEmpty(valueInfo)) {//未登录
                    callback.onReceiveValue(null);
                } else {
                    // Stored user data is decrypted before it is parsed; the callback expects the
                    // decrypted text to be a JSON object.
                    callback.onReceiveValue(EncryptHelper.decrypt(valueInfo, false));
                }
            } else {//未登录
                callback.onReceiveValue(null);
            }
        } catch (Throwable throwable) {
            callback.onReceiveValue(null);
        }
    }

    /**
     * The SDK result is re-posted through ThreadManager before the view is touched. A null
     * PhoneAuthInfo selects the normal style, and a non-null one selects the phone-number style.
     */
    private void initAuthSdk() {
        AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(), new ValueCallback<PhoneAuthInfo>() {
            @Override
            public void onReceiveValue(final PhoneAuthInfo info) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            showNormalView();
                        } else {
                            showPhoneAuth(info);
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps info in authInfo for the agreement dialog, then shows the masked number. For three
     * known vendor codes it also sets a service name formatted from the authentication template;
     * any other vendor leaves the service name as it was.
     */
    private void showPhoneAuth(PhoneAuthInfo info) {
        authInfo = info;
        view.setViewType(ISKHomeLoginView.Style.PHONE_NUMBER);
        String maskPhoneNum = info.getPhoneNumber();
        view.setMaskPhoneNum(maskPhoneNum);
        String operator = info.getVendor();
        if ("CMCC".equals(operator)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), ResourceUtil.getString(R.string.SKLoginPresenter_6f9060a8)));
        } else if ("CUCC".equals(operator)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), ResourceUtil.getString(R.string.SKLoginPresenter_4ee189fb)));
        } else if ("CTCC".equals(operator)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), ResourceUtil.getString(R.string.SKLoginPresenter_a98bf5c0)));
        }
    }

    private void showNormalView() {
        view.setViewType(ISKHomeLoginView.Style.NORMAL);
    }

    /**
     * Builds a new dialog on every call. serviceAgreement is built only when authInfo exists, so
     * before phone auth succeeds the dialog falls back to the plain text even when
     * isNeedShowMobileService is true. The same valueCallback is handed to both the click listener
     * and the cancel listener.
     */
    private void showAgreementDialog(ValueCallback<Boolean> valueCallback, boolean isNeedShowMobileService) {
        if (softwareAgreement == null) {
            softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }

        if (privacyAgreement == null) {
            privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }

        if (serviceAgreement == null && authInfo != null) {//服务协议
            serviceAgreement = "《" + authInfo.getAgreementName() + "》";
        }

        // Assigned to the field before show so that AgreementSpan.onClick can dismiss it.
        agreementDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        agreementDialog.setDialogTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        // The service keyword is appended to the base text, so it is always found at the end. The
        // other two keywords are highlighted only where the base text already contains them.
        if (isNeedShowMobileService && serviceAgreement != null) {
            String content = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + serviceAgreement;
            SpannableString span = new SpannableString(content);
            highlightAgreement(content, softwareAgreement, span);
            highlightAgreement(content, privacyAgreement, span);
            highlightAgreement(content, serviceAgreement, span);
            if (!TextUtils.isEmpty(span)) {
                agreementDialog.setContentText(span, TextView.BufferType.SPANNABLE, 0);
            }
        } else {
            String content = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text);
            SpannableString span = new SpannableString(content);
            highlightAgreement(content, softwareAgreement, span);
            highlightAgreement(content, privacyAgreement, span);
            if (!TextUtils.isEmpty(span)) {
                agreementDialog.setContentText(span, TextView.BufferType.SPANNABLE, 0);
            }
        }
        agreementDialog.setDialogButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        agreementDialog.setDialogType(6);
        agreementDialog.setOnClickListener(new LoginDialogClickListener(valueCallback));
        agreementDialog.setOnCancelListener(new LoginCancelListener(valueCallback));
        agreementDialog.setDefaultButton(3);
        agreementDialog.show();
    }

    /**
     * Attaches an AgreementSpan to every occurrence of agreement in content; agreement must not be
     * null. The search resumes at the end of each match, so matches never overlap. For content "A
     * 《X》 B 《X》" and agreement "《X》", spans cover [2,5) and [8,11); indexOf then returns -1 at 11
     * and the loop stops.
     */
    private void highlightAgreement(String content, String agreement, SpannableString span) {
        int searchIndex = 0;
        int index;
        while ((index = content.indexOf(agreement, searchIndex)) != -1) {
            int start = index;
            int end = start + agreement.length();
            span.setSpan(new AgreementSpan(agreement), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchIndex = end;
        }
    }

    /**
     * Shows the agreement dialog with the service agreement included. On consent it posts a
     * SHOW_LOGIN message and then fetches a phone token.
     */
    public void loginByPhone() {
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // A false value does nothing; the login runs only after consent.
                if (value) {//已同意协议
                    HashMap<String, String> loginEntry = new HashMap<>();
                    loginEntry.put("ev_ct", "visual");
                    loginEntry.put("loginentry", "sk_main_page");
                    final DialogConfig config = new DialogConfig();
                    config.setShowing(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SK_MAIN_PAGE, AccountDefine.BindEntry.PERSON));
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, config);
                    // Only a result of "success" with a non-empty phone_token goes on to
                    // loginWithMobileAuth. A "fail" result shows a toast, and a null response or
                    // any other result does nothing.
                    com.alrivik.feature.account.AccountManager.getInstance().fetchPhoneToken(new ValueCallback<JSONObject>() {
                        @Override
                        public void onReceiveValue(JSONObject value) {
                            if (value != null) {
                                String result = value.optString("result");
                                if ("success".equals(result)) {
                                    String phoneToken = value.optString("phone_token");
                                    if (!TextUtils.isEmpty(phoneToken)) {//拿到phoneToken
                                        // The outcome callback is empty, so this presenter takes
                                        // no action here on either success or failure.
                                        com.alrivik.feature.account.AccountManager.getInstance().loginWithMobileAuth(phoneToken, new ValueCallback<Boolean>() {
                                            @Override
                                            public void onReceiveValue(Boolean value) {
                                            }
                                        });
                                    }
                                } else if ("fail".equals(result)) {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKLoginPresenter_3985257c), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                }
            }
        };
        showAgreementDialog(callback, true);
    }

    /**
     * Same consent flow as loginByPhone, but without the service agreement. On consent it posts
     * SHOW_LOGIN with a success-toast action, starts login on the current activity with its social
     * login type, and records a stat.
     */
    public void loginByQq() {
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {//已同意协议
                    final DialogConfig config = new DialogConfig();
                    config.setShowing(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SK_MAIN_PAGE, AccountDefine.BindEntry.PERSON));
                    // The Runnable is only stored on the config; this class never runs it.
                    config.setAction(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast(R.string.login_success, Toast.LENGTH_SHORT);
                        }
                    });
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, config);
                    // Uses whatever activity ActivityTracker reports as current when consent
                    // arrives.
                    LoginDialogHelper.startLogin(ActivityTracker.getInstance().getCurrentActivity(), ILoginWays.LoginType.QQ, null);
                    // The stat gets a fresh AccountDefine built with the same arguments as the one
                    // set on the config.
                    StatAgent.trackEvent(LoginStatKeys.STAT_KEY, LoginStatKeys.buildLoginStat(AccountDefine.LoginType.QQ, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SK_MAIN_PAGE, AccountDefine.BindEntry.PERSON)));
                }
            }
        };
        showAgreementDialog(callback, false);
    }

    /**
     * Mirrors the method above; only the login type passed to startLogin and to the stat differs.
     */
    public void loginByWechat() {
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {//已同意协议
                    final DialogConfig config = new DialogConfig();
                    config.setShowing(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SK_MAIN_PAGE, AccountDefine.BindEntry.PERSON));
                    config.setAction(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast(R.string.login_success, Toast.LENGTH_SHORT);
                        }
                    });
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, config);
                    LoginDialogHelper.startLogin(ActivityTracker.getInstance().getCurrentActivity(), ILoginWays.LoginType.WECHAT, null);
                    StatAgent.trackEvent(LoginStatKeys.STAT_KEY, LoginStatKeys.buildLoginStat(AccountDefine.LoginType.WE_CHAT, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SK_MAIN_PAGE, AccountDefine.BindEntry.PERSON)));
                }
            }
        };
        showAgreementDialog(callback, false);
    }

    /**
     * Clickable keyword in the agreement text. Its text is compared with the cached keywords to
     * decide which page to open.
     */
    private class AgreementSpan extends ClickableSpan {

        private String text;

        public AgreementSpan(String text) {
            this.text = text;
        }

        /**
         * Repeats the lazy keyword setup so the comparisons below use the same strings the dialog
         * matched. Keywords are checked in the order software, privacy, service, and the first
         * match wins. The dialog is dismissed afterwards whether or not a page was opened.
         */
        @Override
        public void onClick(View widget) {
            if (softwareAgreement == null) {
                softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }

            if (privacyAgreement == null) {
                privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }

            if (serviceAgreement == null && authInfo != null) {//服务协议
                serviceAgreement = "《" + authInfo.getAgreementName() + "》";
            }

            if (StringUtils2.equalsNullSafe(softwareAgreement, text)) {
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/software-agreement.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, params);
            } else if (StringUtils2.equalsNullSafe(privacyAgreement, text)) {
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/privacy-agreement.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, params);
            } else if (StringUtils2.equalsNullSafe(serviceAgreement, text)) {
                // The service page opens only when authInfo carries a non-empty URL; otherwise the
                // click just dismisses the dialog.
                if (authInfo != null && !TextUtils.isEmpty(authInfo.getAgreementUrl())) {
                    WebWindowParams params = new WebWindowParams();
                    // Joins the parameter with '&' when the URL already has a query and with '?'
                    // otherwise. For example, "/terms" becomes "/terms?uc_biz_str=..." and
                    // "/terms?x=1" becomes "/terms?x=1&uc_biz_str=...".
                    params.channel = authInfo.getAgreementUrl() + (authInfo.getAgreementUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, params);
                }
            }
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        }

        /**
         * Overrides without calling super, so ClickableSpan's default link colour and underline
         * are not applied; keywords are drawn only in fake bold.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
        }
    }

}
