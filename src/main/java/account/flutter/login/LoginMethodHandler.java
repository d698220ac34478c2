/*
 * Answers Flutter method-channel calls for the login screen. Each login case sends a DialogConfig
 * with showing set to false through EventDispatcher, then starts the matching login flow and
 * records a login event with StatAgent. checkAgreement initializes the phone-auth SDK with a
 * PhoneLoginCallback that is given this handler, the mask-phone flag and a callback that completes
 * the Flutter result. showAgreementDialog builds a dialog whose agreement names are bold clickable
 * links that open terms pages in a web window. The three agreement labels and the dialog reference
 * are instance state shared by showAgreementDialog and its click spans. A span click cancels the
 * dialog, and its dismissal clears the reference.
 */
package account.flutter.login;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.login.dialog.MobileBindFailureGuideDialog;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import message.EventDispatcher;
import message.MessageIds;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides dispatching channel calls, an instance holds the agreement labels and the open agreement
 * dialog, so the static builder and the spans it creates work on the same fields.
 */
public class LoginMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * Privacy agreement label, read from resources on first use. It is both the text searched for
     * when spans are built and the key that selects the privacy page on click.
     */
    private String privacyAgreement;
    /**
     * Software agreement label, filled lazily like privacyAgreement and used the same way for the
     * software terms page.
     */
    private String softwareAgreement;
    /**
     * Holds the account's agreement name wrapped in 《 》. It is only assigned while null and with a
     * non-null account, so once set it keeps the first account's name.
     */
    private String maskedPhone;
    /**
     * Dialog built by the latest showAgreementDialog call. The dismiss listener resets it to null,
     * and span clicks cancel it only while it is non-null.
     */
    private MobileBindFailureGuideDialog agreementDialog;

    // Shows the login agreement dialog whose agreement names open the matching terms pages.
    public static void showAgreementDialog(LoginMethodHandler observer, PhoneAuthInfo account, boolean isMaskPhone, ValueCallback<Boolean> callback) {
        // Labels are loaded once and cached on the handler, so the text searched for spans and the
        // text compared in onClick are the same strings.
        if (observer.softwareAgreement == null) {
            observer.softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }
        if (observer.privacyAgreement == null) {
            observer.privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }
        // The brackets become part of the searched text, so the link covers the name together with
        // its 《 》. With a null account and nothing cached, the field stays null and the plain-text
        // branch below is used.
        if (observer.maskedPhone == null && account != null) {
            observer.maskedPhone = "《" + account.getAgreementName() + "》";
        }
        observer.agreementDialog = new MobileBindFailureGuideDialog(AppContextHolder.getContext());
        observer.agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        SpannableString spannableString;
        // The mask branch inserts the bracketed name between the base text and the suffix and
        // links it as a third span. For example, with the name X the text reads base + 《X》 +
        // suffix. Otherwise only the software and privacy labels are linked.
        if (isMaskPhone && observer.maskedPhone != null) {
            String agreementText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + observer.maskedPhone + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(agreementText);
            observer.applyAgreementSpan(agreementText, observer.softwareAgreement, spannableString, account);
            observer.applyAgreementSpan(agreementText, observer.privacyAgreement, spannableString, account);
            observer.applyAgreementSpan(agreementText, observer.maskedPhone, spannableString, account);
        } else {
            String agreementText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(agreementText);
            observer.applyAgreementSpan(agreementText, observer.softwareAgreement, spannableString, account);
            observer.applyAgreementSpan(agreementText, observer.privacyAgreement, spannableString, account);
        }
        // The body is set only when the built text is non-empty.
        if (!TextUtils.isEmpty(spannableString)) {
            observer.agreementDialog.setSpannableContent(spannableString, TextView.BufferType.SPANNABLE, 0);
        }
        observer.agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        observer.agreementDialog.setDialogType(6);
        // Confirm and cancel both wrap the same callback, which is how the caller learns the
        // outcome.
        observer.agreementDialog.setOnClickListener(new ConfirmDialogResultListener(callback));
        observer.agreementDialog.setOnCancelListener(new CancelDialogResultListener(callback));
        // Clearing the field on dismiss means a later span click finds it null and skips cancel().
        observer.agreementDialog.setOnDismissListener(dialog -> observer.agreementDialog = null);
        observer.agreementDialog.show();
    }

    /**
     * Marks every occurrence of span in agreementText with a click span, the Text_Black color and
     * bold style. Each search starts at the end of the previous match, so matches never overlap.
     * For example, span "AB" in "xABxAB" gets ranges 1–3 and 4–6, and the next search from 6
     * returns -1. The ranges fit spannableString only because it was built from this same
     * agreementText.
     */
    private void applyAgreementSpan(String agreementText, String span, SpannableString spannableString, PhoneAuthInfo account) {
        int left = 0;
        while (agreementText.indexOf(span, left) != -1) {
            int leftIndex = agreementText.indexOf(span, left);
            int rightIndex = leftIndex + span.length();
            // The three spans share each range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside them.
            spannableString.setSpan(new AgreementClickableSpan(span, account), leftIndex, rightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), leftIndex, rightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), leftIndex, rightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            left = rightIndex;
        }
    }

    /**
     * A non-static inner class, so onClick can read and fill the enclosing handler's labels and
     * cancel its dialog. linkText is the label this span covers, and it decides which page opens.
     */
    private class AgreementClickableSpan extends ClickableSpan {
        private final PhoneAuthInfo account;
        private final String linkText;

        public AgreementClickableSpan(String linkText, PhoneAuthInfo account) {
            this.linkText = linkText;
            this.account = account;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Same lazy fill as in showAgreementDialog. The comparisons below match linkText
            // against these cached labels.
            if (softwareAgreement == null) {
                softwareAgreement = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }
            if (privacyAgreement == null) {
                privacyAgreement = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }
            if (maskedPhone == null && this.account != null) {
                maskedPhone = "《" + this.account.getAgreementName() + "》";
            }
            // The software and privacy labels open fixed terms pages. The bracketed agreement name
            // opens the account's own agreement URL. equalsNullSafe keeps a null label from
            // matching a non-null linkText.
            if (StringUtils2.equalsNullSafe(softwareAgreement, linkText)) {
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                // Each page opens by posting MSG_OPEN_WEB_WINDOW with a WebWindowParams that
                // carries the URL and the default source type.
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            } else if (StringUtils2.equalsNullSafe(privacyAgreement, linkText)) {
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            } else if (StringUtils2.equalsNullSafe(maskedPhone, linkText)) {
                // With no account or an empty agreement URL nothing opens, but the dialog is still
                // cancelled below.
                if (this.account != null && !TextUtils.isEmpty(this.account.getAgreementUrl())) {
                    WebWindowParams params = new WebWindowParams();
                    // The extra query parameter is joined with & when the URL already has a query
                    // and with ? otherwise. For example, a URL containing ?a=1 gets &uc_biz_str=…,
                    // and one with no ? gets ?uc_biz_str=….
                    String suffix = this.account.getAgreementUrl().contains("?") ? "&" : "?";
                    params.channel = this.account.getAgreementUrl() + suffix + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                }
            }
            // Any agreement click cancels the dialog, so the cancel listener replies, and the
            // dismiss listener then clears agreementDialog.
            if (agreementDialog != null) {
                agreementDialog.cancel();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super is not called, so ClickableSpan's default link color and underline are not
            // applied. The color comes from the ForegroundColorSpan set in applyAgreementSpan.
            ds.setFakeBoldText(true);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Dispatches on the method name sent from Flutter. Every login case first sends
        // MSG_SET_LOGIN_DIALOG_CONFIG with showing false and a DEFAULT/MSG/HISTORY_ACCOUNT
        // AccountDefine, then starts its flow, then logs LOGIN_EVENT built from the same
        // AccountDefine values.
        switch (call.method) {
            case "qqLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                // Each login case attaches its own success action class. The mask-phone case
                // attaches none.
                config.setAction(new LoginSuccessToastTask());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                // The login is started on the top activity from ActivityTracker, with a null last
                // argument.
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.QQ, null);
                // The stat event uses AccountDefine.LoginType, a separate constant from the
                // ILoginWays.LoginType passed to startLogin.
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.QQ, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Same steps as the case above, with its own success action and login type pair.
            case "wechatLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask5());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.WECHAT, null);
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.WE_CHAT, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Same steps again, with the DINGTALK login type and DING_TALK stat type.
            case "dingdingLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask4());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.DINGTALK, null);
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.DING_TALK, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Same steps, with the WEIBO login type and WEI_BO stat type.
            case "weiboLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask2());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.WEIBO, null);
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.WEI_BO, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Same steps, starting the TAOBAO login type and logging TAO_BAO.
            case "jaltaLorWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask7());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.TAOBAO, null);
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.TAO_BAO, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Unlike the other login cases, this one opens the phone login page through a message
            // instead of LoginDialogHelper.
            case "smsLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask6());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                // Argument list for MSG_OPEN_PHONE_LOGIN: the string "2" followed by false. It is
                // sent with sendMessageSync, whereas the config above is sent with sendMessage.
                ArrayList<Object> params = new ArrayList<>();
                params.add("2");
                params.add(false);
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_PHONE_LOGIN, 0, 0, params);

                // Logged as OTHER_PHONE, which is distinct from the PHONE type used by the
                // mask-phone case.
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.OTHER_PHONE, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            // Same steps as the other login cases, with the ALIPAY type on both sides.
            case "alipayLoginWithoutCheckAgreement": {
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                config.setAction(new LoginSuccessToastTask3());
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                LoginDialogHelper.startLogin(ActivityTracker.getInstance().getTopActivity(), ILoginWays.LoginType.ALIPAY, null);
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.ALIPAY, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            case "maskPhoneLoginWithoutCheckAgreement": {
                // An empty map handed to LoginResultCallback together with the Flutter result, so
                // the reply to this call depends on that callback.
                HashMap<String, Object> kvsIStatEventMap = new HashMap<>();
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT));
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.sendMessage(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, config);
                // The phone token request runs through AccountManager. The stat event below is
                // logged right after the request is made.
                AccountManager.getInstance().fetchPhoneToken(new LoginResultCallback(kvsIStatEventMap,  result));
                StatAgent.trackEvent(LoginStatKeys.LOGIN_EVENT, LoginStatKeys.buildLoginParams(AccountDefine.LoginType.PHONE, new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY_ACCOUNT, AccountDefine.BindEntry.HISTORY_ACCOUNT)));
                break;
            }
            case "popupDialog": {
                // call.argument gives null for a missing key, so absent title, content or button
                // texts reach the dialog as null.
                String title = call.argument("title");
                String content = call.argument("content");
                String confirm = call.argument("yes");
                String cancel = call.argument("no");
                // Completes the Flutter result with the Boolean that the click listener passes in.
                ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                        result.success(aBoolean);
                    }
                };
                ProDialog3 mProDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                mProDialog.setTitleText(title);
                mProDialog.setContentText(content);
                mProDialog.setButtonTexts(confirm, cancel);
                mProDialog.setDialogType(1);
                // Only a click listener is set here, and it wraps valueCallback in
                // NullSafeDialogResultListener.
                mProDialog.setOnClickListener(new NullSafeDialogResultListener(valueCallback));
                mProDialog.show();
                break;
            }
            case "checkAgreement": {

                // isMaskPhone is true only when the argument equals the string "1". A missing
                // argument or any other value gives false.
                boolean isMaskPhone = StringUtils2.equalsNullSafe(call.argument("isMaskPhone"), "1");
                ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                        result.success(aBoolean);
                    }
                };
                // The auth SDK is initialized first. PhoneLoginCallback gets this handler, the
                // flag and the callback that completes the Flutter result with a Boolean.
                AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(), new PhoneLoginCallback(this, isMaskPhone, valueCallback));
                break;
            }
            case "clearLoginHistoryByUtdid":
                // Login history is cleared through AccountManager, and
                // FlutterBooleanResultCallback is given the Flutter result for the reply.
                AccountManager.getInstance().clearLoginHistoryByUtdid(new FlutterBooleanResultCallback(result));
                break;
        }
    }


}
