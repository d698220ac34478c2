/*
 * Builds and drives a login dialog anchored to the bottom of the window. It offers phone number
 * plus SMS code entry, a shortcut row showing a phone number reported by an auth SDK, a row of
 * third-party login icons, and an agreement line whose keywords are clickable spans. The
 * constructor inflates the layout and wires listeners. setLoginConfig then adds the dialog rows,
 * icons and agreement text from CMS config and starts the auth SDK. The presenter handed in by
 * setPresenter receives most user actions, and until it is set, clicks, span taps and text changes
 * do nothing. Static helpers take the dialog as an argument so that posted tasks and callbacks can
 * reach its private fields.
 */
package com.alrivik.feature.personal.login.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.common.velreria.adapter.IVelreRiaUccAdapter;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.personal.login.IPersonalLoginPresenter;
import com.alrivik.feature.personal.login.IPersonalLoginView;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginEventReporter;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.login.model.LoginConfigCmsData;
import com.alrivik.feature.personal.login.view.ViewTooltip;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import app.privacy.PrivacyWebDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collection.CollectionUtils;
import app.countdown.TimedCountDown;
import app.sysinfo.DimenUtil;
import loginconfig.LoginLottieManager;
import app.packageinfo.PackageInfoHelper;
import presenter.BasePresenter;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.util5.StringUtils2;

/**
 * Serves as the login view, as the single TextWatcher for both edit fields, and as the page
 * identity for stats. One onClick dispatches every tap by comparing the clicked view with the
 * stored widget fields, so a view must be stored in a field before it can be matched.
 */
public class JaltaLorDialog extends BaseProDialog implements IPersonalLoginView, TextWatcher, PageIdentity {

    /**
     * Platform names used for the icon row when the CMS config supplies no third entrance
     * identifiers.
     */
    private final String[] defaultLoginTypes = LoginDialogHelper.platformNames;
    /**
     * Used twice: subtracted from the available width when sizing icon buttons, and applied as the
     * outer margin of the first and last button in the expanded row.
     */
    private final int edgeMargin = DimenUtil.dpToPx(15.0F);
    /**
     * Shared by setLoginConfig, applyPhoneAuthInfo and AgreementSpan. Each entry's text is
     * appended to the agreement line and made clickable, and its link is opened on tap.
     */
    private final List<LoginConfigCmsData.BusinessAgreement> businessAgreements = new ArrayList<>();
    /**
     * Assigned last in the constructor, so addThirdPartyButton must not run before construction
     * ends.
     */
    private final int thirdPartyButtonWidth;

    /**
     * Identifiers from the CMS third entrance list in config order, with blank ones dropped.
     * setLoginConfig appends to it without clearing.
     */
    private final List<String> thirdEntranceIds = new ArrayList<>();

    private String resendText;
    /**
     * Started by showMessage each time a code is sent; reads the resend button and label through
     * the static accessors at the end of the class.
     */
    private TimedCountDown countDownTimer;
    private IPersonalLoginPresenter presenter;
    private View rootView;
    private View phoneLayout;
    private MaterialEditText idcodeEdit;
    private TextView idcodeButton;
    /**
     * Kept so the tooltip can be closed when the icon row is rebuilt or authentication fails; the
     * anchor views it points at may be removed.
     */
    private ViewTooltip loginHistoryTooltip;

    private CheckBox agreementCheckbox;
    private TextView sendTipText;
    private TextView noRetrieveBtn;
    private TextView agreementText;
    /**
     * Both stay null until applyPhoneAuthInfo runs, so the product agreement has no span before
     * then.
     */
    private String productAgreementName;
    private String agreementLink;

    private MaterialEditText phoneEdit;
    private LinearLayout otherLoginContainer;
    private View  phoneContainer;
    private FrameLayout otherLoginLayout;

    private View historyHolder;
    private View hotkeyContainer;
    private TextView phoneNumberText;
    private ImageView editBtn;
    private TextView hotkeyBtn;
    /**
     * Each icon field stays null until addThirdPartyButton creates that platform's button, so the
     * getters and the tooltip anchor checks can see null.
     */
    private ImageView weiboIcon;
    private ImageView qqIcon;
    private ImageView taobaoIcon;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView dingdingIcon;
    private ImageView otherIcon;
    private TextView otherLoginText;
    private TextView retrieveIdcodeBtn;
    private View idcodeContainer;
    private LinearLayout loginContainer;
    /**
     * Resource strings matched against the agreement text to place clickable spans and to route
     * AgreementSpan taps.
     */
    private String softwareAgreementKeyword;
    private String privacyAgreementKeyword;
    private String agreementBottomText;
    /**
     * Rebuilt from scratch whenever the agreement text changes, because spans are only ever added,
     * never removed.
     */
    private SpannableString agreementSpannable;

    private ImageView personalPlatformIcon;
    private LinearLayout platformLoginContainer;
    private ImageView platformIcon;
    private TextView platformNameText;
    private TextView platformLoginBtn;
    private TextView quarkNameText;
    private ImageView quarkIcon;

    private AccountDefine accountDefine;

    private DialogConfig.DismissListener loginCallback;
    private IVelreRiaUccAdapter.UccCallback ucCallback;

    /**
     * Decides the first layout. When true, the platform login container shows instead of the phone
     * login, and the auth SDK start waits until the user taps otherLoginText.
     */
    private boolean taobaoInstalled;

