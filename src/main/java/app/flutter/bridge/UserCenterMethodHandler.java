/*
 * Answers the Flutter "actionEvent" method by branching on its "type" argument. Login types open a
 * consent dialog with clickable agreement keywords, and phone-number types fetch or reuse carrier
 * authentication data. Other types toggle night or incognito mode, open app pages, check
 * screen-lock security or start a biometric prompt. Carrier data in authInfo, phoneNumber,
 * carrierCode and vendorUrl is filled by the constructor's SDK callback and again by
 * onPhoneAuthResult, then read by the cache branch, the dialog and AgreementClickSpan.
 * agreementDialog holds the open dialog so that a keyword click can dismiss it.
 */
package app.flutter.bridge;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.zalbetro.SecureModeChecker;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.usercenter.UserCenterLoginStats;
import app.util5.StringUtils2;

import incognito.IncognitoHelper;
import settings.SettingsManager;
import stats.IncognitoStatReporter;
import constants.AppConstants;
import app.prefs6.SettingsSync;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class UserCenterMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * This stays null until an SDK callback delivers a non-null PhoneAuthInfo.
     */
    private PhoneAuthInfo authInfo;
    private String phoneNumber;
    private String carrierCode;
    /**
     * Holds the dialog most recently shown by showLoginAgreementDialog; its dismiss listener sets
     * it to null, and AgreementClickSpan dismisses it after a keyword click.
     */
    private ProDialog3 agreementDialog;
    /**
     * Holds the carrier agreement URL with the uc_biz_str parameter appended, and keeps its last
     * value when a later PhoneAuthInfo has an empty agreement URL.
     */
    private String vendorUrl;

    // 协议缓存
    private String softwareAgreementText;
    /**
     * Filled lazily from resources by showLoginAgreementDialog or AgreementClickSpan, whichever
     * runs first.
     */
    private String privacyAgreementText;
    private String agreementTitle;          // 运营商协议标题，动态获取

    /**
     * May be null if the system service is unavailable, which is why isDeviceSupported checks it
     * before use.
     */
    private final KeyguardManager keyguardManager;

    /**
     * Starts SDK initialization at construction so the cached phone fields can already be set when
     * getMaskPhoneCache runs. A null PhoneAuthInfo leaves every field unchanged.
     */
    public UserCenterMethodHandler() {
        AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(), authInfo -> {
            if (authInfo != null) {
                phoneNumber = authInfo.getPhoneNumber();
                carrierCode = authInfo.getVendor();
                this.authInfo = authInfo;
                if (!TextUtils.isEmpty(authInfo.getAgreementUrl())) {
                    // The parameter is joined with "&" when the agreement URL already has a query
                    // string and with "?" otherwise, giving either ...?uc_biz_str=... or
                    // ...&uc_biz_str=....
                    vendorUrl = authInfo.getAgreementUrl() + (authInfo.getAgreementUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                }
            }
        });
        this.keyguardManager = (KeyguardManager) AppContextHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    // 首次开启无痕模式时，确认对话框后开启无痕
    public static void onIncognitoConfirmed(UserCenterMethodHandler handler, String source,
                                                  MethodChannel.Result result, DialogInterface dialog) {
        // Takes the same steps as the direct enable path of the stealth branch, plus clearing the
        // first-use flag.
        IncognitoHelper.getInstance().enable();
        Boolean enabled = Boolean.TRUE;
        handler.notifyIncognitoChanged(enabled);
        // With the flag false, later stealth toggles skip the first-use dialog and enable
        // directly.
        SettingsManager.getInstance().setBoolean("setting_no_footmark_mode_first_time", false);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.enable_incognito_tip), Toast.LENGTH_SHORT);
        IncognitoStatReporter.reportSwitch(true, source);
        result.success(enabled);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only "actionEvent" is handled, and other method names fall through without calling
        // result.
        if ("actionEvent".equals(call.method)) {
            final Map resultMap = new HashMap();
            String type = (String) call.argument("type");
            // A missing or empty type replies at once with success "0".
            if (TextUtils.isEmpty(type)) {
                resultMap.put("success", "0");
                result.success(resultMap);
            } else {
                switch (type) {
                    case "wechatLogin":
                        // The integer picks the statistics label and whether the carrier agreement
                        // title can appear: 0 is phone, 1 is wechat and 2 is alipay.
                        showLoginAgreementDialog(1, new WechatLoginCallback());
                        break;
                    case "alipayLogin":
                        showLoginAgreementDialog(2, new AlipayLoginCallback());
                        break;
                    case "maskPhoneLogin":
                        // Only the phone-login callback receives resultMap and result; the WeChat
                        // and Alipay callbacks are built without them.
                        showLoginAgreementDialog(0, new MaskPhoneLoginCallback(resultMap, result));
                        break;
                    case "getMaskPhone":
                        // Re-runs SDK initialization instead of reading the cache, and
                        // onPhoneAuthResult builds the reply from the PhoneAuthInfo that the SDK
                        // delivers.
                        AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(), authInfo -> {
                            onPhoneAuthResult(this, resultMap, result, authInfo);
                        });
                        break;
                    case "getMaskPhoneCache":
                        // Needs both a phone number and a carrier code from an earlier SDK
                        // callback; otherwise it replies success "0" without contacting the SDK.
                        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(carrierCode)) {
                            resultMap.put("success", "0");
                        } else {
                            resultMap.put("success", "1");
                            resultMap.put("number", phoneNumber);
                            resultMap.put("vendorUrl", vendorUrl);
                            // Carrier codes map to type "1", "2" or "3"; any other code leaves
                            // "type" out of the map while success stays "1".
                            if ("CMCC".equals(carrierCode)) {
                                resultMap.put("type", "1");
                            } else if ("CUCC".equals(carrierCode)) {
                                resultMap.put("type", "2");
                            } else if ("CTCC".equals(carrierCode)) {
                                resultMap.put("type", "3");
                            }
                        }
                        result.success(resultMap);
                        break;
                    case "download":
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DOWNLOAD, 0, 0, 1);
                        break;
                    case "bookmark":
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_BOOKMARK, 0, 0, 0);
                        break;
                    case "toolbox":
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_TOOLBOX, 6);
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.TOOLBOX_OPENED);
                        break;
                    case "setting":
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SETTINGS);
                        String launchUrl = AppConstants.SETTINGS_PAGE;
                        Logger2.log(launchUrl);
                        SettingsSync.getInstance().add(launchUrl);
                        break;
                    case "night":
                        // On API 29 and above the system night-mode notification is sent with 1,
                        // and older versions toggle a stored flag instead.
                        if (Build.VERSION.SDK_INT > 28) {
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.SYSTEM_NIGHT_MODE, 1);
                        } else {
                            // The stored flag is flipped and a change notification is posted. An
                            // absent key reads as false, so the first toggle stores true.
                            boolean nightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
                            SettingsManager.getInstance().setBoolean("setting_night_mode_default_close", !nightMode);
                            EventDispatcher2.getInstance().postNotification(NotificationIds.NIGHT_MODE_CHANGED);
                        }
                        break;
                    case "stealth":
                        // Each direction first asks SecureModeChecker, passing false when
                        // disabling and true when enabling. A blocked result replies false and
                        // leaves incognito as it was.
                        if (IncognitoHelper.getInstance().isEnabled()) {
                            if (SecureModeChecker.getInstance().checkBlocked(false)) {
                                result.success(false);
                            } else {
                                IncognitoHelper.getInstance().disable();
                                notifyIncognitoChanged(false);
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.disable_incognito_tip), Toast.LENGTH_SHORT);
                                result.success(true);
                                IncognitoStatReporter.reportSwitch(false, "user_center");
                            }
                        } else {
                            if (SecureModeChecker.getInstance().checkBlocked(true)) {
                                result.success(false);
                                return;
                            }
                            // An unset first-use flag reads as true and shows the dialog;
                            // onIncognitoConfirmed sets it to false.
                            boolean isIncognitoFirstUsed = SettingsManager.getInstance().getBoolean("setting_no_footmark_mode_first_time", true);
                            if (isIncognitoFirstUsed) {
                                // No reply is sent here, because the result is handed to
                                // IncognitoEnableCallback with the source "user_center".
                                IncognitoHelper.getInstance().showFirstUseDialog(AppContextHolder.getContext(), new IncognitoEnableCallback(this, "user_center", result));
                            } else {
                                // Takes the same steps as onIncognitoConfirmed except clearing the
                                // first-use flag, which is already false on this path.
                                IncognitoHelper.getInstance().enable();
                                notifyIncognitoChanged(true);
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.enable_incognito_tip), Toast.LENGTH_SHORT);
                                IncognitoStatReporter.reportSwitch(true, "user_center");
                                result.success(true);
                            }
                        }
                        break;
                    case "webviewRefresh":
                        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_webviewRefresh", new JSONObject());
                        break;
                    case "isDeviceSupported":
                        // Short-circuit order matters: isDeviceSecure exists only from API 23 (M),
                        // so the version check must come first, and a null keyguardManager replies
                        // false.
                        result.success(keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyguardManager.isDeviceSecure());
                        break;
                    case "screenSaverAuth":
                        // 屏保身份验证
                        String title = (String) call.argument("title");
                        String subtitle = (String) call.argument("subtitle");
                        // 如果没有传递，使用默认值
                        if (TextUtils.isEmpty(title)) {
                            // An empty or missing title or subtitle is replaced by a built-in
                            // default.
                            title = "身份验证";
                        }
                        if (TextUtils.isEmpty(subtitle)) {
                            subtitle = "请通过身份验证以使用本功能";
                        }
                        final String finalTitle = title;
                        final String finalSubtitle = subtitle;
                        // The main executor makes BiometricPrompt deliver its callbacks on the
                        // main thread. The Flutter result goes to BiometricAuthCallback, so this
                        // branch sends no reply itself.
                        Executor newExecutor = ContextCompat.getMainExecutor(AppContextHolder.getContext());
                        // AppContextHolder must return a FragmentActivity here; otherwise the cast
                        // throws ClassCastException.
                        BiometricPrompt myBiometricPrompt = new BiometricPrompt((FragmentActivity) AppContextHolder.getContext(), newExecutor, new BiometricAuthCallback(this, result));
                        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                        builder.setTitle(finalTitle);
                        builder.setSubtitle(finalSubtitle);

                        // Allowing DEVICE_CREDENTIAL lets the user fall back to the screen-lock
                        // PIN, pattern or password. It is also why no negative button text is set,
                        // since androidx rejects one when device credentials are allowed.
                        int authFlags = BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
                        builder.setAllowedAuthenticators(authFlags);

                        BiometricPrompt.PromptInfo promptInfo = builder.build();
                        myBiometricPrompt.authenticate(promptInfo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Updates the handler's cached carrier fields from a fresh PhoneAuthInfo and fills resultMap
     * as the cache branch does, except that success depends only on the phone number. A null
     * authInfo replies success "0" and leaves the cache untouched.
     */
    public static void onPhoneAuthResult(UserCenterMethodHandler handler, Map resultMap, MethodChannel.Result result, PhoneAuthInfo authInfo) {
        if (authInfo == null) {
            resultMap.put("success", "0");
            // Both replies are posted through ThreadManager.post with id 2 instead of being sent
            // from the thread that runs the SDK callback.
            ThreadManager.post(2, () -> result.success(resultMap));
        } else {
            handler.authInfo = authInfo;
            handler.phoneNumber = authInfo.getPhoneNumber();
            handler.carrierCode = authInfo.getVendor();
            // 拼接运营商协议URL
            if (!TextUtils.isEmpty(authInfo.getAgreementUrl())) {
                String lastUrl = authInfo.getAgreementUrl() + (authInfo.getAgreementUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                handler.vendorUrl = lastUrl;
            }
            // Unlike the cache branch, an empty carrier code still gives success "1", just without
            // a "type" key.
            if (!TextUtils.isEmpty(handler.phoneNumber)) {
                resultMap.put("success", "1");
                resultMap.put("number", handler.phoneNumber);
                resultMap.put("vendorUrl", handler.vendorUrl);
                if ("CMCC".equals(handler.carrierCode)) {
                    resultMap.put("type", "1");
                } else if ("CUCC".equals(handler.carrierCode)) {
                    resultMap.put("type", "2");
                } else if ("CTCC".equals(handler.carrierCode)) {
                    resultMap.put("type", "3");
                }
            } else {
                resultMap.put("success", "0");
            }
            ThreadManager.post(2, () -> result.success(resultMap));
        }
    }

    /**
     * 0-> 一键登录
     * 1->微信登录
     * 2->支付宝登录
     */
    private void showLoginAgreementDialog(int loginVendor, ValueCallback<Boolean> callback) {
        // Any loginVendor outside 0 to 2 leaves the label "" for the statistics calls.
        String strLabel = "";
        switch (loginVendor) {
            case 0:
                strLabel = "phone";
                break;
            case 1:
                strLabel = "wechat";
                break;
            case 2:
                strLabel = "alipay";
                break;
            default:
                break;
        }
        // 动态获取协议文本（带缓存）
        if (softwareAgreementText == null) {
            softwareAgreementText = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }
        if (privacyAgreementText == null) {
            privacyAgreementText = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }
        // 动态获取运营商协议标题
        if (agreementTitle == null && authInfo != null) {
            agreementTitle = "《" + authInfo.getAgreementName() + "》";
        }

        // Every call creates a new dialog and replaces the reference held in agreementDialog.
        agreementDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));

        SpannableString mSpannableTips;
        // 对于手机号一键登录，使用动态协议标题
        if (loginVendor == 0 && agreementTitle != null) {
            String dlgMsg = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) +
                    agreementTitle +
                    ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            mSpannableTips = new SpannableString(dlgMsg);
            // 将其中关键字标识
            applyAgreementSpans(dlgMsg, softwareAgreementText, mSpannableTips);
            applyAgreementSpans(dlgMsg, privacyAgreementText, mSpannableTips);
            applyAgreementSpans(dlgMsg, agreementTitle, mSpannableTips);
        } else {
            String dlgMsg = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) +
                    ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            mSpannableTips = new SpannableString(dlgMsg);
            // 将其中关键字标识
            applyAgreementSpans(dlgMsg, softwareAgreementText, mSpannableTips);
            applyAgreementSpans(dlgMsg, privacyAgreementText, mSpannableTips);
        }

        // The tips view is skipped only when the joined message is empty.
        if (!TextUtils.isEmpty(mSpannableTips)) {
            agreementDialog.showLinkTips(mSpannableTips, TextView.BufferType.SPANNABLE, 0);
        }
        LoginDialogHelper.setupDialogContainer(AppContextHolder.getContext(), agreementDialog.getContainer());
        agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        agreementDialog.setDialogType(6);
        // 监听按钮点击事件
        agreementDialog.setOnClickListener(new AgreementDialogClickListener(callback, strLabel));
        // Clearing the reference on dismiss makes AgreementClickSpan's null check skip a dialog
        // that is already closed.
        agreementDialog.setOnDismissListener(dialog -> {
            agreementDialog = null; // 在对话框关闭时，置空引用
        });
        agreementDialog.show();
        // 对话框曝光统计
        UserCenterLoginStats.reportAgreeDisplay(strLabel);
    }

    /**
     * The synchronous message carries the new state as its object and is sent before the
     * notification, which carries no state.
     */
    private void notifyIncognitoChanged(Boolean newState) {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.INCOGNITO_MODE_CHANGED, 0, 0, newState);
        EventDispatcher2.getInstance().sendNotification(NotificationIds.INCOGNITO_MODE_CHANGED);
    }

    // 协议文本标注重点
    private void applyAgreementSpans(String fullText, String fragment, SpannableString spannable) {
        // Marks every occurrence of fragment, resuming the search just past each match. For
        // example, fragment 《X》 (length 3) in ab《X》cd《X》 matches at 2 and 7, giving spans 2–5 and
        // 7–10. The fragment must be non-null and non-empty, because start advances by its length.
        int start = 0;
        while (fullText.indexOf(fragment, start) != -1) {
            int index = fullText.indexOf(fragment, start);
            start = index + fragment.length();
            // 添加点击事件
            spannable.setSpan(new AgreementClickSpan(fragment), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * As an inner class it reads and lazily fills the handler's cached agreement fields, and it
     * compares its keyword against them when clicked to choose a page.
     */
    private class AgreementClickSpan extends ClickableSpan {
        private final String keyword;

        public AgreementClickSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Fills the same caches as showLoginAgreementDialog if they are still null, so the
            // comparisons below use the texts the spans were built from.
            if (softwareAgreementText == null) {
                softwareAgreementText = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }
            if (privacyAgreementText == null) {
                privacyAgreementText = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }
            if (agreementTitle == null && authInfo != null) {
                agreementTitle = "《" + authInfo.getAgreementName() + "》";
            }
            // The first match wins, checking the software agreement, then privacy, then the
            // carrier title. A keyword that matches none opens nothing but still dismisses the
            // dialog.
            if (StringUtils2.equalsNullSafe(softwareAgreementText, keyword)) {
                // 跳转软件服务协议
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);

            } else if (StringUtils2.equalsNullSafe(privacyAgreementText, keyword)) {
                // 跳转隐私协议
                WebWindowParams params = new WebWindowParams();
                params.channel = "https://terms.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);

            } else if (StringUtils2.equalsNullSafe(agreementTitle, keyword)) {
                // 跳转运营商协议
                if (authInfo != null && !TextUtils.isEmpty(authInfo.getAgreementUrl())) {
                    WebWindowParams params = new WebWindowParams();
                    String lastUrl = authInfo.getAgreementUrl() + (authInfo.getAgreementUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                    params.channel = lastUrl;
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);

                }
            }

            // The reference is null once the dismiss listener has run, and then nothing is
            // dismissed.
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Not calling super skips ClickableSpan's default link color and underline, so the
            // keyword keeps its ForegroundColorSpan color and is drawn bold.
            ds.setFakeBoldText(true);
        }
    }
}
