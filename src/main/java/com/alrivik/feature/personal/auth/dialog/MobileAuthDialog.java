/*
 * Shows a phone-verification dialog with two routes: a one-tap check through the auth SDK (the
 * hotkey button) and an SMS code typed by hand. The constructor inflates the layout, attaches this
 * object as the click and text listener, builds the clickable agreement line, and may replace the
 * title, subtitle and agreement text with a CMS entry chosen by the account's login-entry value.
 * User actions go to the AuthPresenter, which must be set through setPresenter first, because
 * clicks and text changes are ignored while it is null. The one-tap button and both code buttons
 * go through checkAgreementThen before calling the presenter. Static accessors at the end give
 * helper classes such as the countdown direct access to the dialog's fields.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.base.trafficmonitor.util.NetworkUtil2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.personal.auth.AuthPresenter;
import com.alrivik.feature.personal.auth.AuthView;
import com.alrivik.feature.personal.auth.IdentityVerificationStats;
import com.alrivik.feature.personal.auth.model.AuthConfigCmsData;
import com.alrivik.feature.personal.login.dialog.MobileBindFailureGuideDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import app.context2.AppContextHolder;
import app.countdown.TimedCountDown;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAuthDialog extends BaseProDialog implements AuthView,
        android.text.TextWatcher, PageIdentity {
    /**
     * Null until setPresenter runs; every click, span and text handler returns early while it is
     * null.
     */
    private AuthPresenter authPresenter;
    /**
     * Time of the last accepted one-tap click, in epoch milliseconds; starting at 0 means the
     * first click always passes the 2-second gap check.
     */
    private long lastClickTime = 0;
    /**
     * Filled only from the matched CMS entry in the constructor; span clicks search it to find the
     * link for a clicked agreement title.
     */
    private List<AuthConfigCmsData.BusinessAgreement> businessAgreements = new ArrayList<>();
    /**
     * Name and URL of an extra agreement, set only through the static setters below; a span click
     * whose keyword equals the name opens the URL.
     */
    private String thirdAgreementText;
    private String thirdAgreementLink;
    /**
     * 软件用户许可协议
     **/
    private String softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    /**
     * 隐私政策
     **/
    private String privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    private View rootView;
    private View hotkeyContainer;
    private View hotkeyPhoneLayout;
    private View phoneContainer;
    private View idCodeContainer;
    private TextView phoneNumberText;
    private ImageView editButton;
    private TextView subTitleText;
    private TextView hotkeyButton;
    private MaterialEditText phoneEdit;
    private TextView getIdCodeButton;
    private MaterialEditText idCodeEdit;
    private TextView retrieveIdCodeButton;
    private TextView sendTipText;
    private String againVerifyCodeText;
    /**
     * Counts down 60 seconds in 1-second ticks once a code has been sent; it is started in
     * onSmsCodeSent.
     */
    private TimedCountDown countDownTimer;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    /**
     * Plain text of the agreement line; the CMS branch extends it with business agreement titles,
     * and helper classes read or replace it through the static accessors.
     */
    private String bottomAgreementText;
    /**
     * Spannable of the base agreement text built in the constructor; checkAgreementThen copies it
     * into the consent prompt and skips the prompt when it is null.
     */
    private SpannableString agreementSpannable;
    /**
     * Created only when the subtitle is non-empty, so onThemeChange has to null-check it.
     */
    private TextView subtitleView;
    private AccountDefine accountDefine;

    public MobileAuthDialog(AccountDefine accountDefine, Context context) {
        super(context);
        this.accountDefine = accountDefine;
        // Inflated with the current row as parent but not attached; it is added as its own row
        // near the end of the constructor, after the title rows, so the title sits above it.
        rootView = getLayoutInflater().inflate(R.layout.personal_auth_dialog, getCurrentRow(), false);
        hotkeyContainer = rootView.findViewById(R.id.personal_auth_hotkey_container);
        hotkeyPhoneLayout = rootView.findViewById(R.id.personal_login_hotkey_phone_layout);
        phoneContainer = rootView.findViewById(R.id.personal_auth_phone_container);
        idCodeContainer = rootView.findViewById(R.id.personal_auth_idcode_container);
        phoneNumberText = rootView.findViewById(R.id.personal_auth_phone_number);
        editButton = rootView.findViewById(R.id.personal_auth_edit_btn);
        subTitleText = rootView.findViewById(R.id.personal_auth_sub_title);
        hotkeyButton = rootView.findViewById(R.id.personal_auth_hotkey_btn);
        hotkeyButton.setText(ResourceUtil.getString(R.string.cloud_dalvetec_auth));
        phoneNumberText.setTextColor(ResourceUtil.getColor("Text_Black"));

        phoneEdit = rootView.findViewById(R.id.personal_auth_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);

        getIdCodeButton = rootView.findViewById(R.id.personal_auth_get_idcode_btn);
        // Stays disabled until afterTextChanged sees a valid phone number in phoneEdit.
        getIdCodeButton.setEnabled(false);
        idCodeEdit = rootView.findViewById(R.id.personal_auth_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);

        retrieveIdCodeButton = rootView.findViewById(R.id.personal_auth_retrieve_idcode_btn);
        sendTipText = rootView.findViewById(R.id.personal_auth_send_tip);

        editButton.setOnClickListener(this);
        hotkeyButton.setOnClickListener(this);
        getIdCodeButton.setOnClickListener(this);
        retrieveIdCodeButton.setOnClickListener(this);
        // Both fields report to the same afterTextChanged, which tells them apart by comparing the
        // Editable instance.
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        againVerifyCodeText = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // 60 * 1000 ms total with 1000 ms steps gives 60 ticks before the resend button can be
        // used again.
        countDownTimer = new AuthCountDownTimer(this, 60 * 1000, 1000);
        agreementCheckBox = rootView.findViewById(R.id.personal_auth_agreement_checkbox);
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        agreementText = rootView.findViewById(R.id.personal_auth_agreement_text);
        // LinkMovementMethod makes the TextView pass taps to the ClickableSpans added by
        // highlightKeyword; without it the agreement titles would not react.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0, 1.2f);
        agreementText.setClickable(true);
        bottomAgreementText = ResourceUtil.getString(R.string.personal_auth_agreement_bottom);
        agreementSpannable = new SpannableString(bottomAgreementText);
        highlightKeyword(bottomAgreementText, softwareAgreementKeyword, agreementSpannable);
        highlightKeyword(bottomAgreementText, privacyAgreementKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // A zero (transparent) highlight colour hides the tinted background a tapped span would
        // otherwise show.
        agreementText.setHighlightColor(0);

        String title = ResourceUtil.getString(R.string.mobile_auth_title);
        String subtitle = ResourceUtil.getString(R.string.mobile_auth_subtitle);
        // The CMS entry is picked by comparing each item's webBusiness with the login-entry value.
        // For example, with items [after_login, channelX] and value "channelX", index 1 is used;
        // with value "other", there is no match and the after_login item at index 0 is used. If
        // neither is found, the resource title and subtitle stay.
        CMSData<AuthConfigCmsData> authConfigCms = CMSService.getInstance().getMultiDataConfig("cms_mobile_auth_config", AuthConfigCmsData.class);
        if (authConfigCms != null && authConfigCms.getBizDataList() != null && !authConfigCms.getBizDataList().isEmpty()) {
            if (accountDefine != null && accountDefine.getExtra() != null) {
                int matchIndex = -1;
                int defaultIndex = -1;
                // The loop stops at the first match; defaultIndex keeps the last after_login item
                // seen before that point.
                for(int i = 0; i < authConfigCms.getBizDataList().size(); i++) {
                    if (authConfigCms.getBizDataList().get(i).webBusiness.equals(accountDefine.getExtra().value)) {
                        matchIndex = i;
                        break;
                    } else {
                        if (authConfigCms.getBizDataList().get(i).webBusiness.equals("after_login")) {
                            defaultIndex = i;
                        }
                    }
                }
                // Fall back to the "after_login" entry when no entry matches the login channel
                if (matchIndex < 0 || matchIndex >= authConfigCms.getBizDataList().size()) {
                    matchIndex = defaultIndex;
                }
                if (matchIndex >= 0 && matchIndex < authConfigCms.getBizDataList().size()) {
                    AuthConfigCmsData authConfigData = authConfigCms.getBizDataList().get(matchIndex);
                    title = authConfigData.title;
                    subtitle = authConfigData.subtitle;
                    // The text is reset to the base resource so the business titles are appended
                    // once, after the software and privacy wording.
                    bottomAgreementText = ResourceUtil.getString(R.string.personal_auth_agreement_bottom);
                    if (authConfigData.businessAgreementList != null && !authConfigData.businessAgreementList.isEmpty()) {
                        businessAgreements.clear();
                        businessAgreements.addAll(authConfigData.businessAgreementList);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(bottomAgreementText);
                        for (AuthConfigCmsData.BusinessAgreement businessAgreement : businessAgreements) {
                            if (businessAgreement != null && !TextUtils.isEmpty(businessAgreement.text)) {
                                stringBuilder.append(businessAgreement.text);
                            }
                        }
                        bottomAgreementText = stringBuilder.toString();
                    }
                    // This spannable is shown on screen but is not stored in agreementSpannable,
                    // which still holds the base text built earlier.
                    SpannableString businessSpannable = new SpannableString(bottomAgreementText);
                    highlightKeyword(bottomAgreementText, softwareAgreementKeyword, businessSpannable);
                    highlightKeyword(bottomAgreementText, privacyAgreementKeyword, businessSpannable);
                    // Each business title gets the same click, colour and bold spans as the two
                    // fixed keywords, and its span click is later resolved through
                    // businessAgreements.
                    for (AuthConfigCmsData.BusinessAgreement businessAgreement : businessAgreements) {
                        if (businessAgreement != null && !TextUtils.isEmpty(businessAgreement.text)) {
                            highlightKeyword(bottomAgreementText, businessAgreement.text, businessSpannable);
                        }
                    }
                    agreementText.setText(businessSpannable, TextView.BufferType.SPANNABLE);
                    agreementText.setHighlightColor(0);
                }
            }
        }

        // An empty CMS title or subtitle suppresses that row instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            addNewRow(Gravity.CENTER).addTitle(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView = new TextView(getContext());
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
            subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            subtitleView.setText(subtitle);
            // LayoutParams -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the empty views are
            // fixed-height spacers of 6 dp and 24 dp.
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dp(6)));
            addNewRow(Gravity.CENTER).addView(subtitleView, new LinearLayout.LayoutParams(-2, -2));
        }
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DimenUtil.dp(24)));
        addNewRow().addView(rootView, new LinearLayout.LayoutParams(-1, -2));

        // The cast assumes the dialog was created from an Activity context; otherwise it throws
        // ClassCastException.
        AuthSdkInitializer.getInstance().init((Activity) rootView.getContext(), new MobileAuthDialog$3(this));
    }

    /**
     * Marks every non-overlapping occurrence of keyword in text with a clickable span, a black
     * colour span and a bold span. The search resumes at the end of each match, so for text "A and
     * A" and keyword "A", spans cover 0-1 and 6-7. The spannable must hold the same string as
     * text, or the offsets will not line up.
     */
    private void highlightKeyword(String text, String keyword, SpannableString spannable) {
        int index = 0;
        while (text.indexOf(keyword, index) != -1) {
            int start = text.indexOf(keyword, index);
            int end = start + keyword.length();
            // The span records the keyword, and its onClick uses that keyword to choose which page
            // to open.
            spannable.setSpan(new AgreementClickableSpan(keyword), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = end;
        }
    }

    /**
     * Called once the presenter has sent a code to phoneNumber. It hides the phone entry, shows
     * the code entry, and locks the resend button with the dimmed colour until the countdown ends.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onSmsCodeSent(String phoneNumber) {
        // 切换到idcode容器
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipText.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phoneNumber);
        // Half alpha on the button colour gives the disabled look; afterTextChanged and
        // onThemeChange use the same pair.
        int cornerRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int buttonBgColor = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        retrieveIdCodeButton.setBackground(new RoundRectDrawable(cornerRadius, buttonBgColor));
        retrieveIdCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Triggers verification as soon as the code field reaches exactly 4 characters, with no button
     * press. A fifth character does not send again, but deleting back to 4 does.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (authPresenter == null) {
            return;
        }
        // Reference equality on the Editable decides which field changed, because both fields
        // share this watcher.
        if (s == idCodeEdit.getEditableText() && s.length() == 4) {
            ULog.i("MobileAuthDialog", "goto afterTextChanged smsCodeComplete");
            SystemUtil.hideSoftKeyboard(idCodeEdit.getContext(), idCodeEdit);
            Editable phoneText = phoneEdit.getText();
            Editable idText = idCodeEdit.getText();
            if (NetworkUtil2.isNetworkConnected()) {
                // The phone number goes to the presenter with the code; null texts are passed as
                // empty strings.
                authPresenter.authBySmsCode(phoneText == null ? "" : phoneText.toString(), idText == null ? "" : idText.toString(), new MobileAuthResultCallback(this));
            } else {
                // When offline, no request is sent; a failure toast appears and a "fail"
                // verification result is recorded.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
                StatAgent.trackEventWithPriorityAndMap(
                        19999,
                        IdentityVerificationStats.verificationResult,
                        buildStatParams("fail", null)
                );
            }
        } else if (s == phoneEdit.getEditableText()) {
            int cornerRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            int buttonBgColor;
            // Re-evaluated on every keystroke, so deleting one digit from a valid number disables
            // and dims the button again.
            if (StringUtils2.isPhoneNumber(phoneEdit.getText() == null ? "" : phoneEdit.getText().toString())) {
                getIdCodeButton.setEnabled(true);
                buttonBgColor = ResourceUtil.getColor("default_purpleblue");
            } else {
                getIdCodeButton.setEnabled(false);
                buttonBgColor = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
            }
            getIdCodeButton.setBackground(new RoundRectDrawable(cornerRadius, buttonBgColor));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Returns -1 in portrait and the landscape dimension otherwise; mContext must be an Activity
     * for the cast to succeed.
     */
    @Override
    protected int getDialogWidth() {
        if (ScreenMetrics.instance.isScreenPortrait((Activity) mContext)) {
            return -1;
        } else {
            return (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
    }

    @Override
    public String getPageName() {
        return "Page_identity_verification";
    }

    @Override
    public String getSpm() {
        return "29366712";
    }

    /**
     * Dispatches by view identity. Only the edit button acts without the agreement check; it opens
     * the account page and closes this dialog.
     */
    @Override
    public void onClick(View view) {
        if (authPresenter == null) {
            return;
        }
        if (view == editButton) {
            authPresenter.openAccountPage();
            dismiss();
        } else if (view == hotkeyButton) {
            ULog.i("MobileAuthDialog", "now clickmAuthBtn(verifyButton)");
            long clickTime = System.currentTimeMillis();
            // Accepts a click only when more than 2000 ms have passed since the last accepted one.
            // For example, accepted at t=1000, then a click at 2500 is dropped (1500) and one at
            // 3001 goes through.
            if ((clickTime - lastClickTime) > 2000) {
                StatAgent.trackEventWithMap(
                        IdentityVerificationStats.popupVerificationClick,
                        buildStatParams(null, "phone")
                );
                // The callback may run at once when the box is ticked, or later from the consent
                // prompt. Unlike the code buttons, this path does not tick the checkbox after
                // consent.
                checkAgreementThen(
                        result -> {
                            if (result) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth), 1);
                                if (NetworkUtil2.isNetworkConnected()) {
                                    authPresenter.queryPhoneToken(new MobileAuthButtonCallback(this));
                                } else {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
                                    StatAgent.trackEventWithPriorityAndMap(
                                            19999,
                                            IdentityVerificationStats.verificationResult,
                                            buildStatParams("fail", null)
                                    );
                                }
                            }
                        }
                );
                // Updated as soon as checkAgreementThen returns, whether or not consent was given,
                // so a refused prompt still blocks clicks for 2 seconds.
                lastClickTime = clickTime;
            }
        } else if (view == getIdCodeButton) {
            ULog.i("MobileAuthDialog", "goto click mGetSmsCodeBtn");
            StatAgent.trackEventWithMap(
                    IdentityVerificationStats.popupVerificationClick,
                    buildStatParams(null, "other")
            );
            checkAgreementThen(
                    result -> {
                        if (result) {
                            if (agreementCheckBox != null) {
                                // Consent given in the prompt ticks the box, so later requests
                                // skip the prompt.
                                agreementCheckBox.setChecked(true);
                            }
                            Editable phoneText = phoneEdit.getText();
                            authPresenter.sendVerifyCode(phoneText == null ? "" : phoneText.toString());
                        }
                    }
            );
        } else if (view == retrieveIdCodeButton) {
            ULog.i("MobileAuthDialog", "goto click mRetrieveSmsCodeBtn");
            StatAgent.trackEventWithMap(
                    IdentityVerificationStats.popupVerificationClick,
                    buildStatParams(null, "other")
            );
            checkAgreementThen(
                    result -> {
                        if (result) {
                            if (agreementCheckBox != null) {
                                agreementCheckBox.setChecked(true);
                            }
                            Editable phoneText = phoneEdit.getText();
                            authPresenter.sendVerifyCode(phoneText == null ? "" : phoneText.toString());
                        }
                    }
            );
        }
    }

    /**
     * Recolours every control from the current theme. The retrieve button is reset to the dimmed
     * colour here; the get-code button only while it is disabled.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        int cornerRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int buttonBgColor = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        // The get-code button keeps its full or dimmed colour according to its current enabled
        // state, so a theme switch does not change whether it looks usable.
        getIdCodeButton.setBackground(new RoundRectDrawable(cornerRadius, getIdCodeButton.isEnabled()
                ? ResourceUtil.getColor("default_purpleblue") : buttonBgColor));
        int textColor = ResourceUtil.getColor("White_Constant");
        getIdCodeButton.setTextColor(textColor);
        retrieveIdCodeButton.setBackground(new RoundRectDrawable(cornerRadius, buttonBgColor));
        retrieveIdCodeButton.setTextColor(textColor);
        hotkeyButton.setBackground(new RoundRectDrawable(cornerRadius, ResourceUtil.getColor("default_purpleblue")));
        hotkeyButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        editButton.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit.png"));
        int cornerSize = DimenUtil.dp(12);
        hotkeyPhoneLayout.setBackground(ResourceUtil.getRoundRectDrawable(cornerSize, cornerSize, cornerSize, cornerSize, ResourceUtil.getColor("OnPage_Bg_Grey2")));
        int editTextBgColor = ResourceUtil.getColor("login_edit_text_bg_color");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(cornerRadius, editTextBgColor));
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(cornerRadius, editTextBgColor));
        int sendTipRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int sendTipBgColor = ResourceUtil.getColor("default_background_white");
        sendTipText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipText.setBackground(new RoundRectDrawable(sendTipRadius, sendTipBgColor));
        // The default check mark is removed and the unchecked image is set as the background, so
        // the checked look must come from the listener installed in the constructor.
        agreementCheckBox.setButtonDrawable(null);
        agreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        agreementText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        if (subtitleView != null) {
            subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
    }

    /**
     * Throws ClassCastException if the presenter is not an AuthPresenter.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        authPresenter = (AuthPresenter) presenter;
    }

    /**
     * Opens the page matching its keyword and closes this dialog. Matching is tried in order:
     * software agreement, privacy policy, the extra agreement name, then the business agreements,
     * where the first entry with equal text wins.
     */
    private class AgreementClickableSpan extends ClickableSpan {
        private String keyword;

        public AgreementClickableSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            if (authPresenter == null) {
                return;
            }
            if (StringUtils2.equalsNullSafe(softwareAgreementKeyword, keyword)) {
                authPresenter.openServiceTerms();
                dismiss();
            } else if (StringUtils2.equalsNullSafe(privacyAgreementKeyword, keyword)) {
                authPresenter.openPrivacyPolicy();
                dismiss();
            } else if (StringUtils2.equalsNullSafe(thirdAgreementText, keyword)) {
                authPresenter.openUrl(thirdAgreementLink);
                dismiss();
            } else {
                for (AuthConfigCmsData.BusinessAgreement businessAgreement : businessAgreements) {
                    if (businessAgreement != null && TextUtils.equals(businessAgreement.text, keyword)) {
                        authPresenter.openUrlWithTitle(businessAgreement.text, businessAgreement.link);
                        dismiss();
                        break;
                    }
                }
            }
        }

        /**
         * Left empty so the span does not apply the default underline and link colour; colour and
         * bold come from the separate spans set in highlightKeyword.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * Gives valueCallback true at once when the box is ticked. Otherwise it hides the keyboard and
     * shows a consent prompt whose confirm and cancel handlers deliver the answer later. If
     * agreementSpannable is null, it reports false with no prompt.
     */
    private void checkAgreementThen(final ValueCallback<Boolean> valueCallback) {
        if (!agreementCheckBox.isChecked()) {
            if (agreementSpannable == null) {
                valueCallback.onReceiveValue(false);
            } else {
                if (phoneEdit != null) {
                    SystemUtil.hideSoftKeyboard(getContext(), phoneEdit);
                }
                // The prompt text is a copy of the agreement spannable, so its spans stay
                // clickable, followed by a suffix line; agreementSpannable itself is left
                // unchanged.
                SpannableStringBuilder builder = new SpannableStringBuilder(agreementSpannable);
                String tips = ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
                builder.append(tips);
                // The prompt is created with the application context from AppContextHolder, not
                // this dialog's context.
                MobileBindFailureGuideDialog dialog = new MobileBindFailureGuideDialog(AppContextHolder.getContext());
                dialog.setTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
                dialog.setMessage(builder, TextView.BufferType.SPANNABLE, 0);
                dialog.setButtons(
                        ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                        ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text)
                );
                dialog.setDialogType(6);
                dialog.setOnClickListener(new ConfirmClickCallback(valueCallback));
                dialog.setOnCancelListener(new CancelResultListener(valueCallback));
                dialog.show();
            }
        } else {
            valueCallback.onReceiveValue(true);
        }
    }

    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds only the login-entry value, or is empty when accountDefine or its extra is null; it
     * equals buildStatParams(null, null).
     */
    public Map<String, String> getLoginEntryParams() {
        Map<String, String> map = new HashMap<>();
        if (accountDefine != null && accountDefine.getExtra() != null) {
            map.put("loginentry", accountDefine.getExtra().value);
        }
        return map;
    }

    /**
     * Adds only the keys whose values are non-null. For example, ("fail", null) with login entry
     * "x" gives {loginentry=x, result_type=fail}.
     */
    public Map<String, String> buildStatParams(String resultType, String buttonName) {
        Map<String, String> map = new HashMap<>();
        if (accountDefine != null && accountDefine.getExtra() != null) {
            map.put("loginentry", accountDefine.getExtra().value);
        }
        if (resultType != null) {
            map.put("result_type", resultType);
        }
        if (buttonName != null) {
            map.put("button_name", buttonName);
        }
        return map;
    }

    /**
     * Handles a button in the bind prompt: the second slot starts binding phoneNumber through the
     * presenter, the third dismisses this dialog, and any other slot does nothing. It returns
     * false in every case. authPresenter is read without a null check, so setPresenter must have
     * run.
     */
    public static boolean onBindDialogClick(MobileAuthDialog mobileAuthDialog, String phoneNumber, ProDialog4 proDialog, int slotId, Object data) {
        if (slotId == ProDialog4.secondSlotId) {
            ULog.i("MobileAuthDialog", "click authBindDialog bind");
            StatAgent.trackEventWithMap(
                    IdentityVerificationStats.popupBindingClick,
                    mobileAuthDialog.buildStatParams(null, "bind")
            );
            mobileAuthDialog.authPresenter.bindMobile(phoneNumber);
        } else if (slotId == ProDialog4.thirdSlotId) {
            ULog.i("MobileAuthDialog", "click authBindDialog not_bind");
            StatAgent.trackEventWithMap(
                    IdentityVerificationStats.popupBindingClick,
                    mobileAuthDialog.buildStatParams(null, "not_bind")
            );
            mobileAuthDialog.dismiss();
        }
        return false;
    }

    /**
     * Asks whether to bind phoneNumber; it records a display event, and the button clicks go to
     * MobileAuthClickListener with the number.
     */
    public void showAuthBindDialog(String phoneNumber) {
        ULog.i("MobileAuthDialog", "goto showAuthBindDialog");
        StatAgent.trackSimpleEventWithMap(
                IdentityVerificationStats.popupBindingDisplay,
                getLoginEntryParams()
        );
        // Created with the application context, like the consent prompt in checkAgreementThen.
        AdaptiveAuthDialog dialog = new AdaptiveAuthDialog(AppContextHolder.getContext());
        dialog.setTitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_title_text));
        dialog.setDialogSubtitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_subtitle_text));
        dialog.setButtonTexts(
                ResourceUtil.getString(R.string.bind_license_title),
                ResourceUtil.getString(R.string.bind_not)
        );
        dialog.setDialogType(6);
        dialog.setOnClickListener(new MobileAuthClickListener(this, phoneNumber));
        // Cancelling the prompt does nothing, so this dialog stays open with no bind started.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getSendCodeButton(MobileAuthDialog dialog) {
        return dialog.retrieveIdCodeButton;
    }

    static String getSendCodeText(MobileAuthDialog dialog) {
        return dialog.againVerifyCodeText;
    }

    /** Views, texts and agreement parts read by the phone-info runnables. */
    static View getHotKeyContainer(MobileAuthDialog dialog) {
        return dialog.hotkeyContainer;
    }

    static View getPhoneContainer(MobileAuthDialog dialog) {
        return dialog.phoneContainer;
    }

    static TextView getPhoneNumberView(MobileAuthDialog dialog) {
        return dialog.phoneNumberText;
    }

    static TextView getAuthProviderView(MobileAuthDialog dialog) {
        return dialog.subTitleText;
    }

    static TextView getAgreementTextView(MobileAuthDialog dialog) {
        return dialog.agreementText;
    }

    /**
     * The name is matched against span keywords in AgreementClickableSpan; pass the same string
     * that was highlighted, or the click will not reach openUrl.
     */
    static void setOperatorAgreementName(MobileAuthDialog dialog, String name) {
        dialog.thirdAgreementText = name;
    }

    /**
     * Stores its argument as thirdAgreementLink, the URL given to openUrl when the extra agreement
     * name is clicked.
     */
    static void setOperatorAgreementDescription(MobileAuthDialog dialog, String link) {
        dialog.thirdAgreementLink = link;
    }

    static String getAgreementText(MobileAuthDialog dialog) {
        return dialog.bottomAgreementText;
    }

    /**
     * Changes only the stored string; the TextView keeps its current text until a new spannable is
     * set on it.
     */
    static void setAgreementText(MobileAuthDialog dialog, String text) {
        dialog.bottomAgreementText = text;
    }

    static SpannableString getAgreementSpannable(MobileAuthDialog dialog) {
        return dialog.agreementSpannable;
    }

    /**
     * Replacing this changes what the consent prompt in checkAgreementThen shows, and null makes
     * that check report false with no prompt.
     */
    static void setAgreementSpannable(MobileAuthDialog dialog, SpannableString spannable) {
        dialog.agreementSpannable = spannable;
    }

    static String getFirstAgreementName(MobileAuthDialog dialog) {
        return dialog.softwareAgreementKeyword;
    }

    static String getSecondAgreementName(MobileAuthDialog dialog) {
        return dialog.privacyAgreementKeyword;
    }

    static String getTrailingAgreementName(MobileAuthDialog dialog) {
        return dialog.thirdAgreementText;
    }

    /**
     * Returns the live list, so changes made by the caller affect which business agreement links
     * span clicks can open.
     */
    static List<AuthConfigCmsData.BusinessAgreement> getBusinessAgreements(MobileAuthDialog dialog) {
        return dialog.businessAgreements;
    }

    /**
     * Allows outside code to highlight text; the spans it adds resolve clicks through this
     * dialog's presenter and agreement fields.
     */
    static void highlightAgreement(MobileAuthDialog dialog, String text, String keyword, SpannableString spannable) {
        dialog.highlightKeyword(text, keyword, spannable);
    }
}
