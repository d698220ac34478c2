/*
 * Builds and runs a phone sign-in sheet with three parts: a one-tap row for a number supplied by
 * the auth SDK, a manual number entry that asks for an SMS code, and a row of third-party sign-in
 * icons. The constructor inflates the layout and wires listeners. renderLoginPage, also reached
 * through setAccountDefine, then lays out the title, guide art and icons from CMS config. The auth
 * SDK callback later fills the one-tap row through fillAccountInfo. Every login action first
 * passes checkAgreement, which proceeds at once when the checkbox is ticked or asks in a second
 * dialog. The agreement text, its SpannableString and the business agreement list are shared state
 * that is rebuilt together, and login history JSON places a tooltip over the last-used method.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.uc.framework.resources.ThemeTintUtils;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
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
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.materialedittext.MaterialEditText;

import cms.PelreTo;
import app.countdown.TimedCountDown;
import app.sysinfo.DimenUtil;
import fileutil.FileUtils;
import imageloader.ImageLoader;
import loginconfig.LoginLottieManager;
import presenter.BasePresenter;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import textutil.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of a presenter pair and is its own click listener and TextWatcher for both
 * input fields. Every click and text callback returns early until setPresenter has supplied the
 * presenter.
 */
public class PersonalLoginDialog extends BaseProDialog implements IPersonalLoginView, TextWatcher, PageIdentity {
    /**
     * Login entry data given to renderLoginPage. Its entry name selects the bbd and miniprogram_qk
     * layouts, and it feeds the stat maps.
     */
    private AccountDefine accountDefine;
    private CheckBox agreementCheckbox;
    private TextView agreementText;
    private ImageView alipayIcon;
    /**
     * Keywords looked up once in the constructor. highlightLink marks them in the agreement text,
     * and AgreementSpan.onClick compares its own text with them to pick what to open.
     */
    private String softwareAgreementText;
    private String privacyAgreementText;
    /**
     * Plain text of the agreement line. It must always be the exact text of agreementSpannable,
     * because span offsets are computed on this string, so every rebuild replaces both together.
     */
    private String agreementContent;
    private SpannableString agreementSpannable;
    /**
     * Protocol name wrapped in 《》 and its URL, both set by fillAccountInfo from the auth data.
     * AgreementSpan hands the URL to the presenter when the wrapped name is tapped.
     */
    private String businessName;
    private String businessUrl;
    /**
     * CMS-supplied extra agreements. Their texts are appended to agreementContent, made clickable,
     * and matched back to their links in AgreementSpan.onClick.
     */
    private List<LoginConfigCmsData.BusinessAgreement> businessAgreements;
    private TimedCountDown countDownTimer;
    private View contentView;
    private View phoneContainer;
    private View idcodeContainer;
    /**
     * Dock position string: "3" docks left, "4" docks right, anything else docks at the bottom. It
     * is read in initDialogAttribute and onThemeChange and passed on by the edit button; it must
     * not be null, because both switch on it.
     */
    private String dialogPosition;
    /**
     * Confirmation dialog created by checkAgreement. It is kept so that a tap on an agreement link
     * inside it can close it along with this dialog.
     */
    MobileBindFailureGuideDialog agreementDialog;
    /**
     * May be null. It is notified before a taobao or dingding login and before any agreement link
     * is handled.
     */
    private DialogConfig.DismissListener loginCallback;
    private View loadingView;
    private View historyHolder;
    /**
     * Night flag given by the caller, not read from the theme. It drives tinting in onThemeChange
     * and decides whether the edit button dismisses; renderLoginPage uses
     * ResourceUtil.isNightMode() instead for guide assets.
     */
    private boolean nightMode;
    private TextView phoneNumberText;
    private ImageView editButton;
    private TextView hotkeyButton;
    private TextView getIdcodeButton;
    private TextView retrieveIdcodeButton;
    private TextView sendTipText;
    private TextView noRetrieveButton;
    /**
     * Null until setPresenter. onClick, afterTextChanged and AgreementSpan.onClick do nothing
     * while it is null.
     */
    private IPersonalLoginPresenter presenter;
    /**
     * Each icon field stays null until addThirdPartyButton creates that type, and is replaced when
     * the row is rebuilt. The identity checks in onClick and the tooltip anchor therefore refer to
     * the most recently created views.
     */
    private ImageView qqIcon;
    private MaterialEditText phoneEdit;
    private MaterialEditText idcodeEdit;
    private ImageView weiboIcon;
    private ImageView wechatIcon;
    private ImageView taobaoIcon;
    private View hotkeyPhoneLayout;
    /**
     * One-tap row, made visible by fillAccountInfo. Its visibility decides whether a MOBILE_AUTH
     * history entry can anchor on historyHolder.
     */
    private View hotkeyContainer;
    private ImageView dingtalkIcon;
    /**
     * Platform list from LoginDialogHelper, used when CMS gives no third-party ids. The collapsed
     * row shows its first two entries and the expanded row shows all of them.
     */
    private final String[] defaultLoginTypes;
    /**
     * Fixed set shown for the miniprogram_qk login entry in place of the CMS list.
     */
    private String[] defaultThirdPartyTypes;
    private LinearLayout otherLoginContainer;
    private FrameLayout otherLoginLayout;
    /**
     * itemMargin is the outer margin of the first and last icon in the expanded row; itemWidth is
     * the width of every icon cell.
     */
    private final int itemMargin;
    private final int itemWidth;
    private String againVerifCodeText;
    /**
     * Login history tooltip currently shown, if any. It is hidden when the row expands or when a
     * phone login reports false.
     */
    private ViewTooltip tooltip;
    /**
     * Non-empty CMS third-party identifiers in config order. renderLoginPage fills it, and the
     * expand click reads it again.
     */
    private List<String> thirdPartyIds;
    private ImageView otherIcon;

