/*
 * A main-menu login panel that shows either a one-tap phone login or a fallback layout, with
 * WeChat and QQ buttons in both cases. The panel stays as inflated until setPresenter runs: it
 * asks the presenter for phone auth info, then posts the layout switch and builds the agreement
 * text, whose keywords get clickable spans. Every login click first goes through checkAgreement.
 * That method shows one reused dialog and calls the presenter's login method only when the user
 * agrees. A fresh stats map per click is shared between the click event and the dialog events.
 */
package com.alrivik.feature.mainmenu.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;


import presenter.BasePresenter;
import presenter.PresenterAware;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 登录控件
 */

public class MenuTopLoginView extends FrameLayout implements PresenterAware, View.OnClickListener {
    private final View rootView;
    private final LinearLayout mobileLoginLayout;
    private final LinearLayout otherLoginLayout;
    private final TextView mobileLoginTitle;
    private final TextView mobileLoginSubTitle;
    private final TextView mobileLoginButton;
    private final TextView qqLoginView;
    private final TextView wechatLoginView;
    /**
     * Loaded once from resources; each is used both to find the span ranges in the agreement text
     * and to tell which link was tapped.
     */
    private final String softwareAgreementKeyword;
    private final String privacyAgreementKeyword;
    private LoginPresenter presenter;
    /**
     * Set only when phone auth info arrives, wrapped in 《》 so it matches the literal text inserted
     * into the agreement string.
     */
    private String agreementKeyword;
    private String agreementUrl;
    /**
     * Created on first use and reused; title, text, buttons and listeners are set again on each
     * call, so the latest callback and map replace the earlier ones.
     */
    private ProDialog3 agreementDialog;
    /**
     * Stays null until the presenter's phone-info callback has posted its work; until then the
     * dialog shows no link tips.
     */
    private SpannableString agreementText;

