/*
 * Verifies a phone number by SMS code inside a dialog. The user types a phone number, and once it
 * parses as one the get-code button is enabled. Tapping that button, after the user agrees to the
 * terms, passes the number to the presenter, which answers through onSecurityToken: the phone
 * field is swapped for the code field and a countdown starts. A fourth character in the code field
 * submits the phone and code through the presenter, or shows a failure toast when offline. Clicks
 * and edits do nothing until setPresenter has run, and this one object listens to both fields and
 * all three buttons, telling them apart by identity.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.Toast;

import app.context2.AppContextHolder;
import app.countdown.TimedCountDown;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.base.trafficmonitor.util.NetworkUtil2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.auth.AuthPresenterView;
import com.alrivik.feature.personal.auth.AuthTokenListener;
import com.alrivik.feature.personal.auth.IdentityVerificationStats;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginEventReporter;
import com.alrivik.feature.personal.login.dialog.MobileBindFailureGuideDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import presenter.BasePresenter;

/**
 * 认证界面
 */
public class VerifyCodeAuthDialog extends BaseProDialog implements AuthTokenListener, TextWatcher, PageIdentity {
    private MaterialEditText phoneEdit;
    private MaterialEditText idCodeEdit;
    private TextView getCodeButton;
    private View phoneContainer;
    private View idCodeContainer;
    private TextView sendTipView;
    private TextView retrieveCodeButton;
    private TextView noRetrieveButton;
    private AuthPresenterView presenter;
    /**
     * These keywords are loaded when the object is built, before the constructor body runs. They
     * are used twice: to find where spans go in the agreement text, and to tell which span was
     * tapped in AgreementClickSpan.onClick.
     */
    private String softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    private String privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    private String agreementBottomText;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    /**
     * Built once in the constructor. checkAgreementThen copies it, with its spans, as the start of
     * the consent prompt text.
     */
    private SpannableString agreementSpannable;
    private String againVerifyCodeText;
    private TimedCountDown countDownTimer;
    private View contentView;

    private AccountDefine accountDefine;

    /**
     * Both PageIdentity values are fixed constants and do not depend on dialog state.
     */
    @Override
    public String getSpm() {
        return "29366712";
    }

    @Override
    public String getPageName() {
        return "Page_identity_verification";
    }

    /**
     * 协议关键字的点击事件
     */
    private final class AgreementClickSpan extends ClickableSpan {
        /**
         * Each span keeps the keyword it was made for. onClick compares it with the two keyword
         * fields using null-safe equality, so a span matching neither keyword does nothing.
         */
        private String agreementText;

        public AgreementClickSpan(String keyword) {
            agreementText = keyword;
        }