    /**
     * Clickable span for one agreement keyword. It holds the exact text it covers and, on tap,
     * opens the page that matches that text.
     */
    private class AgreementSpan extends ClickableSpan {
        /**
         * The exact substring the span covers. onClick compares it with the keyword fields and
         * agreement texts to pick the page to open.
         */
        private String linkText;
        public AgreementSpan(String text) {
            this.linkText = text;
        }

        @Override
        public void onClick(View widget) {
            // Taps before setPresenter are ignored, even though the span is already visible.
            if (presenter == null) {
                return;
            }
            // The dismiss listener is told first, before any agreement page is opened.
            if (loginCallback != null) {
                loginCallback.onDismiss();
            }
            // Only one branch runs. Keywords are checked in the order software, privacy, product,
            // then business agreements, so a text equal to two of them opens the first.
            if (StringUtils2.equalsNullSafe(softwareAgreementKeyword, linkText)) {
                openAgreementPage("https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2", null);
            } else if (StringUtils2.equalsNullSafe(privacyAgreementKeyword, linkText)) {
                presenter.showLoading();
                openAgreementPage("https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2", null);
            } else if (StringUtils2.equalsNullSafe(productAgreementName, linkText)) {
                // Example: a link with no query gets "?uc_biz_str=…" appended, and a link that
                // already has "a=1" gets "&uc_biz_str=…". Unlike the business branch, no check is
                // made for an existing uc_biz_str.
                String agreementUrl = agreementLink;
                // 拼接参数
                if (!agreementUrl.contains("?")) {
                    agreementUrl += "?";
                } else {
                    agreementUrl += "&";
                }
                agreementUrl += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                openAgreementPage(agreementUrl, null);
            } else {
                // Picks the first non-null agreement whose text equals the tapped text, then
                // stops. If nothing matches, the tap opens nothing.
                for (LoginConfigCmsData.BusinessAgreement businessAgreement : businessAgreements) {
                    if (businessAgreement == null) continue;
                    String url = null;
                    if (TextUtils.equals(businessAgreement.text, linkText)) {
                        url = businessAgreement.link;
                    } else {
                        continue;
                    }
                    // 拼接参数
                    if (!url.contains("uc_biz_str")) {
                        if (!url.contains("?")) {
                            url += "?";
                        } else {
                            url += "&";
                        }
                        url += "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                    }
                    // Passes the agreement text as the title, so the click stat records which
                    // business agreement was opened.
                    openAgreementPage(url, businessAgreement.text);
                    break;
                }
            }
        }

        /**
         * Left empty, so the default link styling of ClickableSpan (link colour and underline) is
         * not applied. The colour and bold spans added next to each AgreementSpan decide the look.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * Only builds the views and listeners. The dialog rows, icons and config-driven text are added
     * later by setLoginConfig.
     */
    public JaltaLorDialog(Context context, IVelreRiaUccAdapter.UccCallback ucCallback, DialogConfig.DismissListener loginCallback) {
        super(context);

        this.loginCallback = loginCallback;
        this.ucCallback = ucCallback;

        softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);

        // Inflated without attaching; setLoginConfig adds it as its own dialog row.
        rootView = getLayoutInflater().inflate(R.layout.velreria_login_dialog, getCurrentRow(), false);

        hotkeyContainer = rootView.findViewById(R.id.personal_login_hotkey_container);
        phoneLayout = rootView.findViewById(R.id.personal_login_phone_layout);
        phoneContainer = rootView.findViewById(R.id.personal_login_phone_container);
        otherLoginContainer = rootView.findViewById(R.id.personal_login_other_login_container);
        loginContainer = rootView.findViewById(R.id.login_container_layout);
        otherLoginLayout = rootView.findViewById(R.id.other_login_layout);

        phoneNumberText = rootView.findViewById(R.id.personal_login_phone_number);
        editBtn = rootView.findViewById(R.id.personal_login_edit_btn);
        hotkeyBtn = rootView.findViewById(R.id.personal_login_hotkey_btn);

        historyHolder = rootView.findViewById(R.id.personal_login_history_holder);

        phoneEdit = rootView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);

        idcodeButton = rootView.findViewById(R.id.personal_login_get_idcode_btn);
        // Starts disabled. afterTextChanged enables it once the phone field holds a valid phone
        // number.
        idcodeButton.setEnabled(false);
        idcodeContainer = rootView.findViewById(R.id.personal_login_idcode_container);
        idcodeEdit = rootView.findViewById(R.id.personal_login_idcode_edit);

        idcodeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idcodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idcodeEdit.setShowClearButton(false);
        idcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idcodeEdit.setHideUnderline(true);
        idcodeEdit.setSingleLine();
        idcodeEdit.setFocusable(true);
        idcodeEdit.setFocusableInTouchMode(true);

        retrieveIdcodeBtn = rootView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipText = rootView.findViewById(R.id.personal_login_send_tip);
        noRetrieveBtn = rootView.findViewById(R.id.no_retrieve_btn);
        // The bold text is set on the Paint itself, not through a typeface.
        noRetrieveBtn.getPaint().setFakeBoldText(true);
        noRetrieveBtn.setOnClickListener(this);

        otherLoginText = rootView.findViewById(R.id.login_other_login_textView);
        platformLoginContainer = rootView.findViewById(R.id.platform_login_container);
        platformIcon = rootView.findViewById(R.id.login_platform_icon);
        quarkIcon = rootView.findViewById(R.id.quark_icon_imageView);
        platformNameText = rootView.findViewById(R.id.login_platform_name);
        quarkNameText = rootView.findViewById(R.id.quark_name_textView);
        personalPlatformIcon = rootView.findViewById(R.id.personal_platform_icon);
        platformLoginBtn = rootView.findViewById(R.id.platform_login_btn);