    public PersonalLoginDialog(Context context, String dialogPosition, boolean nightMode, DialogConfig.DismissListener callback) {
        super(context);
        this.thirdPartyIds = new ArrayList<>();
        this.businessAgreements = new ArrayList<>();
        this.defaultLoginTypes = LoginDialogHelper.platformNames;
        this.defaultThirdPartyTypes = new String[]{"wechat", "qq", "weibo"};
        this.itemMargin = DimenUtil.dpToPx(15.0f);
        this.dialogPosition = dialogPosition;
        this.nightMode = nightMode;
        this.loginCallback = callback;
        this.softwareAgreementText = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        this.privacyAgreementText = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        // Inflated against the current row without attaching; renderLoginPage later adds it as a
        // row of its own.
        View inflate = getLayoutInflater().inflate(R.layout.personal_login_dialog, getCurrentRow(), false);
        this.contentView = inflate;
        this.hotkeyContainer = inflate.findViewById(R.id.personal_login_hotkey_container);
        this.hotkeyPhoneLayout = this.contentView.findViewById(R.id.personal_login_hotkey_phone_layout);
        this.phoneContainer = this.contentView.findViewById(R.id.personal_login_phone_container);
        this.otherLoginContainer = (LinearLayout) this.contentView.findViewById(R.id.personal_login_other_login_container);
        this.loadingView = this.contentView.findViewById(R.id.personal_login_loading);
        this.otherLoginLayout = (FrameLayout) this.contentView.findViewById(R.id.other_login_layout);
        this.phoneNumberText = (TextView) this.contentView.findViewById(R.id.personal_login_phone_number);
        this.editButton = (ImageView) this.contentView.findViewById(R.id.personal_login_edit_btn);
        this.hotkeyButton = (TextView) this.contentView.findViewById(R.id.personal_login_hotkey_btn);
        this.historyHolder = this.contentView.findViewById(R.id.personal_login_history_holder);
        MaterialEditText materialEditText = (MaterialEditText) this.contentView.findViewById(R.id.personal_login_phone_edit);
        this.phoneEdit = materialEditText;
        materialEditText.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        this.phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        this.phoneEdit.setShowClearButton(false);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard; the code
        // field below uses the same type.
        this.phoneEdit.setInputType(2);
        this.phoneEdit.setHideUnderline(true);
        this.phoneEdit.setSingleLine();
        this.phoneEdit.setFocusable(true);
        this.phoneEdit.setFocusableInTouchMode(true);
        TextView textView = (TextView) this.contentView.findViewById(R.id.personal_login_get_idcode_btn);
        this.getIdcodeButton = textView;
        // Stays disabled until afterTextChanged sees a valid phone number.
        textView.setEnabled(false);
        this.idcodeContainer = this.contentView.findViewById(R.id.personal_login_idcode_container);
        MaterialEditText materialEditText2 = (MaterialEditText) this.contentView.findViewById(R.id.personal_login_idcode_edit);
        this.idcodeEdit = materialEditText2;
        materialEditText2.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        this.idcodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        this.idcodeEdit.setShowClearButton(false);
        this.idcodeEdit.setInputType(2);
        this.idcodeEdit.setHideUnderline(true);
        this.idcodeEdit.setSingleLine();
        this.idcodeEdit.setFocusable(true);
        this.idcodeEdit.setFocusableInTouchMode(true);
        this.retrieveIdcodeButton = (TextView) this.contentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        this.sendTipText = (TextView) this.contentView.findViewById(R.id.personal_login_send_tip);
        this.noRetrieveButton = (TextView) this.contentView.findViewById(R.id.no_retrieve_btn);
        this.noRetrieveButton.getPaint().setFakeBoldText(true);
        // The dialog itself is the click listener for every button, and onClick tells the buttons
        // apart by identity.
        this.noRetrieveButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.hotkeyButton.setOnClickListener(this);
        this.getIdcodeButton.setOnClickListener(this);
        this.retrieveIdcodeButton.setOnClickListener(this);
        this.phoneEdit.addTextChangedListener(this);
        this.idcodeEdit.addTextChangedListener(this);
        this.againVerifCodeText = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // Resend countdown of 60000 ms with a tick every 1000 ms; showMessage starts it.
        this.countDownTimer = new EmailCodeResendTimer(this, 60000L, 1000L);
        this.agreementCheckbox = (CheckBox) this.contentView.findViewById(R.id.personal_login_agreement_checkbox);
        this.agreementCheckbox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        this.agreementText = (TextView) this.contentView.findViewById(R.id.personal_login_agreement_text);
        // LinkMovementMethod is what lets the ClickableSpans in the agreement text receive taps.
        this.agreementText.setMovementMethod(new LinkMovementMethod());
        this.agreementText.setLineSpacing(0.0f, 1.2f);
        this.agreementText.setClickable(true);
        String T = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        this.agreementContent = T;
        SpannableString spannableString = new SpannableString(T);
        this.agreementSpannable = spannableString;
        // First build of the agreement spans, from the base string only. renderLoginPage and
        // fillAccountInfo rebuild it when extra agreements or a protocol name appear.
        highlightLink(this.agreementContent, this.softwareAgreementText, spannableString);
        highlightLink(this.agreementContent, this.privacyAgreementText, this.agreementSpannable);
        this.agreementText.setText(this.agreementSpannable, TextView.BufferType.SPANNABLE);
        // A transparent highlight color means a tapped link shows no colored box.
        this.agreementText.setHighlightColor(0);
        // Landscape only; in portrait the root keeps the height its layout gives it.
        if (!ScreenMetrics.INSTANCE.isScreenPortrait((Activity) this.mContext)) {
            this.mRoot.getLayoutParams().height = ScreenMetrics.INSTANCE.getDeviceWidth();
        }
        initDialogAttribute();
        // Cells are sized so that five and a half fit across the width less one margin; that width
        // is the screen in portrait and the fixed 335 dp dialog width in landscape. Example at 3
        // px per dp in portrait with a 1080 px screen: (1080 - 45) / 5.5 = 188 px per icon.
        this.itemWidth = (int) (((ScreenMetrics.INSTANCE.isScreenPortrait((Activity) this.mContext) ? ResourceUtil.getScreenWidth() : getDialogWidth()) - this.itemMargin) / 5.5f);
    }

