/*
 * Shows a sheet for signing in with a phone number and a texted code. The phone field enables the
 * get-code button only while its text passes StringUtils2.isPhoneNumber. A click first makes sure
 * the agreement is accepted, through a confirmation dialog if the box is unchecked, then hands the
 * phone text to the presenter. When onTipShown is called, the phone row gives way to the code row
 * and the resend countdown starts. A four-character code is then submitted to the presenter
 * together with the phone number. Nothing reacts to clicks, typing or agreement links until
 * setPresenter has been called.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginEventReporter;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.login.LoginTipListener;
import com.alrivik.feature.personal.login.ThirdPartyLoginCallback;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.countdown.TimedCountDown;
import com.veltatix.base.utils.DensityUtils;
import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;
import app.util5.StringUtils2;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

public class VerificationCodeDialog extends BaseProDialog implements LoginTipListener, TextWatcher, PageIdentity {

    /**
     * Set only by setPresenter. While it is null, clicks, text watching and agreement links all do
     * nothing.
     */
    private ThirdPartyLoginCallback presenter;

    private TextView getCodeButton;
    private MaterialEditText phoneEdit;

    private View idCodeContainer;
    private MaterialEditText idCodeEdit;
    private TextView retrieveCodeButton;
    private TextView sendTipView;

    private TextView noRetrieveButton;
    private CheckBox agreementCheckbox;
    private TextView agreementText;
    /**
     * Started by onTipShown while the resend button is held disabled.
     */
    private TimedCountDown codeCountdown;


    /**
     * The agreement sentence as plain text; agreementSpannable below holds the same text with a
     * clickable bold span on each keyword and is reused in the confirmation dialog.
     */
    private String agreementBottomText;
    private SpannableString agreementSpannable;
    private String softwareKeyword;
    private String privacyKeyword;
    private String resendHint;
    /**
     * Placement key: "4" docks the sheet right, "3" docks it left, and any other value docks it at
     * the bottom. It is read by both initDialogAttribute and onThemeChange.
     */
    private String direction;
    private View formView;

    private View phoneContainer;
    /**
     * When true, onThemeChange uses a translucent dark panel and a white title instead of the
     * theme panel colour.
     */
    private boolean darkBackground;

    /**
     * Builds the form from the layout, sets up both fields, builds the agreement links, registers
     * this dialog as listener, then adds the title and form rows and places the window.
     */
    public VerificationCodeDialog(Context context, String position, boolean darkBg) {
        super(context);
        direction = position;
        darkBackground = darkBg;
        softwareKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        // Inflated with the current row as parent for layout params but not attached; it is added
        // as its own row further down.
        formView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);
        phoneContainer = formView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = (MaterialEditText) formView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setShowClearButton(false);
        // Gives a numeric keyboard only; whether the text is a phone number is still decided in
        // afterTextChanged.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        getCodeButton = (TextView) formView.findViewById(R.id.personal_login_get_idcode_btn);
        // Disabled until afterTextChanged sees a valid phone number.
        getCodeButton.setEnabled(false);
        idCodeContainer = formView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = (MaterialEditText) formView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);
        retrieveCodeButton = (TextView) formView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = (TextView) formView.findViewById(R.id.personal_login_send_tip);
        noRetrieveButton = (TextView) formView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        agreementCheckbox = (CheckBox) formView.findViewById(R.id.personal_login_agreement_checkbox);
        agreementCheckbox.setOnCheckedChangeListener(new AgreementCheckedListener(this));
        agreementText = (TextView) formView.findViewById(R.id.personal_login_agreement_text);
        // LinkMovementMethod is what makes the ClickableSpans in this text respond to taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0, 1.2f);
        agreementText.setClickable(true);
        agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementBottomText);
        // Spans go on every occurrence of each keyword, so the links work wherever the localized
        // sentence places them.
        highlightKeyword(agreementBottomText, softwareKeyword, agreementSpannable);
        highlightKeyword(agreementBottomText, privacyKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // A highlight colour of 0 is fully transparent, so a tapped link shows no coloured press
        // box.
        agreementText.setHighlightColor(0);
        if (!ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            mRoot.getLayoutParams().height = ScreenMetrics.INSTANCE.getDeviceWidth();
        }


        // One listener for every view; onClick and afterTextChanged tell the views apart by
        // identity.
        getCodeButton.setOnClickListener(this);
        retrieveCodeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        noRetrieveButton.setOnClickListener(this);

        resendHint = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // 60 seconds with a tick every second.
        codeCountdown = new CodeResendCountDownTimer(this, 60 * 1000, 1000);
        addNewRow(Gravity.CENTER).addTitle(ResourceUtil.getString(R.string.personal_login_page_title));

        // An empty 20 dp spacer between the title and the form.
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(20.0F)));
        addNewRow().addView(formView, new LinearLayout.LayoutParams(-1, -2));
        if (!ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            mRoot.getLayoutParams().height = ScreenMetrics.INSTANCE.getDeviceWidth();
        }
        // Window gravity and animation depend on direction, so this call must come after direction
        // is assigned.
        initDialogAttribute();
        codeCountdown = new ResendCountDownTimer(this, 60000, 1000);
    }

    // Static accessors used by the countdown timers and the agreement span.
    static String getResendHint(VerificationCodeDialog dialog) {
        return dialog.resendHint;
    }

    static ThirdPartyLoginCallback getPresenter(VerificationCodeDialog dialog) {
        return dialog.presenter;
    }

    static String getPrivacyKeyword(VerificationCodeDialog dialog) {
        return dialog.privacyKeyword;
    }

    static TextView getRetrieveCodeButton(VerificationCodeDialog dialog) {
        return dialog.retrieveCodeButton;
    }

    static String getSoftwareKeyword(VerificationCodeDialog dialog) {
        return dialog.softwareKeyword;
    }

    /**
     * Answers through the callback whether the agreement is accepted. A checked box gives true at
     * once, and missing agreement text gives false at once. Otherwise a confirmation dialog is
     * shown, and its button listener and cancel listener deliver the answer later. Callers must
     * therefore act only inside the callback, never just after this returns.
     */
    private void showAgreementDialog(ValueCallback<Boolean> callback) {
        if (!agreementCheckbox.isChecked()) {
            if (agreementSpannable == null) {
                callback.onReceiveValue(false);
                return;
            }
            if (phoneEdit != null) {
                SystemUtil.hideKeyboard(VerificationCodeDialog.this.getContext(), phoneEdit);
            }
            // Copies the text and its spans into a builder, so appending the suffix leaves the
            // text shown in this form unchanged.
            SpannableStringBuilder builder = new SpannableStringBuilder(agreementSpannable);
            builder.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));

            MobileBindFailureGuideDialog dialog = new MobileBindFailureGuideDialog(AppContextHolder.getContext());
            dialog.setTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
            dialog.setMessage(builder, TextView.BufferType.SPANNABLE, 0);
            dialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
            dialog.setDialogType(6);
            dialog.setOnClickListener(new DialogClickCallbackListener(callback));
            dialog.setOnCancelListener(new CancelCallbackListener(callback));
            dialog.show();
            return;
        }
        callback.onReceiveValue(true);
    }

    /**
     * Walks the occurrences of keyword from left to right, adding a click span, a black text
     * colour and bold over each one. For text "A or A" and keyword "A", the spans cover 0–1 and
     * then 5–6; indexOf then returns -1 and the loop ends.
     */
    private void highlightKeyword(String text, String keyword, SpannableString ssb) {
        int pos = 0;
        while (text.indexOf(keyword, pos) != -1) {
            int idx = text.indexOf(keyword, pos);
            // Resuming after the match means overlapping hits are skipped; "AA" in "AAA" is
            // spanned once.
            pos = idx + keyword.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing over text inserted at its edges.
            ssb.setSpan(new AgreementClickSpan(keyword), idx, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), idx, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), idx, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Defaults to a bottom sheet with the push-pop animation. Direction "4" switches to right
     * gravity and "3" to left gravity, each with its matching animation.
     */
    private void initDialogAttribute() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        int popWindowStyle = R.style.dialog_pushpop;
        int gravity = Gravity.BOTTOM;
        switch (direction) {
            case "4":
                gravity = Gravity.RIGHT;
                popWindowStyle = R.style.dialog_pushpop_right;
                break;
            case "3":
                gravity = Gravity.LEFT;
                popWindowStyle = R.style.dialog_pushpop_left;
                break;
            default:
                break;
        }
        lp.gravity = gravity;
        w.setAttributes(lp);
        w.setWindowAnimations(popWindowStyle);
    }


    /**
     * Sends a page event with the entry's default stat map, using this dialog's getPageName and
     * getSpm as the page identity.
     */
    public void reportStat(AccountDefine define) {
        StatAgent.trackPageEvent(this, LoginStatKeys.buildDefaultMap(define));
    }

    public void setPhoneText(String text) {
        if (phoneEdit != null) {
            phoneEdit.setText(text);
        }
    }

    /**
     * Both code buttons run the same flow: confirm the agreement, tick the box if it was accepted,
     * then pass the current phone text, or "" when it is null, to presenter.onFail. The
     * no-retrieve button goes to LoginDialogHelper.requestVerifyCode with the phone field instead.
     */
    @Override
    public void onClick(View view) {
        if (presenter == null) {
            return;
        }
        if (view == getCodeButton) {
            //必须先勾选同意协议
            showAgreementDialog(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    if (aBoolean) {
                        //sign agreement
                        if (agreementCheckbox != null && !agreementCheckbox.isChecked()) {
                            // Accepting in the confirmation dialog ticks the box, so the next
                            // click skips that dialog.
                            agreementCheckbox.setChecked(true);
                        }
                        Editable editable = phoneEdit.getText();
                        presenter.onFail(editable != null ? editable.toString() : "");
                    }
                }
            });
        } else if (view == retrieveCodeButton) {
            //need retrieve vertifycode
            showAgreementDialog(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    if (aBoolean) {
                        //sign agreement
                        if (agreementCheckbox != null && !agreementCheckbox.isChecked()) {
                            agreementCheckbox.setChecked(true);
                        }
                        Editable editable = phoneEdit.getText();
                        presenter.onFail(editable != null ? editable.toString() : "");
                    }
                }
            });
        } else if (view == noRetrieveButton) {
            LoginDialogHelper.requestVerifyCode(this, phoneEdit);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Portrait fills the width (-1 is MATCH_PARENT); landscape uses a fixed dimension.
        return ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext) ? -1 : (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
    }

    @Override
    protected int getDialogHeight() {
        // Portrait wraps its content (-2); landscape fills the height (-1).
        return ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext) ? -2 : -1;
    }

    /**
     * Reapplies every themed colour and background. Anything coloured elsewhere must also be reset
     * here, or it keeps the old theme. The code button is at 30% alpha only while it is
     * disabled.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int bg = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f);
        getCodeButton.setBackground(new RoundRectDrawable(radius, getCodeButton.isEnabled() ? ResourceUtil.getColor("default_purpleblue") : bg));
        getCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        retrieveCodeButton.setBackground(new RoundRectDrawable(radius, bg));
        retrieveCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        int editBackground = ResourceUtil.getColor("login_edit_text_bg_color");
        phoneEdit.setBackground(new RoundRectDrawable(radius, editBackground));
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(radius, editBackground));
        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));
        int retrieveRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int tipBg = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(retrieveRadius, tipBg));
        // With the button drawable cleared, the background image is the only visible checkbox
        // graphic.
        agreementCheckbox.setButtonDrawable(null);
        agreementCheckbox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        agreementText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        //background
        int popRadis = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int bgColor = ResourceUtil.getColor("default_panel_white");
        if (darkBackground) {
            // An ARGB value whose alpha of 0x80 makes the panel about half transparent.
            bgColor = Color.parseColor("#80222222");
            getTitle().setTextColor(Color.WHITE);
        }
        // Each direction rounds a different pair of corners, matching the placement chosen in
        // initDialogAttribute.
        ShapeDrawable shape = ResourceUtil.createShapeDrawable(popRadis, popRadis, 0, 0, bgColor);
        switch (direction) {
            case "3":
                shape = ResourceUtil.createShapeDrawable(0, popRadis, popRadis, 0, bgColor);
                break;
            case "4":
                shape = ResourceUtil.createShapeDrawable(popRadis, 0, 0, popRadis, bgColor);
                break;
            default:
                break;
        }
        mRoot.setBackgroundDrawable(shape);
    }

    /**
     * Tells the two fields apart by comparing the changed editable with each field's editable.
     * When the code field holds exactly four characters, the keyboard is hidden and the phone and
     * code go to presenter.onSuccess. For example, "123" does nothing, typing the fourth digit to
     * make "1234" submits, and a fifth digit does not. Every phone edit re-runs the phone check to
     * enable or disable the get-code button and recolour it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (null == presenter) {
            return;
        }
        Editable emailText = idCodeEdit.getEditableText();
        if (editable == emailText && editable.length() == 4) {
            SystemUtil.hideKeyboard(idCodeEdit.getContext(), idCodeEdit);
            Editable mailEditable = phoneEdit.getText();
            Editable iderEditable = idCodeEdit.getText();
            presenter.onSuccess(mailEditable != null ? mailEditable.toString() : "", iderEditable != null ? iderEditable.toString() : "");
        } else if (editable == phoneEdit.getEditableText()) {
            int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            String phone = phoneEdit.getText() != null ? phoneEdit.getText().toString() : "";
            boolean isPhone = StringUtils2.isPhoneNumber(phone);
            if (isPhone) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Moves to the code step: hides the phone row, shows and focuses the code field, and puts the
     * caller's tip after the fixed prefix. It also fades and disables the resend button, starts
     * the countdown and reports that the tip was shown.
     */
    @Override
    public void onTipShown(String tip) {
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + tip);
        //button
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int bg = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f);
        retrieveCodeButton.setBackground(new RoundRectDrawable(radius, bg));
        retrieveCodeButton.setEnabled(false);
        codeCountdown.start();
        LoginEventReporter.reportTipShown(true);
    }

    @Override
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12518198");
    }

    /**
     * The presenter must be a ThirdPartyLoginCallback; any other type throws ClassCastException
     * here.
     */
    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = (ThirdPartyLoginCallback) basePresenter;
    }

    /**
     * Link span for one keyword in the agreement sentence. updateDrawState is left empty, so the
     * link keeps the colour and bold set by highlightKeyword and gets no underline or default link
     * colour.
     */
    private class AgreementClickSpan extends ClickableSpan {

        private String keyword;

        public AgreementClickSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }

        /**
         * The software keyword calls presenter.onFinish and then posts the agreement message; the
         * privacy keyword posts first and then calls onStart. Either way the dialog closes:
         * cancel() when the config flag cms_login_cancel_send_notify is true or unset, dismiss()
         * otherwise. Dialog.cancel also fires a registered cancel listener, whereas dismiss does
         * not.
         */
        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }
            if (StringUtils2.equalsNullSafe(softwareKeyword, keyword)) {
                presenter.onFinish();
                EventDispatcher.getInstance().send(MessageIds.MSG_LOGIN_AGREEMENT_CLICK);
                if (PelreTo.getBooleanValue("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            } else if (StringUtils2.equalsNullSafe(privacyKeyword, keyword)) {
                EventDispatcher.getInstance().send(MessageIds.MSG_LOGIN_AGREEMENT_CLICK);
                presenter.onStart();
                if (PelreTo.getBooleanValue("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            }
        }
    }

    /**
     * Setting the text fires afterTextChanged, so once a presenter is set, the phone check runs on
     * the new number.
     */
    public void setPhoneNumber(String phoneNumber) {
        setPhoneText(phoneNumber);
    }

    /** Reports the page with the entry that opened it. */
    public void setAccountDefine(AccountDefine define) {
        reportStat(define);
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getResendButton(VerificationCodeDialog dialog) {
        return dialog.retrieveCodeButton;
    }

    /**
     * Returns the same string as getResendHint.
     */
    static String getResendText(VerificationCodeDialog dialog) {
        return dialog.resendHint;
    }
}