        /**
         * The empty body replaces ClickableSpan's default drawing, which underlines and recolors
         * link text. The keyword's look then comes only from the color and bold spans added in
         * applyAgreementSpans.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        /**
         * The span ignores taps until a presenter is set. Either match calls the presenter first
         * and then dismisses this dialog.
         */
        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }
            if (StringUtils2.equalsNullSafe(softwareAgreementKeyword, agreementText)) {
                presenter.showHotKeyContainer();
                dismiss();
            } else if (StringUtils2.equalsNullSafe(privacyAgreementKeyword, agreementText)) {
                presenter.showPhoneContainer();
                dismiss();
            }
        }
    }

    /**
     * Rows are added in order: title, a 20dp spacer, then the inflated content. The spacer's row
     * is passed to inflate only as a parent for layout parameters (attachToRoot is false), and the
     * content gets its own row at the end.
     */
    public VerifyCodeAuthDialog(AccountDefine bindEntry, Context context) {
        super(context);
        this.accountDefine = bindEntry;
        String title = ResourceUtil.getString(R.string.mobile_auth_title);
        ResourceUtil.getString(R.string.mobile_auth_subtitle);
        addNewRow().addTitle(title);
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(20.0F)));
        contentView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);

        phoneContainer = (contentView.findViewById(R.id.personal_login_phone_container));
        phoneEdit = contentView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        getCodeButton = contentView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until afterTextChanged sees a text that StringUtils2.isPhoneNumber
        // accepts.
        getCodeButton.setEnabled(false);

        idCodeContainer = contentView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = contentView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);
        retrieveCodeButton = contentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = contentView.findViewById(R.id.personal_login_send_tip);
        noRetrieveButton = contentView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        // All three buttons route to this.onClick, which picks the action by comparing the clicked
        // view with each field.
        noRetrieveButton.setOnClickListener(this);
        agreementCheckBox = contentView.findViewById(R.id.personal_login_agreement_checkbox);
        agreementCheckBox.setOnCheckedChangeListener(new VerifyAgreementCheckListener(this));
        agreementText = contentView.findViewById(R.id.personal_login_agreement_text);
        // Without a LinkMovementMethod, the ClickableSpans in the agreement text would not receive
        // taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0, (float) 1.2);
        agreementText.setClickable(true);
        agreementBottomText = ResourceUtil.getString(R.string.personal_auth_agreement_bottom);
        agreementSpannable = new SpannableString(agreementBottomText);
        // Both keywords are scanned over the same spannable, so every occurrence of either keyword
        // gets its own set of spans.
        applyAgreementSpans(agreementBottomText, softwareAgreementKeyword, agreementSpannable);
        applyAgreementSpans(agreementBottomText, privacyAgreementKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // 去掉点击链接时的高亮背景
        agreementText.setHighlightColor(0);
        getCodeButton.setOnClickListener(this);
        retrieveCodeButton.setOnClickListener(this);
        // Both editors share this watcher. afterTextChanged tells them apart by comparing the
        // Editable with each field's getEditableText.
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        againVerifyCodeText = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        // The total is 60 * 1000 = 60,000 ms with a tick every 1,000 ms, about 60 ticks. The timer
        // is only started from onSecurityToken.
        countDownTimer = new VerifyCodeCountDownTimer(this, 60 * 1000, 1000);
        addNewRow().addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The bind button records a "bind" stat and passes bindInfo to the presenter's
     * showErrorMessage. The decline button records "not_bind" and dismisses the verify dialog.
     * Other ids do nothing, and the result is false in every case. dialog.presenter is read
     * without a check, so this must only run after setPresenter.
     */
    public static boolean handleAuthBindDialogClick(VerifyCodeAuthDialog dialog, String bindInfo, ProDialog4 bindDialog, int viewId, Object extra) {
        if (viewId == ProDialog4.ID_BUTTON_YES) {
            ULog.i("VerifyCodeAuthDialog", "click authBindDialog bind");
            StatAgent.trackEventWithMap(IdentityVerificationStats.authBindDialogClick, dialog.getStatParams(null, "bind"));
            dialog.presenter.showErrorMessage(bindInfo);
        } else if (viewId == ProDialog4.ID_BUTTON_NO) {
            ULog.i("VerifyCodeAuthDialog", "click authBindDialog not_bind");
            StatAgent.trackEventWithMap(IdentityVerificationStats.authBindDialogClick, dialog.getStatParams(null, "not_bind"));
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Each match receives three spans (click, color, bold), and the search resumes at the match's
     * end. For text "abXYcXY" and keyword "XY": start 2, end 4, search from 4; then start 5, end
     * 7, search from 7; indexOf returns -1 and the loop stops. Overlapping occurrences are
     * therefore styled only once.
     */
    private void applyAgreementSpans(String agreementBottomText, String agreementKeyword, SpannableString ss) {
        int fromIndex = 0;
        while (agreementBottomText.indexOf(agreementKeyword, fromIndex) != -1) {
            int start = agreementBottomText.indexOf(agreementKeyword, fromIndex);
            int end = start + agreementKeyword.length();
            AgreementClickSpan clickSpan = new AgreementClickSpan(agreementKeyword);
            ss.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fromIndex = end;
        }
    }

    /**
     * The "loginentry" value here comes from getBindEntry().name. getStatParams fills the same key
     * from getExtra().value instead. The map is empty when either accountDefine or its entry is
     * null.
     */
    public Map<String, String> buildLoginEntryParams() {
        Map<String, String> params = new HashMap<>();
        if (accountDefine != null && accountDefine.getBindEntry() != null) {
            params.put("loginentry", accountDefine.getBindEntry().name);
        }
        return params;
    }

    /**
     * Null arguments are left out rather than stored. For example, getStatParams("fail", null)
     * yields only result_type=fail, plus loginentry if an extra exists.
     */
    public Map<String, String> getStatParams(String resultType, String buttonName) {
        Map<String, String> params = new HashMap<>();
        if (accountDefine != null && accountDefine.getExtra() != null) {
            params.put("loginentry", accountDefine.getExtra().value);
        }
        if (resultType != null)
            params.put("result_type", resultType);
        if (buttonName != null)
            params.put("button_name", buttonName);
        return params;
    }

    @Override
    public void onSecurityToken(String sendTargetMask) {
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + sendTargetMask);
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int colora = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        retrieveCodeButton.setBackground(new RoundRectDrawable(radius, colora));
        // The resend button is disabled and drawn at 0.5 alpha as the countdown starts. The
        // timer's tick work reaches this button through getSendCodeButton.
        retrieveCodeButton.setEnabled(false);

        //同时启动倒计时
        countDownTimer.start();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException if the presenter does not implement
        // AuthPresenterView.
        this.presenter = (AuthPresenterView) presenter;
    }

    @Override
    protected int getDialogWidth() {
        // mContext must be an Activity, or the cast fails. Portrait uses the full width; landscape
        // uses a fixed width from a dimension resource.
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) mContext)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no presenter every edit is ignored, including the enabling of the get-code button.
        if (presenter == null) {
            return;
        }
        // Submission fires whenever the code text is exactly 4 characters. Typing a fifth
        // character does not resubmit, but deleting back down to 4 does.
        if (s == idCodeEdit.getEditableText() && s.length() == 4) {
            //短信验证码
            ULog.i("VerifyCodeAuthDialog", "goto afterTextChanged smsCodeComplete");
            SystemUtil.hideSoftKeyboard(idCodeEdit.getContext(), idCodeEdit);
            //提交手机号和验证码进行认证
            Editable phoneNum = phoneEdit.getText();
            Editable verifCode = idCodeEdit.getText();
            if (NetworkUtil2.isNetworkConnected()) {
                // Null field texts are sent as empty strings. The result is delivered to a
                // VerifyCodeResultCallback bound to this dialog.
                presenter.submitAuth(phoneNum != null ? phoneNum.toString() : "", verifCode != null ? verifCode.toString() : "", new VerifyCodeResultCallback(this));
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), Toast.LENGTH_LONG);
                // When offline, nothing is sent: the user sees a failure toast and a "fail"
                // verification result is recorded with a fixed priority.
                StatAgent.trackEventWithPriorityAndMap(19999, IdentityVerificationStats.verificationResult, getStatParams("fail", null));
            }
        } else if (s == phoneEdit.getEditableText()) {
            //正在输入手机号
            int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            // The enabled state is recomputed on every edit, so deleting a digit can disable the
            // button again. Disabled draws the color at 0.3 alpha; enabled draws it at full
            // strength.
            String phone = phoneEdit.getText() != null ? phoneEdit.getText().toString() : "";
            boolean sign = StringUtils2.isPhoneNumber(phone);
            if (sign) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Button clicks are ignored until a presenter is set.
        if (presenter == null) {
            return;
        }
        if (v == getCodeButton) {
            ULog.i("VerifyCodeAuthDialog", "goto click mGetSmsCodeBtn");
            StatAgent.trackEventWithMap(IdentityVerificationStats.popupVerificationClick, getStatParams(null, "other"));
            // If the user accepts in the consent prompt, the checkbox is ticked so later taps skip
            // the prompt. The phone text is then handed to presenter.onPhoneBound. If the user
            // declines, nothing further happens.
            checkAgreementThen(ok -> {
                if (ok && agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                    agreementCheckBox.setChecked(true);
                }
                if (ok) {
                    Editable editable = phoneEdit.getText();
                    String phoneStr = (editable != null ? editable.toString() : "");
                    presenter.onPhoneBound(phoneStr);
                }
            });
        } else if (v == retrieveCodeButton) {
            ULog.i("VerifyCodeAuthDialog", "goto click mRetrieveSmsCodeBtn");
            StatAgent.trackEventWithMap(IdentityVerificationStats.popupVerificationClick, getStatParams(null, "other"));
            checkAgreementThen(ok -> {
                if (ok && agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                    agreementCheckBox.setChecked(true);
                }
                if (ok) {
                    Editable editable = phoneEdit.getText();
                    String phoneStr = (editable != null ? editable.toString() : "");
                    presenter.onPhoneBound(phoneStr);
                }
            });
        } else if (v == noRetrieveButton) {
            // This path skips the consent check and hands the phone field to LoginDialogHelper.
            LoginDialogHelper.requestVerifyCode(this, phoneEdit);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int colora = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        // A theme change redraws the retrieve button at 0.5 alpha, and the get-code button too
        // while it is disabled.
        getCodeButton.setBackground(new RoundRectDrawable(radius, getCodeButton.isEnabled() ? ResourceUtil.getColor("default_purpleblue") : colora));
        getCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        retrieveCodeButton.setBackground(new RoundRectDrawable(radius, colora));
        retrieveCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));

        // Both editors get the same rounded background, using the radius taken from the button
        // dimension above.
        int bgColor = ResourceUtil.getColor("login_edit_text_bg_color");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(radius, bgColor));
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(radius, bgColor));
        int tipRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int tipBgColor = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(tipRadius, tipBgColor));

        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        // The checkbox's button drawable is cleared and its background reset to the unchecked
        // image, whatever its current checked state.
        agreementCheckBox.setButtonDrawable(null);
        agreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        agreementText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }

    /**
     * The callback is answered synchronously with TRUE when the box is already checked, or with
     * FALSE when there is no agreement text. Otherwise it is answered later, through the prompt's
     * click or cancel listener.
     */
    private void checkAgreementThen(final ValueCallback<Boolean> callback) {
        if (agreementCheckBox.isChecked()) {
            callback.onReceiveValue(Boolean.TRUE);
        } else {
            if (agreementSpannable == null) {
                callback.onReceiveValue(Boolean.FALSE);
            } else {
                if (phoneEdit != null) {
                    SystemUtil.hideSoftKeyboard(getContext(), phoneEdit);
                }
                // SpannableStringBuilder copies the keyword spans, so the prompt shows the same
                // bold, colored keywords followed by the suffix text.
                SpannableStringBuilder ss = new SpannableStringBuilder(agreementSpannable);
                ss.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
                // The prompt is built on the application context, not on this dialog's context.
                MobileBindFailureGuideDialog dialog = new MobileBindFailureGuideDialog(AppContextHolder.getAppContext());
                dialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
                dialog.setContent(ss, TextView.BufferType.SPANNABLE, 0);
                dialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                        ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
                dialog.setDialogType(6);
                dialog.setOnClickListener(new VerifyConfirmClickCallback(callback));
                dialog.setOnCancelListener(new VerifyCodeCancelListener(callback));
                dialog.show();
            }
        }
    }


    @Override
    public void show() {
        // Stats are recorded only after super.show() has run. The display event uses the
        // bind-entry parameters from buildLoginEntryParams.
        super.show();
        //统计
        StatAgent.trackSimpleEventWithMap(IdentityVerificationStats.popupVerificationDisplay, buildLoginEntryParams());
        LoginEventReporter.reportShow(false);
    }

    /** The resend button and its label, for the resend countdown. */
    static TextView getSendCodeButton(VerifyCodeAuthDialog dialog) {
        return dialog.retrieveCodeButton;
    }

    /**
     * The label string was loaded once in the constructor from a resource.
     */
    static String getSendCodeText(VerifyCodeAuthDialog dialog) {
        return dialog.againVerifyCodeText;
    }
}
