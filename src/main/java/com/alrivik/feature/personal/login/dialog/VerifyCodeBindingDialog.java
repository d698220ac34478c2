/*
 * Dialog for binding a phone number with an SMS code. It is built in code as three rows: a title,
 * a 20 dp spacer, and an inflated layout holding the phone field, code field, buttons, send tip
 * and agreement checkbox. Both text fields report to afterTextChanged, which enables the get-code
 * button for a valid phone number and submits to the presenter once the code is four characters
 * long. Get-code and resend clicks first go through checkAgreement, which answers at once if the
 * box is ticked and otherwise shows a guide dialog; then they call onLoginStart. onError swaps the
 * dialog to the code step and starts a 60-second resend countdown. All click and text handlers do
 * nothing until setPresenter has supplied a presenter.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.IMobileVerifyCodePresenter;
import com.alrivik.feature.personal.login.IMobileVerifyCodeView;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginEventReporter;
import com.alrivik.feature.personal.login.PersonalStatKeys;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import appenv.AppEnvironment;
import app.countdown.TimedCountDown;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.util5.StringUtils2;

/**
 * Serves as the click listener for all three buttons and the text watcher for both fields, so
 * onClick and afterTextChanged tell the sources apart by comparing against the stored views.
 */
public class VerifyCodeBindingDialog extends BaseProDialog implements IMobileVerifyCodeView, TextWatcher, PageIdentity {
    /**
     * Null until setPresenter runs, and onClick, afterTextChanged and span clicks all return early
     * while it is null; setPresenter casts, so the presenter given must implement
     * IMobileVerifyCodePresenter.
     */
    private IMobileVerifyCodePresenter presenter;
    private View phoneContainer;
    private MaterialEditText phoneEdit;
    private View idCodeContainer;
    private MaterialEditText idCodeEdit;
    private TextView sendTipView;
    private TextView noRetrieveButton;
    private TextView getCodeButton;
    private TextView retrieveCodeButton;
    /**
     * Each keyword serves twice: highlightLink searches the agreement text for it to place spans,
     * and AgreementClickSpan compares its stored keyword against it to pick which agreement to
     * open.
     */
    private String softwareAgreementText = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    private String privacyAgreementText = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    private CheckBox agreementCheckBox;
    private TextView agreementTextView;
    /**
     * Spanned agreement text shown under the fields; checkAgreement copies it, spans included,
     * into the guide dialog message, and answers false without any dialog if it is null.
     */
    private SpannableString agreementSpannable;

    private String againCodeHint;
    private TimedCountDown codeCountDown;

    private View dialogView;

    private String agreementFullText;