    /**
     * Picks the window gravity and slide animation from dialogPosition. "3" gets the left
     * animation and gravity, "4" gets the right ones, and any other value keeps the default
     * push-pop animation at the bottom.
     */
    private void initDialogAttribute() {
        Window window = getWindow();
        int windowAnimation = R.style.dialog_pushpop;
        WindowManager.LayoutParams attributes = window.getAttributes();
        String dockPosition = this.dialogPosition;
        char c = 65535;
        // 51 and 52 are the String hashCode values of "3" and "4". equals confirms the match, and
        // c stays 65535, meaning no match, for anything else.
        switch (dockPosition.hashCode()) {
            case 51:
                if (dockPosition.equals("3")) {
                    c = 0;
                    break;
                }
                break;
            case 52:
                if (dockPosition.equals("4")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                windowAnimation = R.style.dialog_pushpop_left;
                // Gravity values: 3 is Gravity.LEFT, 5 is Gravity.RIGHT and 80 is Gravity.BOTTOM.
                attributes.gravity = 3;
                break;
            case 1:
                windowAnimation = R.style.dialog_pushpop_right;
                attributes.gravity = 5;
                break;
            default:
                attributes.gravity = 80;
                break;
        }
        window.setAttributes(attributes);
        window.setWindowAnimations(windowAnimation);
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getQQBtn() {
        return this.qqIcon;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getWeixinBtn() {
        return this.wechatIcon;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getTaoBaoBtn() {
        return this.taobaoIcon;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getWeiboBtn() {
        return this.weiboIcon;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getAliPayBtn() {
        return this.alipayIcon;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getGetIdcodeBtn() {
        return this.getIdcodeButton;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public View getRetrieveIdcodeBtn() {
        return this.retrieveIdcodeButton;
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public void onViewReady() {
    }

    /**
     * Lays out the dialog rows for one login entry. Without a CMS config it adds a fixed title, a
     * spacer and the content view, then either hides the icon row (bbd) or adds the default icons.
     * With a config it takes the title, subtitle, guide art, one-tap button text, third-party ids
     * and business agreements from it. Either way it ends by starting the auth SDK and logging the
     * page view.
     */
    public void renderLoginPage(AccountDefine loginDefine) {
        final String subtitleText;
        final String authLoginText;
        this.accountDefine = loginDefine;
        String pageTitle = ResourceUtil.getString(R.string.personal_login_page_title);
        LoginConfigCmsData loginConfigCmsDataB = LoginLottieManager.getInstance().getConfig(this.accountDefine);
        if (loginConfigCmsDataB == null) {
            if (isBbdAccount()) {
                addNewRow(17).addTitle(ResourceUtil.getString(R.string.mobile_binding_login_title));
            } else {
                addNewRow(17).addTitle(ResourceUtil.getString(R.string.personal_login_page_title));
            }
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(20.0f)));
            addNewRow().addView(this.contentView, new LinearLayout.LayoutParams(-1, -2));
            if (isBbdAccount()) {
                // bbd entries hide the whole third-party row.
                this.otherLoginContainer.setVisibility(8);
            } else {
                addDefaultThirdPartyButtons();
            }
        } else {
            if (!TextUtils.isEmpty(loginConfigCmsDataB.title)) {
                pageTitle = loginConfigCmsDataB.title;
            }
            if (!TextUtils.isEmpty(loginConfigCmsDataB.subtitle)) {
                subtitleText = loginConfigCmsDataB.subtitle;
            } else {
                subtitleText = "";
            }
            final int guideMode = loginConfigCmsDataB.guideType;
            // Missing CMS strings become empty, so the TextUtils checks below treat them as
            // absent.
            String guideJson = !TextUtils.isEmpty(loginConfigCmsDataB.guideJsonStr) ? loginConfigCmsDataB.guideJsonStr : "";
            String guideImage = !TextUtils.isEmpty(loginConfigCmsDataB.guideImagePath) ? loginConfigCmsDataB.guideImagePath : "";
            String nightGuideJson = !TextUtils.isEmpty(loginConfigCmsDataB.guideNightJsonStr) ? loginConfigCmsDataB.guideNightJsonStr : "";
            String nightGuideImage = !TextUtils.isEmpty(loginConfigCmsDataB.guideNightImagePath) ? loginConfigCmsDataB.guideNightImagePath : "";
            if (!TextUtils.isEmpty(loginConfigCmsDataB.authLoginText)) {
                authLoginText = loginConfigCmsDataB.authLoginText;
            } else {
                authLoginText = "";
            }
            // Entries with an empty identifier are dropped, so the slot count below counts only
            // usable ids.
            if (loginConfigCmsDataB.thirdEntranceList != null && !loginConfigCmsDataB.thirdEntranceList.isEmpty()) {
                for (int entryIndex = 0; entryIndex < loginConfigCmsDataB.thirdEntranceList.size(); entryIndex++) {
                    if (!TextUtils.isEmpty(loginConfigCmsDataB.thirdEntranceList.get(entryIndex).identifier)) {
                        this.thirdPartyIds.add(loginConfigCmsDataB.thirdEntranceList.get(entryIndex).identifier);
                    }
                }
            }
            addNewRow(17).addTitle(pageTitle);
            // A subtitle takes the place of the guide art. The Lottie or image guide is considered
            // only when the subtitle is empty.
            if (!TextUtils.isEmpty(subtitleText)) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(0, ResourceUtil.dpToPxF(14.0f));
                textView.setText(subtitleText);
                addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(4.0f)));
                addNewRow(17).addView(textView, new LinearLayout.LayoutParams(-2, -2));
            } else {
                boolean isNight = ResourceUtil.isNightMode();
                // In night mode each night asset replaces its day counterpart separately. A night
                // JSON with no night image therefore still uses the day image folder.
                if (isNight && !TextUtils.isEmpty(nightGuideJson)) {
                    guideJson = nightGuideJson;
                }
                if (isNight && !TextUtils.isEmpty(nightGuideImage)) {
                    guideImage = nightGuideImage;
                }
                // The Lottie guide needs mode 1, non-empty JSON and an existing image folder; mode
                // 2 shows a still image from guideImage instead. Any other mode or a missing path
                // shows no guide. Repeat mode 1 is RESTART and count -1 is INFINITE, so the
                // animation loops.
                if (!TextUtils.isEmpty(guideJson) && 1 == guideMode && FileUtils.isExistingPath(guideImage)) {
                    LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(getContext());
                    lottieAnimationViewEx.setAnimationFromJson(guideJson, guideJson);
                    lottieAnimationViewEx.setImageFolder(guideImage);
                    lottieAnimationViewEx.setRepeatMode(1);
                    lottieAnimationViewEx.setRepeatCount(-1);
                    addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(20.0f)));
                    addNewRow(17).addView(lottieAnimationViewEx, new LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(96.0f)));
                    lottieAnimationViewEx.playAnimation();
                } else if (2 == guideMode && FileUtils.isExistingPath(guideImage)) {
                    ImageView imageView = new ImageView(getContext());
                    addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(20.0f)));
                    addNewRow(17).addView(imageView, new LinearLayout.LayoutParams(-2, -2));
                    ImageLoader.with(getContext()).load(guideImage).into(imageView);
                }
            }
            if (!TextUtils.isEmpty(authLoginText)) {
                this.hotkeyButton.setText(authLoginText);
            }
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(30.0f)));
            addNewRow().addView(this.contentView, new LinearLayout.LayoutParams(-1, -2));
            AccountDefine accountDefine = this.accountDefine;
            // The miniprogram_qk entry shows the fixed wechat, qq and weibo icons and skips both
            // the CMS ids and the agreement rebuild below.
            if (accountDefine != null && accountDefine.getLoginEntry() != null && "miniprogram_qk".equals(this.accountDefine.getLoginEntry().name)) {
                for (String thirdPartyType : this.defaultThirdPartyTypes) {
                    addThirdPartyButton(thirdPartyType, 0, 0);
                }
            } else if (this.thirdPartyIds.isEmpty()) {
                addDefaultThirdPartyButtons();
            } else {
                // Shows at most three slots, and when more than two ids exist the third slot
                // becomes the "other" button that expands the full list. Example: ids [a] give a;
                // ids [a, b] give a, b; ids [a, b, c, d] give a, b, other.
                int iMin = Math.min(this.thirdPartyIds.size(), 3);
                for (int slotIndex = 0; slotIndex < iMin; slotIndex++) {
                    if (slotIndex == iMin - 1 && this.thirdPartyIds.size() > 2) {
                        addThirdPartyButton("other", 0, 0);
                    } else {
                        addThirdPartyButton(this.thirdPartyIds.get(slotIndex), 0, 0);
                    }
                }
                // The agreement line is rebuilt only on this path. Each non-empty business
                // agreement text is appended to the base text with no separator, then everything
                // is re-spanned so string and spans stay in step.
                this.agreementContent = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
                List<LoginConfigCmsData.BusinessAgreement> list = loginConfigCmsDataB.businessAgreementList;
                if (list != null && !list.isEmpty()) {
                    this.businessAgreements.clear();
                    this.businessAgreements.addAll(loginConfigCmsDataB.businessAgreementList);
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.agreementContent);
                    for (LoginConfigCmsData.BusinessAgreement businessAgreement : this.businessAgreements) {
                        if (businessAgreement != null && !TextUtils.isEmpty(businessAgreement.text)) {
                            sb.append(businessAgreement.text);
                        }
                    }
                    this.agreementContent = sb.toString();
                }
                SpannableString spannableString = new SpannableString(this.agreementContent);
                this.agreementSpannable = spannableString;
                highlightLink(this.agreementContent, this.softwareAgreementText, spannableString);
                highlightLink(this.agreementContent, this.privacyAgreementText, this.agreementSpannable);
                for (LoginConfigCmsData.BusinessAgreement businessAgreement2 : this.businessAgreements) {
                    if (businessAgreement2 != null && !TextUtils.isEmpty(businessAgreement2.text)) {
                        highlightLink(this.agreementContent, businessAgreement2.text, this.agreementSpannable);
                    }
                }
                this.agreementText.setText(this.agreementSpannable, TextView.BufferType.SPANNABLE);
                this.agreementText.setHighlightColor(0);
            }
        }
        // Runs on every branch: starts the one-tap phone auth SDK with an AuthSdkInitCallback
        // holding this dialog, then logs the page view with the entry's stat map.
        AuthSdkInitializer.getInstance().init(getActivity(), new AuthSdkInitCallback(this));
        StatAgent.trackPageEvent(this, LoginStatKeys.buildDefaultMap(this.accountDefine));
    }

    /**
     * Inflates one icon-plus-label cell for a platform type and appends it to otherLoginContainer
     * with width itemWidth and the given side margins. A known type also stores its icon in the
     * matching field and makes the dialog its click listener. An unknown type still adds a cell,
     * but with no image set here, a null label and no click handling.
     */
    private void addThirdPartyButton(String thirdPartyType, int marginLeft, int marginRight) {
        String labelText;
        View inflate = getLayoutInflater().inflate(R.layout.personal_login_thirdparty_login_btn, getCurrentRow(), false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.personal_login_thirdparty_icon);
        TextView textView = (TextView) inflate.findViewById(R.id.personal_login_thirdparty_name);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemWidth, -2);
        // Layout gravity 1 is Gravity.CENTER_HORIZONTAL.
        layoutParams.gravity = 1;
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        char c = 65535;
        // Maps the type string to an index, with 65535 meaning unknown. Storing the ImageView in a
        // field is what lets onClick and showLoginHistoryTooltip find this button later.
        switch (thirdPartyType) {
            case "alipay":
                c = 0;
                break;
            case "taobao":
                c = 1;
                break;
            case "wechat":
                c = 2;
                break;
            case "qq":
                c = 3;
                break;
            case "other":
                c = 4;
                break;
            case "weibo":
                c = 5;
                break;
            case "dingding":
                c = 6;
                break;
        }
        switch (c) {
            case 0:
                this.alipayIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_alipay.png"));
                this.alipayIcon.setOnClickListener(this);
                labelText = "支付宝";
                break;
            case 1:
                this.taobaoIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_taobao.png"));
                this.taobaoIcon.setOnClickListener(this);
                labelText = "淘宝";
                break;
            case 2:
                this.wechatIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_wechat.png"));
                this.wechatIcon.setOnClickListener(this);
                labelText = "微信登录";
                break;
            case 3:
                this.qqIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_qq.png"));
                this.qqIcon.setOnClickListener(this);
                labelText = "QQ登录";
                break;
            case 4:
                this.otherIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_other.png"));
                this.otherIcon.setOnClickListener(this);
                labelText = "更多";
                break;
            case 5:
                this.weiboIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_weibo.png"));
                this.weiboIcon.setOnClickListener(this);
                labelText = "微博";
                break;
            case 6:
                this.dingtalkIcon = imageView;
                imageView.setImageDrawable(ResourceUtil.getDrawable("personal_login_dingtalk.png"));
                this.dingtalkIcon.setOnClickListener(this);
                labelText = "钉钉";
                break;
            default:
                labelText = null;
                break;
        }
        // The icon is fixed at 36 dp square and the label at 10 dp. Unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, since the size is already converted to pixels.
        int iconWidth = DimenUtil.dpToPx(36.0f);
        int iconHeight = DimenUtil.dpToPx(36.0f);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconHeight));
        textView.setTextSize(0, DimenUtil.dpToPx(10.0f));
        textView.setTextColor(ResourceUtil.getColor("login_edit_text_gray_color"));
        textView.setText(labelText);
        this.otherLoginContainer.addView(inflate, layoutParams);
    }

    /**
     * Builds the collapsed default row: the first one or two entries of defaultLoginTypes, then
     * "other" only when the list has more than three entries. Example with five types: types[0],
     * types[1], other; the expand click in onClick then shows all five.
     */
    private void addDefaultThirdPartyButtons() {
        for (int i = 0; i < Math.min(this.defaultLoginTypes.length, 2); i++) {
            addThirdPartyButton(this.defaultLoginTypes[i], 0, 0);
        }
        if (this.defaultLoginTypes.length > 3) {
            addThirdPartyButton("other", 0, 0);
        }
    }

    /**
     * Marks every occurrence of keyword in body with three spans: a clickable AgreementSpan, the
     * Text_Black color and bold (StyleSpan 1 is Typeface.BOLD). Flag 33 is
     * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a span stays outside it. keyword
     * must not be empty: an empty needle matches at the same index every time and the loop never
     * ends. body and spannableString must hold the same text, or the offsets land on the wrong
     * characters.
     */
    private void highlightLink(String body, String keyword, SpannableString spannableString) {
        int iIndexOf = 0;
        // Each pass searches from the end of the previous match, so overlapping occurrences are
        // not marked twice. Example: body "ab ab" with keyword "ab" gives spans at 0-2 and 3-5,
        // and the third search returns -1.
        while (body.indexOf(keyword, iIndexOf) != -1) {
            int indexOf = body.indexOf(keyword, iIndexOf);
            iIndexOf = keyword.length() + indexOf;
            spannableString.setSpan(new AgreementSpan(keyword), indexOf, iIndexOf, 33);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), indexOf, iIndexOf, 33);
            spannableString.setSpan(new StyleSpan(1), indexOf, iIndexOf, 33);
        }
    }

    /**
     * Fills the one-tap row from auth SDK data. It shows the hotkey container and the number,
     * rebuilds and re-spans the agreement line with the protocol name, hides the loading view and
     * requests login history. It touches views directly, and onAuthAccountReady posts it through
     * ThreadManager instead of calling it inline.
     */
    public static void fillAccountInfo(PersonalLoginDialog personalLoginDialog, PhoneAuthInfo phoneAuthInfo) {
        IPersonalLoginPresenter iPersonalLoginPresenter = personalLoginDialog.presenter;
        if (iPersonalLoginPresenter != null) {
            iPersonalLoginPresenter.showLoading();
        }
        personalLoginDialog.hotkeyContainer.setVisibility(0);
        String phoneNumber = phoneAuthInfo.getPhoneNumber();
        // The line is ordered base text, then protocol name, then business agreements. Example:
        // protocol name P becomes "《P》", and that exact string is both appended to the agreement
        // text and compared in AgreementSpan.onClick.
        personalLoginDialog.businessName = "《" + phoneAuthInfo.getProtocolName() + "》";
        personalLoginDialog.businessUrl = phoneAuthInfo.getProtocolUrl();
        personalLoginDialog.phoneNumberText.setText(phoneNumber);
        String T = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        personalLoginDialog.agreementContent = T;
        personalLoginDialog.agreementContent = T + personalLoginDialog.businessName;
        if (!personalLoginDialog.businessAgreements.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(personalLoginDialog.agreementContent);
            for (LoginConfigCmsData.BusinessAgreement businessAgreement : personalLoginDialog.businessAgreements) {
                if (businessAgreement != null && !TextUtils.isEmpty(businessAgreement.text)) {
                    sb.append(businessAgreement.text);
                }
            }
            personalLoginDialog.agreementContent = sb.toString();
        }
        SpannableString spannableString = new SpannableString(personalLoginDialog.agreementContent);
        personalLoginDialog.agreementSpannable = spannableString;
        personalLoginDialog.highlightLink(personalLoginDialog.agreementContent, personalLoginDialog.softwareAgreementText, spannableString);
        personalLoginDialog.highlightLink(personalLoginDialog.agreementContent, personalLoginDialog.privacyAgreementText, personalLoginDialog.agreementSpannable);
        // The protocol name is highlighted like the fixed keywords, so a tap on it reaches the
        // businessName branch of AgreementSpan.onClick.
        personalLoginDialog.highlightLink(personalLoginDialog.agreementContent, personalLoginDialog.businessName, personalLoginDialog.agreementSpannable);
        for (LoginConfigCmsData.BusinessAgreement businessAgreement2 : personalLoginDialog.businessAgreements) {
            if (businessAgreement2 != null && !TextUtils.isEmpty(businessAgreement2.text)) {
                personalLoginDialog.highlightLink(personalLoginDialog.agreementContent, businessAgreement2.text, personalLoginDialog.agreementSpannable);
            }
        }
        personalLoginDialog.agreementText.setText(personalLoginDialog.agreementSpannable, TextView.BufferType.SPANNABLE);
        personalLoginDialog.loadingView.setVisibility(8);
        AccountManager.getInstance().fetchLoginHistory(new RefreshAccountCallback(personalLoginDialog));
    }

    /**
     * Dismisses through the same ThreadManager.post path that onLoginResult uses, not inline.
     */
    static void postDismiss(PersonalLoginDialog personalLoginDialog) {
        ThreadManager.post(2, new PostDismissTask(personalLoginDialog));
    }

    static void refreshAccount(PersonalLoginDialog personalLoginDialog) {
        AccountManager.getInstance().fetchLoginHistory(new RefreshAccountCallback(personalLoginDialog));
    }

    /**
     * Shows the login-history tooltip over the way the user signed in last (first entry of
     * data.login_infos): the phone row for MOBILE_AUTH while the one-tap row shows, else the
     * matching third-party icon. It stays until hidden through {@code tooltip}.
     */
    static void showLoginHistoryTooltip(PersonalLoginDialog dialog, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Malformed JSON ends in the empty catch, so a bad response shows no tooltip instead of
        // throwing. Example: {"data":{"login_infos":[{"login_type":"QQ"}]}} anchors on qqIcon.
        try {
            org.json.JSONObject data = new org.json.JSONObject(value).optJSONObject("data");
            org.json.JSONArray loginInfos = data != null ? data.optJSONArray("login_infos") : null;
            if (loginInfos == null || loginInfos.length() == 0 || loginInfos.optJSONObject(0) == null) {
                return;
            }
            String loginType = loginInfos.optJSONObject(0).optString("login_type");
            View anchorView = null;
            // MOBILE_AUTH anchors only while the one-tap container is visible. In that case
            // otherwise, and for a type whose icon was never created, anchorView stays null and
            // nothing shows.
            if ("MOBILE_AUTH".equals(loginType) && dialog.hotkeyContainer.getVisibility() == View.VISIBLE) {
                anchorView = dialog.historyHolder;
            } else if ("WECHAT".equals(loginType)) {
                anchorView = dialog.wechatIcon;
            } else if ("QQ".equals(loginType)) {
                anchorView = dialog.qqIcon;
            } else if ("TAOBAO".equals(loginType)) {
                anchorView = dialog.taobaoIcon;
            } else if ("WEIBO".equals(loginType)) {
                anchorView = dialog.weiboIcon;
            } else if ("DINGDING".equals(loginType)) {
                anchorView = dialog.dingtalkIcon;
            }
            if (anchorView == null) {
                return;
            }
            ViewTooltip tooltip = ViewTooltip.on(dialog.getActivity(), dialog.otherLoginLayout, anchorView);
            tooltip.color(ResourceUtil.getColor("login_history_tag_bg_color"));
            tooltip.textColor(ResourceUtil.getColor("login_history_tag_text_color"));
            tooltip.textSize(0, DimenUtil.dpToPx(8.0f));
            tooltip.typeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
            tooltip.arrowWidth(DimenUtil.dpToPx(4.0f));
            tooltip.arrowHeight(DimenUtil.dpToPx(4.0f));
            tooltip.corner(DimenUtil.dpToPx(8.0f));
            tooltip.padding(DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(6.0f));
            tooltip.position(ViewTooltip.Position.TOP);
            tooltip.align(ViewTooltip.ALIGN.CENTER);
            tooltip.text(ResourceUtil.getString(R.string.personal_page_login_history));
            tooltip.autoHide(false, 0L);
            tooltip.clickToHide(false);
            // Stored so that the expand click and a false phone login result can hide it.
            dialog.tooltip = tooltip;
            tooltip.show();
        } catch (org.json.JSONException e) {
            // not shown
        }
    }

    /**
     * Result callback for one-tap login. On false it hides the history tooltip and posts a
     * dismiss; on true nothing is done here. bool must not be null, because unboxing null throws.
     */
    public static void onLoginResult(PersonalLoginDialog personalLoginDialog, Boolean bool) {
        if (!bool.booleanValue()) {
            ViewTooltip viewTooltip = personalLoginDialog.tooltip;
            if (viewTooltip != null) {
                viewTooltip.hide();
            }
            ThreadManager.post(2, new PostDismissTask(personalLoginDialog));
        }
    }

    /**
     * The fill is posted while the phone-display stat is recorded immediately; the stat call does
     * not wait for the posted task.
     */
    static void onAuthAccountReady(PersonalLoginDialog personalLoginDialog, PhoneAuthInfo phoneAuthInfo) {
        ThreadManager.post(2, () -> fillAccountInfo(personalLoginDialog, phoneAuthInfo));
        StatAgent.trackSimpleEventWithMap(LoginStatKeys.EVENT_PHONE_DISPLAY, LoginStatKeys.buildBaseMap(personalLoginDialog.accountDefine));
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * One watcher serves both fields, which are told apart by comparing the Editable with each
     * field's own. When the code reaches exactly four characters, the keyboard is hidden and phone
     * and code are submitted at once. Every phone change re-validates the number and sets the
     * get-code button's enabled state and its full or half-alpha background to match.
     */
    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (this.presenter == null) {
            return;
        }
        // The length must equal exactly 4, so deleting to three characters and typing a fourth
        // again submits a second time.
        if (editable == this.idcodeEdit.getEditableText() && editable.length() == 4) {
            SystemUtil.hideSoftInput(this.idcodeEdit.getContext(), this.idcodeEdit);
            Editable phoneText = this.phoneEdit.getText();
            Editable codeText = this.idcodeEdit.getText();
            this.presenter.sendLoginEvent(phoneText != null ? phoneText.toString() : "", codeText != null ? codeText.toString() : "");
            return;
        }
        if (editable == this.phoneEdit.getEditableText()) {
            int cornerRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            Editable phoneText = this.phoneEdit.getText();
            boolean zIsPhoneNumber = StringUtil.isPhoneNumber(phoneText != null ? phoneText.toString() : "");
            this.getIdcodeButton.setEnabled(zIsPhoneNumber);
            if (zIsPhoneNumber) {
                this.getIdcodeButton.setBackground(new RoundRectDrawable(cornerRadius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                this.getIdcodeButton.setBackground(new RoundRectDrawable(cornerRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
            }
        }
    }

    /**
     * setText fires afterTextChanged, so the get-code button state follows the new number.
     */
    public void setPhoneNumber(String number) {
        MaterialEditText materialEditText = this.phoneEdit;
        if (materialEditText != null) {
            materialEditText.setText(number);
        }
    }

    /**
     * Switches from the number step to the code step. It hides the phone container, focuses the
     * code field, prefixes the given text with the send-tip string, disables and dims the resend
     * button and starts the 60 s countdown.
     */
    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public void showMessage(String str) {
        this.phoneContainer.setVisibility(8);
        this.idcodeContainer.setVisibility(0);
        this.idcodeEdit.requestFocus();
        this.sendTipText.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + str);
        this.retrieveIdcodeButton.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius), ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        this.retrieveIdcodeButton.setEnabled(false);
        this.countDownTimer.start();
        LoginEventReporter.report(false);
    }

    @Override // com.alrivik.feature.personal.login.IPersonalLoginView
    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (IPersonalLoginPresenter) basePresenter;
    }

    @Override // app.stat4.PageIdentity
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override // app.stat4.PageIdentity
    public String getSpm() {
        return SpmUtils.withPrefix("12518198");
    }

    /**
     * Routes every click by view identity and does nothing while presenter is null. The edit
     * button hands position and night flag to presenter.showLoginItems and dismisses only in night
     * mode. Each login button runs checkAgreement first and acts only on TRUE. The other icon
     * expands the icon row in place, and the no-retrieve button goes to
     * LoginDialogHelper.requestVerifyCode without an agreement check.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        final String loggingInTip = "正在登录...";
        if (this.presenter == null) {
            return;
        }
        if (view == this.editButton) {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(this.dialogPosition);
            arrayList.add(Boolean.valueOf(this.nightMode));
            this.presenter.showLoginItems(arrayList);
            if (this.nightMode) {
                dismiss();
                return;
            }
            return;
        }
        // One-tap login shows the logging-in toast and passes the result to onLoginResult; this
        // path does not dismiss the dialog itself.
        if (view == this.hotkeyButton) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        ToastManager.getInstance().showToast(loggingInTip, 1);
                        PersonalLoginDialog.this.presenter.loginWithPhone(new ValueCallback<Boolean>() {
                            @Override // android.webkit.ValueCallback
                            public void onReceiveValue(Boolean bool2) {
                                PersonalLoginDialog.onLoginResult(PersonalLoginDialog.this, bool2);
                            }
                        });
                    }
                }
            });
            return;
        }
        // Expanding rebuilds the whole icon row: the tooltip is hidden, all cells are removed, and
        // every type is added with itemMargin on the outer edges. Login history is fetched again
        // because the icon fields now point at new views and the tooltip must anchor to them.
        if (view == this.otherIcon) {
            ViewTooltip viewTooltip = this.tooltip;
            if (viewTooltip != null) {
                viewTooltip.hide();
            }
            this.otherLoginContainer.removeAllViews();
            if (this.thirdPartyIds.isEmpty()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.otherLoginLayout.getLayoutParams();
                // Gravity 0 is Gravity.NO_GRAVITY, which replaces whatever gravity the layout had.
                layoutParams.gravity = 0;
                this.otherLoginLayout.setLayoutParams(layoutParams);
                int i = 0;
                while (true) {
                    String[] strArr = this.defaultLoginTypes;
                    if (i < strArr.length) {
                        addThirdPartyButton(strArr[i], i == 0 ? this.itemMargin : 0, i == strArr.length - 1 ? this.itemMargin : 0);
                        i++;
                    } else {
                        AccountManager.getInstance().fetchLoginHistory(new RefreshAccountCallback(this));
                        return;
                    }
                }
            } else {
                // With CMS ids the gravity is cleared only when more than five are shown; with
                // five or fewer the layout's gravity is left as it was.
                if (this.thirdPartyIds.size() > 5) {
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.otherLoginLayout.getLayoutParams();
                    layoutParams2.gravity = 0;
                    this.otherLoginLayout.setLayoutParams(layoutParams2);
                }
                for (int idIndex = 0; idIndex < this.thirdPartyIds.size(); idIndex++) {
                    addThirdPartyButton(this.thirdPartyIds.get(idIndex), idIndex == 0 ? this.itemMargin : 0, idIndex == this.thirdPartyIds.size() - 1 ? this.itemMargin : 0);
                }
                AccountManager.getInstance().fetchLoginHistory(new RefreshAccountCallback(this));
                return;
            }
        }
        if (view == this.weiboIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        PersonalLoginDialog.this.presenter.loginWithWeibo();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        if (view == this.qqIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        PersonalLoginDialog.this.presenter.onBackPressed();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        if (view == this.wechatIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        PersonalLoginDialog.this.presenter.hideQrCode();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        // taobao and dingding notify loginCallback before calling the presenter; the other
        // platform paths do not notify it.
        if (view == this.taobaoIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        if (PersonalLoginDialog.this.loginCallback != null) {
                            PersonalLoginDialog.this.loginCallback.onDismiss();
                        }
                        PersonalLoginDialog.this.presenter.showCaptcha();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        if (view == this.dingtalkIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        if (PersonalLoginDialog.this.loginCallback != null) {
                            PersonalLoginDialog.this.loginCallback.onDismiss();
                        }
                        PersonalLoginDialog.this.presenter.clearInput();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        if (view == this.alipayIcon) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        PersonalLoginDialog.this.presenter.showPasswordLogin();
                        PersonalLoginDialog.this.dismiss();
                    }
                }
            });
            return;
        }
        // Get-code and resend share one path. Once the user accepts, the checkbox is ticked so
        // later actions skip the confirm dialog, and the current number goes to
        // presenter.showNotice.
        if (view == this.getIdcodeButton) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        if (PersonalLoginDialog.this.agreementCheckbox != null) {
                            PersonalLoginDialog.this.agreementCheckbox.setChecked(true);
                        }
                        Editable text = PersonalLoginDialog.this.phoneEdit.getText();
                        PersonalLoginDialog.this.presenter.showNotice(text != null ? text.toString() : "");
                    }
                }
            });
            return;
        }
        if (view == this.retrieveIdcodeButton) {
            checkAgreement(new ValueCallback<Boolean>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        if (PersonalLoginDialog.this.agreementCheckbox != null) {
                            PersonalLoginDialog.this.agreementCheckbox.setChecked(true);
                        }
                        Editable text = PersonalLoginDialog.this.phoneEdit.getText();
                        PersonalLoginDialog.this.presenter.showNotice(text != null ? text.toString() : "");
                    }
                }
            });
        } else if (view == this.noRetrieveButton) {
            LoginDialogHelper.requestVerifyCode(this, this.phoneEdit);
        }
    }

    /**
     * True only when accountDefine and its login entry are present and the entry name is "bbd".
     */
    private boolean isBbdAccount() {
        AccountDefine accountDefine = this.accountDefine;
        return (accountDefine == null || accountDefine.getLoginEntry() == null || !"bbd".equals(this.accountDefine.getLoginEntry().name)) ? false : true;
    }

    /**
     * Clickable span that carries the keyword it was made for. A tap checks that keyword against
     * the software and privacy keywords, the protocol name and the CMS agreements, in that order.
     * The first match is handed to the presenter and the dialogs are closed; with no match, only
     * loginCallback is notified.
     */
    private class AgreementSpan extends ClickableSpan {
        private String linkText;

        public AgreementSpan(String spanText) {
            this.linkText = spanText;
        }

        /**
         * The CMS flag cms_login_cancel_send_notify, true by default, chooses cancel(), which also
         * fires any cancel listener, over dismiss(). The confirm dialog is dismissed too if one
         * was created.
         */
        private void closeDialogs() {
            if (PelreTo.getBoolean("cms_login_cancel_send_notify", true)) {
                PersonalLoginDialog.this.cancel();
            } else {
                PersonalLoginDialog.this.dismiss();
            }
            ProDialog agreementDialog = PersonalLoginDialog.this.agreementDialog;
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        }

        @Override // android.text.style.ClickableSpan
        public void onClick(View view) {
            if (PersonalLoginDialog.this.presenter == null) {
                return;
            }
            // loginCallback is notified before matching, so it fires even when no agreement
            // matches.
            if (PersonalLoginDialog.this.loginCallback != null) {
                PersonalLoginDialog.this.loginCallback.onDismiss();
            }
            if (StringUtil.equalsNullSafe(PersonalLoginDialog.this.softwareAgreementText, this.linkText)) {
                PersonalLoginDialog.this.presenter.dismissLoading();
                closeDialogs();
                return;
            }
            if (StringUtil.equalsNullSafe(PersonalLoginDialog.this.privacyAgreementText, this.linkText)) {
                PersonalLoginDialog.this.presenter.openPrivacyPolicy();
                closeDialogs();
                return;
            }
            if (StringUtil.equalsNullSafe(PersonalLoginDialog.this.businessName, this.linkText)) {
                PersonalLoginDialog.this.presenter.showTip(PersonalLoginDialog.this.businessUrl);
                closeDialogs();
                return;
            }
            for (LoginConfigCmsData.BusinessAgreement businessAgreement : PersonalLoginDialog.this.businessAgreements) {
                if (businessAgreement != null && TextUtils.equals(businessAgreement.text, this.linkText)) {
                    PersonalLoginDialog.this.presenter.openAgreementPage(businessAgreement.text, businessAgreement.link);
                    closeDialogs();
                    return;
                }
            }
        }

        /**
         * Left empty so the span draws no underline or link color of its own. The look comes from
         * the ForegroundColorSpan and the bold StyleSpan added in highlightLink.
         */
        @Override // android.text.style.ClickableSpan
        public void updateDrawState(TextPaint textPaint) {
        }
    }

    /**
     * Calls back TRUE at once when the checkbox is ticked. Otherwise it hides the keyboard and
     * shows a confirm dialog whose listeners answer the callback. The dialog's content is a copy
     * of agreementSpannable plus a suffix, so the agreement links stay clickable there. FALSE is
     * returned straight away only when no spannable exists.
     */
    private void checkAgreement(final ValueCallback<Boolean> valueCallback) {
        if (!this.agreementCheckbox.isChecked()) {
            final SpannableString spannableString = this.agreementSpannable;
            if (spannableString == null) {
                valueCallback.onReceiveValue(Boolean.FALSE);
                return;
            }
            MaterialEditText materialEditText = this.phoneEdit;
            if (materialEditText != null) {
                SystemUtil.hideSoftInput(getContext(), materialEditText);
            }
            // SpannableStringBuilder copies the text and spans of its source, so
            // agreementSpannable itself never gets the suffix.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
            spannableStringBuilder.append((CharSequence) ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
            MobileBindFailureGuideDialog mobileBindFailureGuideDialog = new MobileBindFailureGuideDialog(getActivity());
            this.agreementDialog = mobileBindFailureGuideDialog;
            mobileBindFailureGuideDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
            this.agreementDialog.setContentText(spannableStringBuilder, TextView.BufferType.SPANNABLE, 0);
            this.agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
            this.agreementDialog.setDialogType(6);
            this.agreementDialog.setOnClickListener(new DialogBooleanClickListener(valueCallback));
            this.agreementDialog.setOnCancelListener(new CancelBooleanListener(valueCallback));
            this.agreementDialog.show();
            return;
        }
        valueCallback.onReceiveValue(Boolean.TRUE);
    }

    @Override // com.alrivik.ui.prodialog.BaseProDialog
    protected int getDialogWidth() {
        // Portrait fills the width (-1 is MATCH_PARENT) and wraps the height (-2 is WRAP_CONTENT);
        // landscape is 335 dp wide and full height.
        return ScreenMetrics.INSTANCE.isScreenPortrait((Activity) this.mContext) ? -1 : DimenUtil.dpToPx(335.0f);
    }

    @Override // com.alrivik.ui.prodialog.BaseProDialog
    protected int getDialogHeight() {
        return ScreenMetrics.INSTANCE.isScreenPortrait((Activity) this.mContext) ? -2 : -1;
    }

    @Override
    public void onThemeChange() {
        // Reapplies the colors, drawables and backgrounds from the current theme after super, so
        // these values override whatever the base class set.
        super.onThemeChange();
        int iE = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        // Get-code is dimmed only while it is disabled.
        this.getIdcodeButton.setBackground(new RoundRectDrawable(iE, this.getIdcodeButton.isEnabled()
                ? ResourceUtil.getColor("default_purpleblue")
                : ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        this.getIdcodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        this.retrieveIdcodeButton.setBackground(new RoundRectDrawable(iE, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        this.retrieveIdcodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        this.hotkeyButton.setBackground(new RoundRectDrawable(iE, ResourceUtil.getColor("default_purpleblue")));
        this.hotkeyButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        this.phoneNumberText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.editButton.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit.png"));
        View view = this.hotkeyPhoneLayout;
        int iA = DimenUtil.dpToPx(12.0f);
        view.setBackground(ResourceUtil.getRoundRectShapeDrawable(iA, iA, iA, iA, ResourceUtil.getColor("OnPage_Bg_Grey2")));
        int color = ResourceUtil.getColor("login_edit_text_bg_color");
        this.phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        this.phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        this.phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        this.phoneEdit.setBackground(new RoundRectDrawable(iE, color));
        this.idcodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.idcodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        this.idcodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        this.idcodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        this.idcodeEdit.setBackground(new RoundRectDrawable(iE, color));
        int iE2 = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int color2 = ResourceUtil.getColor("default_background_white");
        this.sendTipText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        this.sendTipText.setBackground(new RoundRectDrawable(iE2, color2));
        this.noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));
        // The checkbox's button drawable is cleared and the off image is set as its background
        // instead; in night mode that image is tinted first.
        this.agreementCheckbox.setButtonDrawable((Drawable) null);
        Drawable drawableI = ResourceUtil.getDrawable("personal_agreement_checkbox_off.png");
        if (this.nightMode) {
            ThemeTintUtils.tintDrawable(drawableI, 2);
        }
        this.agreementCheckbox.setBackgroundDrawable(drawableI);
        this.agreementText.setTextColor(ResourceUtil.getColor("Text_Black"));
        int iE3 = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int panelColor = ResourceUtil.getColor("default_panel_white");
        if (this.nightMode) {
            panelColor = Color.parseColor("#80222222");
            // -1 is the ARGB int for opaque white, used for the title and phone number in night
            // mode.
            getTitle().setTextColor(-1);
            this.phoneNumberText.setTextColor(-1);
            this.editButton.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit_white.png"));
        }
        // Default corners suit the bottom sheet; "3" and "4" swap in other radius sets for the
        // left and right docking chosen in initDialogAttribute.
        ShapeDrawable shapeDrawableR = ResourceUtil.getRoundRectShapeDrawable(iE3, iE3, 0, 0, panelColor);
        String dockPosition = this.dialogPosition;
        switch (dockPosition) {
            case "3":
                shapeDrawableR = ResourceUtil.getRoundRectShapeDrawable(0, iE3, iE3, 0, panelColor);
                break;
            case "4":
                shapeDrawableR = ResourceUtil.getRoundRectShapeDrawable(iE3, 0, 0, iE3, panelColor);
                break;
        }
        this.mRoot.setBackgroundDrawable(shapeDrawableR);
    }

    @Override
    public Activity getActivity() {
        // Casts the inflated view's context, which throws ClassCastException if that context is
        // not an Activity.
        return (Activity) this.contentView.getContext();
    }

    public void setAccountDefine(AccountDefine define) {
        renderLoginPage(define);
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getRetrieveIdcodeText(PersonalLoginDialog dialog) {
        return dialog.retrieveIdcodeButton;
    }

    static String getAgainVerifCodeText(PersonalLoginDialog dialog) {
        return dialog.againVerifCodeText;
    }

    static boolean isNightMode(PersonalLoginDialog dialog) {
        return dialog.nightMode;
    }
}