        // Any exception from the package lookup counts as not installed, so the normal login
        // layout is shown.
        boolean tmp;
        try {
            tmp = PackageInfoHelper.getPackageInfo("com.taobao.taobao", 1) != null;
        } catch (Exception e) {
            tmp = false;
        }
        taobaoInstalled = tmp;
        // Exactly one of the two containers is visible. The otherLoginText tap later swaps them
        // with an animation.
        if (taobaoInstalled) {
            platformLoginContainer.setVisibility(View.VISIBLE);
            platformIcon.setImageDrawable(ResourceUtil.getDrawable("platform_login_taobao.png"));
            platformNameText.setText(ResourceUtil.getString(R.string.text_platform_login_taobao));
            loginContainer.setVisibility(View.GONE);
        } else {
            platformLoginContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        }

        otherLoginText.setOnClickListener(this);
        platformLoginBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        hotkeyBtn.setOnClickListener(this);
        idcodeButton.setOnClickListener(this);
        retrieveIdcodeBtn.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        idcodeEdit.addTextChangedListener(this);
        resendText = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // Receives the dialog itself so it can reach the resend button and label through
        // getRetrieveButton and getResendText.
        countDownTimer = new PhoneCodeResendTimer(this, 60000L, 1000L);

        agreementCheckbox = rootView.findViewById(R.id.personal_login_agreement_checkbox);
        agreementCheckbox.setOnCheckedChangeListener(new CheckBoxStateListener());
        agreementText = rootView.findViewById(R.id.personal_login_agreement_text);
        // A movement method is required for the ClickableSpans in this TextView to receive taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0, 1.2F);
        agreementText.setClickable(true);

        agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementBottomText);
        // At this point only the software and privacy keywords get spans; product and business
        // agreement spans are added once their text is known.
        applyAgreementSpans(agreementBottomText, softwareAgreementKeyword, agreementSpannable);
        applyAgreementSpans(agreementBottomText, privacyAgreementKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // A highlight colour of 0 is fully transparent ARGB, so tapping a span shows no highlight
        // box.
        agreementText.setHighlightColor(0);

        // In landscape, the root is given a height equal to the device width.
        if (!ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            mRoot.getLayoutParams().height = ScreenMetrics.INSTANCE.getDeviceWidth();
        }

        initDialogAttribute();
        // Example: portrait, screen 1080 px, density 3 so edgeMargin is 45 px gives (1080 - 45) /
        // 5.5 = 188.18, truncated to 188 px per button. In landscape the 335 dp dialog width is
        // used instead of the screen width.
        thirdPartyButtonWidth = (int) (((ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)
                ? ResourceUtil.getScreenWidth() : getDialogWidth()) - edgeMargin) / 5.5F);
    }

    /**
     * Parses a response shaped as data.login_infos[] and reads login_type from the first entry
     * only. It picks the matching view as an anchor and shows a persistent "last used" tooltip
     * above it. Empty input, missing keys or an unknown type show nothing.
     */
    public static void showLoginHistoryTooltip(JaltaLorDialog loginDialog, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject data = new JSONObject(value).optJSONObject("data");
                if (data != null) {
                    JSONArray loginInfos = data.optJSONArray("login_infos");
                    if (loginInfos != null && loginInfos.length() > 0) {
                        // Only the most recent entry counts; later entries are ignored.
                        String loginType = loginInfos.optJSONObject(0).optString("login_type");
                        View anchorView = null;
                        // A phone auth history only anchors when the shortcut row is visible. For
                        // the icons, a null field means that platform's button is not in the row,
                        // so no tooltip is shown for it.
                        if (loginType.equals("MOBILE_AUTH") && loginDialog.hotkeyContainer.getVisibility() == View.VISIBLE) {
                            anchorView = loginDialog.historyHolder;
                        }
                        if (loginType.equals("WECHAT") && loginDialog.wechatIcon != null) {
                            anchorView = loginDialog.wechatIcon;
                        }
                        if (loginType.equals("QQ") && loginDialog.qqIcon != null) {
                            anchorView = loginDialog.qqIcon;
                        }
                        if (loginType.equals("TAOBAO") && loginDialog.taobaoIcon != null) {
                            anchorView = loginDialog.taobaoIcon;
                        }
                        if (loginType.equals("ALIPAY") && loginDialog.alipayIcon != null) {
                            anchorView = loginDialog.alipayIcon;
                        }
                        if (loginType.equals("WEIBO") && loginDialog.weiboIcon != null) {
                            anchorView = loginDialog.weiboIcon;
                        }
                        if (loginType.equals("DINGDING") && loginDialog.dingdingIcon != null) {
                            anchorView = loginDialog.dingdingIcon;
                        }
                        // The type strings differ, so at most one of the checks above can set the
                        // anchor.
                        if (anchorView != null) {
                            int bgColor = ResourceUtil.getColor("login_history_tag_bg_color");
                            int textColor = ResourceUtil.getColor("login_history_tag_text_color");
                            ViewTooltip tooltip = ViewTooltip.on(loginDialog.getActivity(), loginDialog.otherLoginLayout, anchorView);
                            tooltip.color(bgColor);
                            tooltip.textColor(textColor);
                            tooltip.textSize(0, DimenUtil.dpToPx(8.0f));
                            tooltip.typeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            tooltip.arrowWidth(DimenUtil.dpToPx(4.0f));
                            tooltip.arrowHeight(DimenUtil.dpToPx(4.0f));
                            tooltip.corner(DimenUtil.dpToPx(8.0f));
                            tooltip.padding(
                                    DimenUtil.dpToPx(8.0f),
                                    DimenUtil.dpToPx(4.0f),
                                    DimenUtil.dpToPx(8.0f),
                                    DimenUtil.dpToPx(6.0f)
                            );
                            tooltip.position(ViewTooltip.Position.TOP);
                            tooltip.align(ViewTooltip.ALIGN.CENTER);
                            tooltip.text(ResourceUtil.getString(R.string.personal_page_login_history));
                            // Neither timeout nor tap hides it; it stays until close() is called
                            // from the icon rebuild or from a failed authentication.
                            tooltip.autoHide(false, 0L);
                            tooltip.clickToHide(false);
                            // Stored before show() so that later paths can close this exact
                            // instance.
                            loginDialog.loginHistoryTooltip = tooltip;
                            tooltip.show();
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Posts a LoginTaskRunnable built for this dialog through ThreadManager.
     */
    static void postLoginHistoryTask(JaltaLorDialog loginDialog) {
        ThreadManager.post(2, new LoginTaskRunnable(loginDialog));
    }

    /**
     * Fetches the history asynchronously and hands the raw string to showLoginHistoryTooltip.
     */
    static void showLoginHistory(JaltaLorDialog loginDialog) {
        AccountManager.getInstance().fetchLoginHistory((value) -> {
            showLoginHistoryTooltip(loginDialog, value);
        });
    }

    /**
     * The UI update is posted, while the display stat is recorded at once, before that update
     * runs.
     */
    void getPhoneNumberSuc(final PhoneAuthInfo authInfo) {
        ThreadManager.post(2, () -> applyPhoneAuthInfo(JaltaLorDialog.this, authInfo));
        StatAgent.trackSimpleEventWithMap(LoginStatKeys.EVENT_PHONE_DISPLAY, LoginStatKeys.buildBaseMap(accountDefine));
    }

    /**
     * Called when the auth SDK has a phone number. It shows the shortcut row, stores the provider
     * agreement and rebuilds the whole agreement line so the new product agreement is clickable,
     * then refetches login history because the shortcut row can now anchor a tooltip.
     */
    public static void applyPhoneAuthInfo(JaltaLorDialog loginDialog, PhoneAuthInfo authInfo) {
        if (loginDialog.presenter != null) {
            loginDialog.presenter.showQrCode();
        }
        loginDialog.hotkeyContainer.setVisibility(View.VISIBLE);
        String phone = authInfo.getPhoneNumber();
        // Wrapped in the 《》 brackets so that the exact same string is appended to the text,
        // matched by applyAgreementSpans and compared in AgreementSpan.
        loginDialog.productAgreementName = "《" + authInfo.getProtocolName() + "》";
        loginDialog.agreementLink = authInfo.getProtocolUrl();
        loginDialog.phoneNumberText.setText(phone);

        // Rebuilt from the base resource string rather than appended to the current text, so
        // repeated calls do not duplicate agreement names.
        loginDialog.agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        loginDialog.agreementBottomText += loginDialog.productAgreementName;
        List<LoginConfigCmsData.BusinessAgreement> local = loginDialog.businessAgreements;
        // Example: base text B, product "《P》" and two agreements with texts T1 and T2 give
        // B《P》T1T2. Null entries and empty texts are skipped.
        if (!local.isEmpty()) {
            StringBuilder tmp = new StringBuilder();
            tmp.append(loginDialog.agreementBottomText);
            for (LoginConfigCmsData.BusinessAgreement businessAgreement : local) {
                if (businessAgreement == null) continue;
                if (!TextUtils.isEmpty(businessAgreement.text)) {
                    tmp.append(businessAgreement.text);
                }
            }
            loginDialog.agreementBottomText = tmp.toString();
        }
        // A new SpannableString is created because the old one was built from shorter text and its
        // spans would no longer line up.
        loginDialog.agreementSpannable = new SpannableString(loginDialog.agreementBottomText);
        loginDialog.applyAgreementSpans(loginDialog.agreementBottomText,
                loginDialog.softwareAgreementKeyword, loginDialog.agreementSpannable);
        loginDialog.applyAgreementSpans(loginDialog.agreementBottomText,
                loginDialog.privacyAgreementKeyword, loginDialog.agreementSpannable);
        loginDialog.applyAgreementSpans(loginDialog.agreementBottomText,
                loginDialog.productAgreementName, loginDialog.agreementSpannable);

        for (LoginConfigCmsData.BusinessAgreement businessAgreement : local) {
            if (businessAgreement == null) continue;
            if (!TextUtils.isEmpty(businessAgreement.text)) {
                loginDialog.applyAgreementSpans(loginDialog.agreementBottomText,
                        businessAgreement.text, loginDialog.agreementSpannable);
            }
        }

        loginDialog.agreementText.setText(loginDialog.agreementSpannable, TextView.BufferType.SPANNABLE);

        // The tooltip is requested again here since the history might now point at the shortcut
        // row shown above.
        AccountManager.getInstance().fetchLoginHistory((value) -> {
            showLoginHistoryTooltip(loginDialog, value);
        });
    }

    /**
     * Failure closes any history tooltip and posts a LoginTaskRunnable; success closes the dialog.
     * A null isSuccess throws on unboxing.
     */
    public static void onAuthFinished(JaltaLorDialog loginDialog, Boolean isSuccess) {
        if (!isSuccess) {
            if (loginDialog.loginHistoryTooltip != null) {
                loginDialog.loginHistoryTooltip.close();
            }
            ThreadManager.post(2, new LoginTaskRunnable(loginDialog));
        } else {
            loginDialog.dismiss();
        }
    }

    /**
     * Inflates one icon-plus-label button, keeps the icon in the field for its platform so onClick
     * and the getters can find it, and appends it to otherLoginContainer. Calling it again for the
     * same platform replaces the field with the newer icon.
     */
    private void addThirdPartyButton(String platform, int marginStart, int marginEnd) {
        View view = getLayoutInflater().inflate(R.layout.personal_login_thirdparty_login_btn, getCurrentRow(), false);
        ImageView icon = view.findViewById(R.id.personal_login_thirdparty_icon);
        TextView name = view.findViewById(R.id.personal_login_thirdparty_name);
        // Every button gets the same fixed width computed in the constructor, so about five and a
        // half fit across.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.thirdPartyButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = marginStart;
        lp.rightMargin = marginEnd;

        String nameText = null;
        // A platform string with no case still adds a button, but its icon has no image and no
        // click listener, and its label text is null.
        switch (platform) {
            case "alipay":
                alipayIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_alipay.png"));
                alipayIcon.setOnClickListener(this);
                nameText = "支付宝";
                break;
            case "taobao":
                taobaoIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_taobao.png"));
                taobaoIcon.setOnClickListener(this);
                nameText = "淘宝";
                break;
            case "wechat":
                wechatIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_wechat.png"));
                wechatIcon.setOnClickListener(this);
                nameText = "微信登录";
                break;
            case "qq":
                qqIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_qq.png"));
                qqIcon.setOnClickListener(this);
                nameText = "QQ登录";
                break;
            case "other":
                otherIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_other.png"));
                otherIcon.setOnClickListener(this);
                nameText = "更多";
                break;
            case "weibo":
                weiboIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_weibo.png"));
                weiboIcon.setOnClickListener(this);
                nameText = "微博";
                break;
            case "dingding":
                dingdingIcon = icon;
                icon.setImageDrawable(ResourceUtil.getDrawable("personal_login_dingtalk.png"));
                dingdingIcon.setOnClickListener(this);
                nameText = "钉钉";
                break;
        }

        // The icon is forced to 36 dp square regardless of its layout file.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        icon.setLayoutParams(iconLayoutParams);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f));
        name.setTextColor(ResourceUtil.getColor("login_edit_text_gray_color"));
        name.setText(nameText);
        otherLoginContainer.addView(view, lp);
    }

    /**
     * Runs the callback only when the box is checked, and then always with true. Otherwise it
     * shows a toast and the callback never runs, so the value checks in the onClick lambdas always
     * see true.
     */
    private void requireAgreementChecked(ValueCallback<Boolean> callback) {
        if (!agreementCheckbox.isChecked()) {
            ToastManager.getInstance().showToast("请勾选用户协议", 1);
            return;
        }
        callback.onReceiveValue(true);
    }

    /**
     * Marks every occurrence of the keyword with a click span, a colour span and a bold span. Each
     * search resumes after the previous match, so matches never overlap. Example: content
     * "x《A》y《A》" and keyword "《A》" give two spans, at 1..4 and at 5..8.
     */
    private void applyAgreementSpans(String content, String agreementKeyword, SpannableString agreementSpannable) {
        int keywordStart = 0;
        while (content.indexOf(agreementKeyword, keywordStart) != -1) {
            int index = content.indexOf(agreementKeyword, keywordStart);
            keywordStart = index + agreementKeyword.length();
            agreementSpannable.setSpan(new AgreementSpan(agreementKeyword), index, keywordStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), index, keywordStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpannable.setSpan(new StyleSpan(Typeface.BOLD), index, keywordStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds the dialog body in order: a title row, a 30 dp spacer row, the inflated layout row,
     * the icon row, the agreement line, and finally the auth SDK start when the package check
     * failed. CMS values override the default title, the shortcut button text, the icon list and
     * the extra agreements.
     */
    public void setLoginConfig(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
        LoginConfigCmsData loginConfigCmsData = LoginLottieManager.getInstance().getLoginConfig(this.accountDefine);
        String title = "登录夸克后可优惠下单";
        if (loginConfigCmsData != null && StringUtils2.isNotBlank(loginConfigCmsData.title)) {
            title = loginConfigCmsData.title;
        }
        // The default title is used when there is no config or its title is blank.
        this.addNewRow(17).addTitle(title);

        String authLoginText = "";
        if (loginConfigCmsData != null && !TextUtils.isEmpty(loginConfigCmsData.authLoginText)) {
            authLoginText = loginConfigCmsData.authLoginText;
        }
        if (!TextUtils.isEmpty(authLoginText)) {
            hotkeyBtn.setText(authLoginText);
        }
        // Only entries with a non-empty identifier are kept, so a blank entry does not take a
        // button slot.
        if (loginConfigCmsData != null &&
                loginConfigCmsData.thirdEntranceList != null &&
                !loginConfigCmsData.thirdEntranceList.isEmpty()) {
            for (int i = 0; i < loginConfigCmsData.thirdEntranceList.size(); i++) {
                if (!TextUtils.isEmpty(loginConfigCmsData.thirdEntranceList.get(i).identifier)) {
                    thirdEntranceIds.add(loginConfigCmsData.thirdEntranceList.get(i).identifier);
                }
            }
        }
        // A blank 30 dp view is used as vertical spacing between the title and the form.
        ProDialog4 row = addNewRow();
        row.addView(new View(getContext()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(30f)
        ));

        // The inflated root becomes the form row; every widget looked up in the constructor lives
        // inside it.
        this.addNewRow().addView(this.rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Without config, the first two default platforms are shown, plus a "more" button when
        // there are more than three defaults. Example: five defaults give two icons and "more";
        // three defaults give just two icons.
        if (thirdEntranceIds.isEmpty()) {
            for (int i = 0; i < Math.min(defaultLoginTypes.length, 2); i++) {
                addThirdPartyButton(defaultLoginTypes[i], 0, 0);
            }
            if (defaultLoginTypes.length > 3) {
                addThirdPartyButton("other", 0, 0);
            }
        } else { //控制最多三个按钮
            // At most three slots. Once there are more than two identifiers, the last slot becomes
            // "more". Example: 2 ids show both; 3 or 5 ids show ids 0 and 1 followed by "more"; 1
            // id shows only itself.
            int buttonCount = Math.min(thirdEntranceIds.size(), 3);
            for (int i = 0; i < buttonCount; i++) {
                if (i == buttonCount - 1 && thirdEntranceIds.size() > 2) {
                    addThirdPartyButton("other", 0, 0);
                } else {
                    addThirdPartyButton(thirdEntranceIds.get(i), 0, 0);
                }
            }
        }

        // 自定义协议
        this.agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        // The stored list is replaced only when the config has a non-empty agreement list;
        // otherwise it keeps its earlier contents.
        List<LoginConfigCmsData.BusinessAgreement> local = businessAgreements;
        if (loginConfigCmsData != null && !CollectionUtils.isEmpty(loginConfigCmsData.businessAgreementList)) {
            local.clear();
            local.addAll(loginConfigCmsData.businessAgreementList);
            StringBuilder tmp = new StringBuilder();
            tmp.append(this.agreementBottomText);
            for (LoginConfigCmsData.BusinessAgreement businessAgreement : local) {
                if (businessAgreement == null) continue;
                if (!TextUtils.isEmpty(businessAgreement.text)) {
                    tmp.append(businessAgreement.text);
                }
            }
            this.agreementBottomText = tmp.toString();
        }

        // Unlike applyPhoneAuthInfo, no product agreement is included here, so that span only
        // appears after the auth SDK reports a number.
        this.agreementSpannable = new SpannableString(this.agreementBottomText);
        this.applyAgreementSpans(this.agreementBottomText, this.softwareAgreementKeyword, this.agreementSpannable);
        this.applyAgreementSpans(this.agreementBottomText, this.privacyAgreementKeyword, this.agreementSpannable);
        for (LoginConfigCmsData.BusinessAgreement businessAgreement : local) {
            if (businessAgreement == null) continue;
            if (!TextUtils.isEmpty(businessAgreement.text)) {
                this.applyAgreementSpans(this.agreementBottomText, businessAgreement.text, this.agreementSpannable);
            }
        }
        this.agreementText.setText(this.agreementSpannable, TextView.BufferType.SPANNABLE);
        this.agreementText.setHighlightColor(0);

        // With the platform login showing, the SDK start is deferred to the end of the
        // otherLoginText animation.
        if (!taobaoInstalled) {
            AuthSdkInitializer.getInstance().init(this.getActivity(), new AuthSdkInitCallback(this));
        }
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Handles both fields, telling them apart by comparing the Editable with each field's own
     * buffer. Nothing happens before a presenter is set, so the code button also stays in its
     * initial state until then.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (presenter == null) {
            return;
        }
        // Submits as soon as the code reaches exactly four characters. A fifth character does not
        // resubmit, but deleting back to four does.
        if (s == idcodeEdit.getEditableText() && s.length() == 4) { //验证码都是4位
            SystemUtil.hideSoftKeyboard(idcodeEdit.getContext(), this.idcodeEdit);
            Editable editable = phoneEdit.getText();
            Editable editable2 = idcodeEdit.getText();
            presenter.onLoginResult(
                    editable != null ? editable.toString() : "",
                    editable2 != null ? editable2.toString() : ""
            );
        } else if (s == phoneEdit.getEditableText()) {
            // The background is recreated on each phone edit so its alpha matches the enabled
            // state: full colour when valid, 50% alpha otherwise.
            int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            Editable editable3 = phoneEdit.getText();
            if (StringUtils2.isPhoneNumber(editable3 != null ? editable3.toString() : "")) {
                idcodeButton.setEnabled(true);
                idcodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                idcodeButton.setEnabled(false);
                idcodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Casting the inflated view's context throws ClassCastException if that context is not an
     * Activity.
     */
    @Override
    public Activity getActivity() {
        return (Activity) rootView.getContext();
    }

    @Override
    public View getAliPayBtn() {
        return alipayIcon;
    }

    /**
     * Portrait fills the width; landscape uses a fixed 335 dp dialog.
     */
    @Override
    protected int getDialogWidth() {
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            return DimenUtil.dpToPx(335);
        }
    }

    @Override
    public View getGetIdcodeBtn() {
        return idcodeButton;
    }

    @Override
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override
    public View getQQBtn() {
        return qqIcon;
    }

    @Override
    public View getRetrieveIdcodeBtn() {
        return retrieveIdcodeBtn;
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12518198");
    }

    @Override
    public View getTaoBaoBtn() {
        return taobaoIcon;
    }

    @Override
    public View getWeiboBtn() {
        return weiboIcon;
    }

    @Override
    public View getWeixinBtn() {
        return wechatIcon;
    }

    /**
     * Dispatches on view identity. Most login actions go through requireAgreementChecked first;
     * the edit, expand, animate and resend taps do not.
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        // Asks the presenter to show the login items with the fixed parameters "2" and false.
        if (v == editBtn) {
            ArrayList<Object> parameters = new ArrayList<>();
            parameters.add("2");
            parameters.add(Boolean.FALSE);
            presenter.showLoginItems(parameters);
        } else if (v == hotkeyBtn) {

            // The presenter's checkAgreement callback result is passed to onAuthFinished, which
            // closes the dialog on success or resets the history on failure.
            requireAgreementChecked((value) -> {
                if (value) {
                    ToastManager.getInstance().showToast("正在登录...", 1);
                    presenter.checkAgreement((isSuccess) -> {
                        onAuthFinished(JaltaLorDialog.this, isSuccess);
                    });
                }
            });
        } else if (v == otherIcon) {
            // Expands the icon row to every available platform. The old tooltip is closed first
            // because its anchor view is about to be removed.
            if (loginHistoryTooltip != null) {
                loginHistoryTooltip.close();
            }
            otherLoginContainer.removeAllViews();
            // The default list always switches the container to no gravity. Example: with six CMS
            // ids the row is left-aligned, the first button gets edgeMargin on its start and the
            // last gets it on its end.
            if (thirdEntranceIds.isEmpty()) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) otherLoginLayout.getLayoutParams();
                lp.gravity = Gravity.NO_GRAVITY;
                otherLoginLayout.setLayoutParams(lp);
                for (int i = 0; i < defaultLoginTypes.length; i++) {
                    int marginStart = i == 0 ? edgeMargin : 0;
                    int marginEnd = i == (defaultLoginTypes.length - 1) ? edgeMargin : 0;
                    addThirdPartyButton(defaultLoginTypes[i], marginStart, marginEnd);
                }
            } else {
                // Five or fewer CMS ids keep the container's layout gravity.
                if (thirdEntranceIds.size() > 5) { // 超过五个则倾向左边
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) otherLoginLayout.getLayoutParams();
                    lp.gravity = Gravity.NO_GRAVITY;
                    otherLoginLayout.setLayoutParams(lp);
                }
                for (int i = 0; i < thirdEntranceIds.size(); i++) {
                    int marginStart = i == 0 ? edgeMargin : 0;
                    int marginEnd = i == thirdEntranceIds.size() - 1 ? edgeMargin : 0;
                    addThirdPartyButton(thirdEntranceIds.get(i), marginStart, marginEnd);
                }
            }
            // Fetched again because the icons were recreated, and the tooltip must anchor to the
            // new views.
            AccountManager.getInstance().fetchLoginHistory((value) -> {
                showLoginHistoryTooltip(this, value);
            });
        } else if (v == weiboIcon){
            // Each platform icon branch runs only with the box checked, calls its presenter
            // method, and then dismisses the dialog.
            requireAgreementChecked((value) -> {
                if (value) {
                    presenter.refreshWebView();
                    dismiss();
                }
            });
        } else if (v == qqIcon){
            requireAgreementChecked((value) -> {
                if (value) {
                    presenter.onBackPressed();
                    dismiss();
                }
            });
        } else if (v == wechatIcon){
            requireAgreementChecked((value) -> {
                if (value) {
                    presenter.hideQrCode();
                    dismiss();
                }
            });
        } else if (v == taobaoIcon){
            requireAgreementChecked((value) -> {
                if (value) {
                    // For these two platforms, the dismiss listener is notified before the
                    // presenter call and before dismiss.
                    if (loginCallback != null) {
                        loginCallback.onDismiss();
                    }
                    presenter.showCaptcha();
                    dismiss();
                }
            });
        } else if (v == dingdingIcon){
            requireAgreementChecked((value) -> {
                if (value) {
                    if (loginCallback != null) {
                        loginCallback.onDismiss();
                    }
                    presenter.clearInput();
                    dismiss();
                }
            });
        } else if (v == alipayIcon){
            requireAgreementChecked((value) -> {
                if (value) {
                    presenter.showPasswordLogin();
                    dismiss();
                }
            });
        } else if (v == idcodeButton){
            // Both code buttons send the current phone text to the presenter, and an empty or null
            // field sends "".
            requireAgreementChecked((value) -> {
                if (value) {
                    if (agreementCheckbox != null) {
                        agreementCheckbox.setChecked(true);
                    }
                    Editable editable = phoneEdit.getText();
                    presenter.showNotice(editable != null ? editable.toString() : "");
                }
            });
        } else if (v == retrieveIdcodeBtn){
            requireAgreementChecked((value) -> {
                if (value) {
                    if (agreementCheckbox != null) {
                        agreementCheckbox.setChecked(true);
                    }
                    Editable editable = phoneEdit.getText();
                    presenter.showNotice(editable != null ? editable.toString() : "");
                }
            });
        } else if (v == platformLoginBtn) {
            // Platform login runs the same presenter call as taobaoIcon, but does not notify the
            // dismiss listener.
            requireAgreementChecked((value) -> {
                if (value) {
                    presenter.showCaptcha();
                    dismiss();
                }
            });
        } else if (v == otherLoginText) {
            // Over 300 ms the value runs from 1 to 0, so the login container's alpha rises from 0
            // to 1 while the platform container's falls from 1 to 0. Visibility is swapped only
            // when the animation ends.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loginContainer.setVisibility(View.VISIBLE);
                    platformLoginContainer.setVisibility(View.GONE);

                    // The auth SDK is started only after the swap, and this is the deferred start
                    // skipped by setLoginConfig.
                    AuthSdkInitializer.getInstance().init(getActivity(), new AuthSdkInitCallback(JaltaLorDialog.this));

                }
            });
            valueAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                loginContainer.setAlpha(1.0F - value);
                platformLoginContainer.setAlpha(value);
            });
            valueAnimator.setDuration(300L);
            valueAnimator.start();
        } else if (v == noRetrieveBtn) {
            // Requested directly through the helper, without the agreement check or the presenter.
            LoginDialogHelper.requestVerifyCode(this, phoneEdit);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reapplies every themed colour and drawable. The code button's colour depends on its current
     * enabled state, so a theme change keeps a disabled button looking disabled.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int disableBg = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        idcodeButton.setBackground(new RoundRectDrawable(radius, idcodeButton.isEnabled()
                ? ResourceUtil.getColor("default_purpleblue") : disableBg));
        idcodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        // The resend button is always painted with the disabled colour here.
        retrieveIdcodeBtn.setBackground(new RoundRectDrawable(radius, disableBg));
        retrieveIdcodeBtn.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        hotkeyBtn.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
        hotkeyBtn.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));

        phoneNumberText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        editBtn.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit.png"));
        otherLoginText.setTextColor(ResourceUtil.getColor("Text_Grey2"));

        int halfRadius = DimenUtil.dpToPx(12);
        phoneLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(halfRadius, halfRadius, halfRadius, halfRadius, ResourceUtil.getColor("OnPage_Bg_Grey2")));

        int bgColor = ResourceUtil.getColor("login_edit_text_bg_color");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(radius, bgColor));

        idcodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idcodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idcodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idcodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idcodeEdit.setBackground(new RoundRectDrawable(radius, bgColor));

        int tipRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        bgColor = ResourceUtil.getColor("default_background_white");
        sendTipText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipText.setBackground(new RoundRectDrawable(tipRadius, bgColor));

        noRetrieveBtn.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        // Removing the button drawable leaves the background image as the only checkbox graphic,
        // and this always sets the unchecked image.
        agreementCheckbox.setButtonDrawable(null);
        Drawable bitmapDrawable = ResourceUtil.getDrawable("personal_agreement_checkbox_off.png");
        agreementCheckbox.setBackground(bitmapDrawable);
        agreementText.setTextColor(ResourceUtil.getColor("Text_Black"));
        platformLoginBtn.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("Button_Blue")));
        platformLoginBtn.setTextColor(ResourceUtil.getColor("White_Constant"));
        personalPlatformIcon.setImageDrawable(ResourceUtil.getRawDrawable("personal_login_link.png"));
        platformNameText.setTextColor(ResourceUtil.getColor("Text_Black"));
        quarkNameText.setTextColor(ResourceUtil.getColor("Text_Black"));
        quarkIcon.setImageDrawable(ResourceUtil.getDrawable("personal_login_quark.png"));

        radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        bgColor = ResourceUtil.getColor("default_panel_white");
        // Only the first two corner radii are set; the last two are 0.
        ShapeDrawable drawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, 0, 0, bgColor);
        mRoot.setBackground(drawable);
    }

    /**
     * Switches from phone entry to code entry: the phone container is hidden, the code field is
     * focused, and the tip shows the prefix resource followed by the message. The resend button is
     * disabled and painted dimmed before the countdown starts.
     */
    @Override
    public void showMessage(String message) {
        phoneContainer.setVisibility(View.GONE);
        idcodeContainer.setVisibility(View.VISIBLE);
        idcodeEdit.requestFocus();
        sendTipText.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + message);
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int disableBg = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        retrieveIdcodeBtn.setBackground(new RoundRectDrawable(radius, disableBg));
        retrieveIdcodeBtn.setEnabled(false);
        countDownTimer.start();
        LoginEventReporter.report(false);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = (IPersonalLoginPresenter) basePresenter;
    }

    /**
     * Anchors the window at the bottom and applies the push/pop window animation style.
     */
    private void initDialogAttribute() {
        Window window = getWindow();
        int resId = R.style.dialog_pushpop;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(resId);
    }

    /**
     * Shows the page in a PrivacyWebDialog and then records a click stat.
     */
    void openAgreementPage(String url, String title) {
        PrivacyWebDialog agreementDialog = new PrivacyWebDialog(this.getActivity(), url);
        agreementDialog.show();
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quark_selfcenter");
        // Null or blank titles, as passed by the software, privacy and product branches, leave
        // agreement_text out of the stat.
        if (StringUtils2.isNotBlank(title)) {
            args.put("agreement_text", title);
        }
        StatAgent.trackEventWithMap(LoginStatKeys.EVENT_AGREEMENT_CLICK, args);
    }

    /**
     * Starts the auth SDK with a callback bound to the given dialog, the same call that
     * setLoginConfig and the animation end make.
     */
    static void startAuthSdk(JaltaLorDialog loginDialog) {
        AuthSdkInitializer.getInstance().init(loginDialog.getActivity(), new AuthSdkInitCallback(loginDialog));
    }

    /**
     * Delegates in full, so it carries every effect of setLoginConfig, including adding rows.
     */
    public void setAccountDefine(AccountDefine define) {
        setLoginConfig(define);
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getRetrieveButton(JaltaLorDialog dialog) {
        return dialog.retrieveIdcodeBtn;
    }

    /**
     * Returns the resend label loaded in the constructor.
     */
    static String getResendText(JaltaLorDialog dialog) {
        return dialog.resendText;
    }
}