    public VerifyCodeBindingDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.cloud_dalvetec_binding));
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0f)));
        // Inflated against the current row only for its layout params and not attached; it is
        // added later as its own third row.
        dialogView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);
        phoneContainer = dialogView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = dialogView.findViewById(R.id.personal_login_phone_edit);
        String phoneNum = ResourceUtil.getString(R.string.cloud_dalvetec_phone_number);
        phoneEdit.setHint(phoneNum);
        phoneEdit.setFloatingLabelText(phoneNum);
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);

        getCodeButton = dialogView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until afterTextChanged sees phone text that StringUtils2.isPhoneNumber
        // accepts.
        getCodeButton.setEnabled(false);
        idCodeContainer = dialogView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = dialogView.findViewById(R.id.personal_login_idcode_edit);
        String verifCode = ResourceUtil.getString(R.string.cloud_dalvetec_verif_code);
        idCodeEdit.setHint(verifCode);
        idCodeEdit.setFloatingLabelText(verifCode);
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);

        retrieveCodeButton = dialogView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = dialogView.findViewById(R.id.personal_login_send_tip);

        noRetrieveButton = dialogView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        noRetrieveButton.setOnClickListener(this);

        agreementCheckBox = dialogView.findViewById(R.id.personal_login_agreement_checkbox);
        agreementCheckBox.setOnCheckedChangeListener(new SimpleCheckboxListener(this));
        agreementTextView = dialogView.findViewById(R.id.personal_login_agreement_text);
        // LinkMovementMethod is what routes taps to the ClickableSpans in the agreement text;
        // without it the keywords would not respond.
        agreementTextView.setMovementMethod(new LinkMovementMethod());
        agreementTextView.setLineSpacing(0.0f, 1.2f);

        agreementTextView.setClickable(true);
        agreementFullText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementFullText);
        // Both keywords are marked in the same spannable, and each call adds spans for every
        // occurrence of its keyword.
        highlightLink(agreementFullText, softwareAgreementText, agreementSpannable);
        highlightLink(agreementFullText, privacyAgreementText, agreementSpannable);
        agreementTextView.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // Keeps a tapped span from showing a selection tint.
        agreementTextView.setHighlightColor(Color.TRANSPARENT);

        getCodeButton.setOnClickListener(this);
        retrieveCodeButton.setOnClickListener(this);

        // Both fields share this watcher; afterTextChanged identifies the changed field by
        // comparing the Editable it receives with each field's getEditableText.
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        againCodeHint = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // Countdown of 60000 ms total, ticking every 1000 ms, started from onError.
        codeCountDown = new ThirdPartCodeResendTimer(this, 60 * 1000, 1000);
        addNewRow().addView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        codeCountDown = new ThirdPartCodeResendTimer(this, 60 * 1000, 1000);
    }

    /**
     * Finds non-overlapping matches of link, starting each search at the end of the previous
     * match, and puts a clickable span, a colour span and a bold span on each. For example, with
     * text "X and Y, see X" and link "X", spans go on 0–1 and 13–14; the next indexOf returns -1
     * and the loop stops. link must be non-empty, because an empty match leaves end equal to pos
     * and the loop never advances. If there is no match, the spannable is left untouched.
     */
    private void highlightLink(String text, String link, SpannableString spanString) {
        int pos = 0;

        while (text.indexOf(link, pos) != -1) {
            int start = text.indexOf(link, pos);
            int end = start + link.length();

            spanString.setSpan(new AgreementClickSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            pos = end;
        }
    }

    /**
     * Moves the dialog to the code step: hides the phone row, shows and focuses the code row, and
     * appends errorHint to the send-tip prefix. It dims and disables the resend button before
     * starting the countdown, then records a successful send with LoginEventReporter.
     */
    @Override
    public void onError(String errorHint) {
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + errorHint);
        retrieveCodeButton.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius),
                ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        retrieveCodeButton.setEnabled(false);
        codeCountDown.start();
        LoginEventReporter.onVerifyCodeSent(true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Edits made before setPresenter are dropped, which also leaves the get-code button
        // disabled for a valid number typed that early.
        if (presenter == null) {
            return;
        }
        // A complete 4-digit code is submitted right away
        if (editable == idCodeEdit.getEditableText() && editable.length() == 4) {
            SystemUtil.hideSoftInput(idCodeEdit.getContext(), idCodeEdit);
            Editable phoneText = phoneEdit.getText();
            Editable codeText = idCodeEdit.getText();
            // A null Editable is sent as an empty string, and the keyboard is already hidden
            // before the presenter is called.
            String phone = phoneText == null ? "" : phoneText.toString();
            String idcode = codeText == null ? "" : codeText.toString();
            presenter.onBindResult(phone, idcode);
        } else if (editable == phoneEdit.getEditableText()) {
            int bgRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            Editable phoneEditable = phoneEdit.getText();
            String phone = phoneEditable == null ? "" : phoneEditable.toString();
            // The button state is recomputed on every phone edit, so deleting a digit from a valid
            // number disables the button again and restores the 0.3-alpha background.
            if (StringUtils2.isPhoneNumber(phone)) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackground(new RoundRectDrawable(bgRadius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackground(new RoundRectDrawable(bgRadius,
                        ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        // mContext is cast to Activity, so the dialog must be created with an Activity context;
        // portrait fills the width, and landscape uses the fixed landscape dialog width.
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
    }

    @Override
    public String getPageName() {
        return "Page_quark_mobile_binding";
    }

    @Override
    public String getSpm() {
        return SpmUtils.buildSpm("qk_mobile_login");
    }

    @Override
    public void onClick(View view) {
        // Every button is a no-op without a presenter, including the cannot-receive button.
        if (presenter == null) {
            return;
        }
        if (view == getCodeButton) {
            // Get-code and resend follow the same path: once agreement is confirmed, the checkbox
            // is ticked if it was not, so later clicks pass checkAgreement at once, and
            // onLoginStart receives the current phone text.
            checkAgreement((agreed) -> {
                if (agreed) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneEditable = phoneEdit.getText();
                    String phone = phoneEditable == null ? "" : phoneEditable.toString();
                    presenter.onLoginStart(phone);
                }
            });
        } else if (view == retrieveCodeButton) {
            checkAgreement((agreed) -> {
                if (agreed) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneEditable = phoneEdit.getText();
                    String phone = phoneEditable == null ? "" : phoneEditable.toString();
                    presenter.onLoginStart(phone);
                }
            });
        } else if (view == noRetrieveButton) {
            // Hands off to LoginDialogHelper with this dialog and the phone field, with no
            // agreement check.
            LoginDialogHelper.requestVerifyCode(this, phoneEdit);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // button
        int bgRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        // The retrieve button is reset to the dimmed background; the get-code button is dimmed
        // only while it is disabled.
        getCodeButton.setBackground(new RoundRectDrawable(bgRadius, getCodeButton.isEnabled()
                ? ResourceUtil.getColor("default_purpleblue") : ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        getCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        retrieveCodeButton.setBackground(new RoundRectDrawable(bgRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        retrieveCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        // phone number
        int editBgColor = ResourceUtil.getColor("login_edit_text_bg_color");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(bgRadius, editBgColor));
        // code
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(bgRadius, editBgColor));
        // tip
        int bgColor = ResourceUtil.getColor("default_background_white");
        // bgRadius is reused for the send tip's own radius, so this must stay after the button and
        // field backgrounds that need the button radius.
        bgRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(bgRadius, bgColor));
        // 收不到
        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));
        // With the button drawable removed, the background image is the only visual, and it is set
        // to the off image whatever the current checked state.
        agreementCheckBox.setButtonDrawable(null);
        agreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        agreementTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (IMobileVerifyCodePresenter) presenter;
    }

    @Override
    public void show() {
        super.show();
        // The page-show stat is recorded after super.show(), once per show call.
        StatAgent.trackPageShow(PersonalStatKeys.MOBILE_BINDING_PAGE);
    }

    /**
     * highlightLink creates one span per keyword occurrence. The same instances reach the guide
     * dialog through checkAgreement's copied spannable, and their dismiss() closes this dialog,
     * not the guide dialog.
     */
    private class AgreementClickSpan extends ClickableSpan {
        private String keyword;

        public AgreementClickSpan(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Left empty so the default link underline and link colour are not applied; the colour and
         * bold spans set in highlightLink give the look instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View view) {
            if (presenter == null) {
                return;
            }
            // The keyword is matched against the two stored texts; a span whose keyword matches
            // neither does nothing.
            if (StringUtils2.equalsNullSafe(softwareAgreementText, keyword)) {
                presenter.openSoftwareAgreement();
                dismiss();
            } else if (StringUtils2.equalsNullSafe(privacyAgreementText, keyword)) {
                presenter.openPrivacyAgreement();
                dismiss();
            }
        }
    }

    private void checkAgreement(ValueCallback<Boolean> listener) {
        // A ticked box answers true synchronously, before checkAgreement returns; the dialog path
        // answers later, from the guide dialog's listeners.
        if (!agreementCheckBox.isChecked()) {
            if (agreementSpannable == null) {
                listener.onReceiveValue(false);
                return;
            }
            if (phoneEdit != null) {
                SystemUtil.hideSoftInput(getContext(), phoneEdit);
            }
            // The SpannableStringBuilder copy keeps the agreement spans, so the keywords stay
            // clickable in the guide message, with the suffix string appended after them.
            SpannableStringBuilder builder = new SpannableStringBuilder(agreementSpannable);
            builder.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
            // Built on AppEnvironment.getContext() rather than this dialog's context.
            MobileBindFailureGuideDialog dialog = new MobileBindFailureGuideDialog(AppEnvironment.getContext());
            dialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
            dialog.setMessageText(builder, TextView.BufferType.SPANNABLE, 0);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
            dialog.setDialogType(6);
            // The same callback goes to both the button listener and the cancel listener, so the
            // caller's answer comes from whichever of them fires.
            BooleanDialogClickListener clickListener = new BooleanDialogClickListener(listener);
            dialog.setOnClickListener(clickListener);

            FalseCancelListener cancelListener = new FalseCancelListener(listener);
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        } else {
            listener.onReceiveValue(true);
        }
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getRetrieveCodeButton(VerifyCodeBindingDialog dialog) {
        return dialog.retrieveCodeButton;
    }

    /**
     * Returns the resend label text loaded from cloud_dalvetec_again_verif_code in the
     * constructor.
     */
    static String getAgainCodeHint(VerifyCodeBindingDialog dialog) {
        return dialog.againCodeHint;
    }
}