    public MenuTopLoginView(@NonNull Context context) {
        super(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.personal_login_float_menu, this);
        otherLoginLayout = rootView.findViewById(R.id.personal_menu_other_login_layout);
        mobileLoginLayout = rootView.findViewById(R.id.personal_menu_mobile_login_layout);
        TextView otherLoginTitle = rootView.findViewById(R.id.personal_menu_other_login_title);
        TextView otherLoginSubTitle = rootView.findViewById(R.id.personal_menu_other_login_sub_title);
        mobileLoginTitle = rootView.findViewById(R.id.personal_menu_mobile_login_title);
        mobileLoginSubTitle = rootView.findViewById(R.id.personal_menu_mobile_login_sub_title);
        mobileLoginButton = rootView.findViewById(R.id.personal_menu_mobile_login);
        qqLoginView = rootView.findViewById(R.id.personal_menu_right_login_tv);
        wechatLoginView = rootView.findViewById(R.id.personal_menu_left_login_tv);
        otherLoginLayout.setOnClickListener(this);
        mobileLoginLayout.setOnClickListener(this);
        mobileLoginButton.setOnClickListener(this);

        int corner = DimenUtil.dp(24.0F);
        rootView.setBackground(new RoundRectDrawable(corner, corner, 0, 0, ResourceUtil.getColorWithAlpha("main_menu_login_bg_color", 1f)));
        otherLoginTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        otherLoginSubTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 1f));
        mobileLoginTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        mobileLoginSubTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1f));
        mobileLoginButton.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_white", 1f));
        qqLoginView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        wechatLoginView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));

        int ri = (int) ResourceUtil.getDimension(R.dimen.mainmenu_mobile_login_radius);
        int nColor = ResourceUtil.getColorWithAlpha("default_purpleblue", 1f);
        RoundRectDrawable mobileLoginNormal = new RoundRectDrawable(ri, nColor);
        int pColor = ResourceUtil.getColorWithAlpha("default_purpleblue_press", 1f);
        RoundRectDrawable mobileLoginPressed = new RoundRectDrawable(ri, pColor);
        StateListDrawable mobileLoginStateDrawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so the pressed state must be added before it.
        mobileLoginStateDrawable.addState(new int[]{android.R.attr.state_pressed}, mobileLoginPressed);
        mobileLoginStateDrawable.addState(new int[]{}, mobileLoginNormal);
        mobileLoginButton.setBackground(mobileLoginStateDrawable);

        int dp24 = DimenUtil.dp(24.0F);
        Drawable drawable = ResourceUtil.getDrawable("personal_login_wechat.png");
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
        // to 24dp square first.
        drawable.setBounds(0, 0, dp24, dp24);
        wechatLoginView.setCompoundDrawables(null, drawable, null, null);
        wechatLoginView.setText("微信登录");
        wechatLoginView.setOnClickListener(this);

        drawable = ResourceUtil.getDrawable("personal_login_qq.png");
        drawable.setBounds(0, 0, dp24, dp24);
        qqLoginView.setCompoundDrawables(null, drawable, null, null);
        qqLoginView.setText("QQ登录");
        qqLoginView.setOnClickListener(this);

        softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    }

    /**
     * 判断是否同意协议
     *
     * @param cb 回调，弹窗同意则为true，不同意为false
     */
    private void checkAgreement(ValueCallback<Boolean> cb, Map<String, String> argsMap) {

        if (agreementDialog == null) {
            agreementDialog = new ProDialog3(getContext(), false, false);
            LoginDialogHelper.setupDialogContainer(getContext(), agreementDialog.getContainer());
        }

        agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        if (!TextUtils.isEmpty(agreementText)) {
            // TextUtils.isEmpty also covers the null case, which holds when the user taps a login
            // before the phone-info callback has run.
            agreementDialog.showLinkTips(agreementText, TextView.BufferType.SPANNABLE, 0);
        }
        agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        agreementDialog.setDialogType(6);

        // The second slot means agree and the third means disagree; any other slot id calls no
        // callback, so no login starts.
        agreementDialog.setOnClickListener((dialog, slot_id, cookies) -> {
            if (slot_id == ProDialog4.secondSlotId) {
                cb.onReceiveValue(true);
                StatAgent.trackEventWithMap(WebWindowConstants2.AGREEMENT_AGREE, argsMap);
            } else if (slot_id == ProDialog4.thirdSlotId) {
                cb.onReceiveValue(false);
                // This adds to the same map object that onClick already passed to its click event,
                // because the dialog is answered only after show() returns.
                argsMap.put("event_action", "click_disagree");
                StatAgent.trackEventWithMap(WebWindowConstants2.AGREEMENT_DISAGREE, argsMap);
            }
            return false;
        });
        // Cancelling (outside tap or back) is tracked as a disagree but never calls cb, so the
        // pending login is dropped.
        agreementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                argsMap.put("event_action", "click_other_area");
                StatAgent.trackEventWithMap(WebWindowConstants2.AGREEMENT_DISAGREE, argsMap);
            }
        });
        agreementDialog.show();
        StatAgent.trackSimpleEventWithMap(WebWindowConstants2.AGREEMENT_DIALOG_SHOW, argsMap);
    }

    /**
     * Scans number (the full agreement text) for every non-overlapping occurrence of keyword. For
     * example, if 《X》 occurs at index 2 and again at index 7, the spans cover 2..5 and 7..10,
     * because each search resumes at the end of the previous match.
     */
    private void highlightKeyword(String number, String keyword, SpannableString agreementText) {
        int start = -1;
        int startIndex = 0;
        while ((start = number.indexOf(keyword, startIndex)) != -1) {
            startIndex = start + keyword.length();
            // The span keeps the keyword so that a tap can tell which agreement it belongs to.
            agreementText.setSpan(new AgreementLinkSpan(keyword), start, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Together these three spans make each match a black, bold, clickable range.
            agreementText.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start,
                    startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setSpan(new StyleSpan(Typeface.BOLD), start, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @NonNull
    private Map<String, String> buildLoginParams(@NonNull AccountDefine.LoginType loginType) {
        // A new map per click keeps event_action values added by one dialog out of the next
        // click's stats.
        Map<String, String> argsMap = new HashMap<>();
        argsMap.put("logintype", loginType.name);
        argsMap.put("loginentry", "external_web");
        return argsMap;
    }

    public LoginPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity; the phone login starts from either its button or its whole
        // layout.
        if (otherLoginLayout == v) {
            if (presenter != null) {
                presenter.onOtherLoginClick();
            }
            StatAgent.trackEvent(WebWindowConstants2.OTHER_LOGIN_CLICK);
        } else if (mobileLoginButton == v || mobileLoginLayout == v) {
            Map<String, String> argsMap = buildLoginParams(AccountDefine.LoginType.PHONE);
            // The login is gated on both the user's consent and a presenter that is still set at
            // answer time.
            checkAgreement(aBoolean -> {
                if (presenter != null && aBoolean) {
                    presenter.loginWithPhone();
                }
            }, argsMap);
            // This is tracked as soon as the dialog is shown, whatever the user later chooses.
            StatAgent.trackEventWithMap(WebWindowConstants2.PHONE_LOGIN_CLICK, argsMap);
        } else if (wechatLoginView == v) {
            Map<String, String> argsMap = buildLoginParams(AccountDefine.LoginType.WE_CHAT);
            checkAgreement(aBoolean -> {
                if (aBoolean && presenter != null) {
                    presenter.loginWithWeChat();
                }
            }, argsMap);
            StatAgent.trackEventWithMap(WebWindowConstants2.THIRD_PARTY_LOGIN_CLICK, argsMap);
        } else if (qqLoginView == v) {
            Map<String, String> argsMap = buildLoginParams(AccountDefine.LoginType.QQ);
            checkAgreement(aBoolean -> {
                if (aBoolean && presenter != null) {
                    presenter.loginWithQQ();
                }
            }, argsMap);
            StatAgent.trackEventWithMap(WebWindowConstants2.THIRD_PARTY_LOGIN_CLICK, argsMap);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // A presenter that is not a LoginPresenter throws ClassCastException here; passing null
        // clears it and requests nothing.
        presenter = (LoginPresenter) basePresenter;
        if (presenter != null) {
            presenter.requestPhoneAuthInfo(getContext(), (PhoneAuthInfo phoneAuthInfo) -> {
                if (phoneAuthInfo != null) {
                    // Views and agreement state change only inside the posted task, while the show
                    // event below is tracked straight from the callback and can run first.
                    ThreadManager.post(2, () -> {
                        String number = phoneAuthInfo.getPhoneNumber();
                        String vendor = phoneAuthInfo.getVendor();
                        mobileLoginTitle.setText(number);
                        // Each of the three recognised vendor codes selects a carrier display
                        // name; any other vendor leaves the subtitle as it was.
                        if ("CMCC".equals(vendor)) {
                            mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国移动"));
                        } else if ("CUCC".equals(vendor)) {
                            mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国联通"));
                        } else if ("CTCC".equals(vendor)) {
                            mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国电信"));
                        }
                        agreementKeyword = "《" + phoneAuthInfo.getProtocolName() + "》";
                        agreementUrl = phoneAuthInfo.getProtocolUrl();
                        // The strings are joined in a fixed order: the agreement prefix, then the
                        // carrier protocol keyword, then the suffix. The software and privacy
                        // keywords are then expected somewhere in that text.
                        String string = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) +
                                agreementKeyword + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
                        agreementText = new SpannableString(string);
                        highlightKeyword(string, softwareAgreementKeyword, agreementText);
                        highlightKeyword(string, privacyAgreementKeyword, agreementText);
                        // This is highlighted last; if its text overlaps another keyword, the
                        // spans stack on that range.
                        highlightKeyword(string, agreementKeyword, agreementText);
                        mobileLoginButton.setVisibility(VISIBLE);
                        mobileLoginLayout.setVisibility(VISIBLE);
                        otherLoginLayout.setVisibility(GONE);
                    });
                    StatAgent.trackSimpleEvent(WebWindowConstants2.PHONE_LOGIN_SHOW);
                } else {
                    // Without phone info, the text has no carrier protocol, and agreementKeyword
                    // keeps whatever earlier value it had.
                    ThreadManager.post(2, () -> {
                        String string1 = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) +
                                ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
                        agreementText = new SpannableString(string1);
                        highlightKeyword(string1, softwareAgreementKeyword, agreementText);
                        highlightKeyword(string1, privacyAgreementKeyword, agreementText);
                        mobileLoginButton.setVisibility(GONE);
                        mobileLoginLayout.setVisibility(GONE);
                        otherLoginLayout.setVisibility(VISIBLE);
                    });
                    StatAgent.trackSimpleEvent(WebWindowConstants2.OTHER_LOGIN_SHOW);
                }
            });
        }
    }

    /**
     * An inner class, so each click reads the outer view's presenter, keywords and protocol URL as
     * they are at tap time.
     */
    private class AgreementLinkSpan extends ClickableSpan {
        private final String linkText;

        public AgreementLinkSpan(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }
            // Checked in order (software, privacy, then carrier protocol); the first keyword equal
            // to the tapped text wins.
            if (StringUtils2.equalsNullSafe(softwareAgreementKeyword, linkText)) {
                presenter.openSoftwareAgreement();
            } else if (StringUtils2.equalsNullSafe(privacyAgreementKeyword, linkText)) {
                presenter.openPrivacyAgreement();
            } else if (StringUtils2.equalsNullSafe(agreementKeyword, linkText)) {
                presenter.openProtocolUrl(agreementUrl);
            }
            // dismiss() does not fire the cancel listener, so following a link neither records a
            // disagree nor calls the login callback.
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AGREEMENT_LINK_CLICK);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 使协议加粗
            ds.setFakeBoldText(true);
        }
    }
}
