/*
 * Builds the bottom-sheet panel for one-click phone login. Its init block inflates the layout,
 * wires the click handlers, colors each control from the resource palette and asks the auth SDK
 * for the local number and carrier. One-click login goes ahead directly only when the agreement
 * checkbox is selected; otherwise a privacy dialog is shown with a wrapped callback. The login
 * itself fetches a phone token and then logs in with it. The loginInProgress flag keeps repeated
 * taps from starting a second request. The owning dialog must be handed in through setDialog for
 * any dismiss path to have an effect.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bririlin.browser.R
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.phone.AuthSdkInitializer
import com.alrivik.feature.account.phone.PhoneAuthInfo
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

import app.sysinfo.DimenUtil

import event.EventDispatcher2
import event.NotificationIds

import org.json.JSONException
import org.json.JSONObject

class ASLoginView(context: Context) : LinearLayout(context) {
    /**
     * Stays null until setDialog is called, and until then dismissDialog does nothing.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Set when onClickMobileAuthLogin starts and cleared on each of its completion branches, so
     * taps while a request is pending are ignored.
     */
    private var loginInProgress = false
    private lateinit var loginClose: ImageView
    private lateinit var ivLoginAgreementCheckbox: ImageView
    private lateinit var loginPhone: TextView
    private lateinit var tvLoginAgreement: TextView
    private lateinit var loginByOneClick: RelativeLayout
    private lateinit var loginByVerifyCode: RelativeLayout
    private lateinit var loginByOneClickIcon: ImageView
    private lateinit var loginByVerifyCodeIcon: ImageView
    private lateinit var loginByOneClickText: TextView
    private lateinit var loginByVerifyCodeText: TextView

    /**
     * 设置授权check
     */
    private fun setAgreementChecked(checked: Boolean) {
        // isSelected is the state that onOneClickLoginClicked and toggleAgreement read; the image
        // only shows it.
        ivLoginAgreementCheckbox.isSelected = checked
        if (checked) {
            ivLoginAgreementCheckbox.setImageResource(R.drawable.ai_studio_privacy_checkbox_seleted)
        } else {
            ivLoginAgreementCheckbox.setImageResource(R.drawable.ai_studio_privacy_checkbox_normal)
        }
    }

    /**
     * Close, verify-code login and a successful startLogin all dismiss through this dialog.
     */
    fun setDialog(dialog: BottomSheetDialog) {
        this.dialog = dialog
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Two steps: fetch a phone token, then log in with it. The callback gets true only when
         * the fetch succeeded with a non-empty token.
         */
        private fun onClickMobileAuthLogin(view: ASLoginView,
                                           callback: ValueCallback<Boolean>? = null) {
            if (!view.loginInProgress) {
                view.loginInProgress = true
                AccountManager.getInstance().fetchPhoneToken { ret ->
                    if ("success" == ret.optString("result")) {
                        val token = ret.optString("phone_token")
                        if (!TextUtils.isEmpty(token)) {
                            // The flag stays set until the token login reports back, whatever its
                            // result.
                            AccountManager.getInstance().loginWithMobileAuth(token) { result: Boolean? ->
                                view.loginInProgress = false
                            }
                        } else {
                            view.loginInProgress = false
                        }
                        // Reports whether auth returned a token, before the token login
                        // completes.
                        callback?.onReceiveValue(!TextUtils.isEmpty(token))
                    } else {
                        // errMsg is parsed as a JSON object. The toast appears only when it parses
                        // and has a non-empty msg; a parse error is swallowed and only the
                        // callback and flag reset follow.
                        val errMsg = ret.optString("errMsg")
                        if (!TextUtils.isEmpty(errMsg)) {
                            try {
                                val json = JSONObject(errMsg)
                                if (!TextUtils.isEmpty(json.optString("msg"))) {
                                    ToastManager.getInstance().showToast("登录失败，请尝试其他登录方式", 0)
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                        callback?.onReceiveValue(false)
                        view.loginInProgress = false
                    }
                }
            }
        }

        /**
         * Also used by the agreement link, so tapping the terms closes the sheet.
         */
        fun dismissDialog(view: ASLoginView) {
            view.dialog?.dismiss()
        }

        private fun onOneClickLoginClicked(view: ASLoginView, it: View) {
            val innerCallback = LoginCallback(view)
            // Selected means consent was already given, so the callback is invoked at once with
            // true. Unselected routes the same callback through the privacy dialog.
            if (!view.ivLoginAgreementCheckbox.isSelected) {
                val dialog = PrivacyPolicyDialog(view.context)
                dialog.setCallback(LoginCallbackWrapper(innerCallback))
                dialog.show()
            } else {
                innerCallback.onReceiveValue(true)
            }
        }

        private fun onCloseClicked(view: ASLoginView, it: View?) {
            // The close is broadcast before dismissing, so listeners hear it even when no dialog
            // was set.
            EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_STUDIO_LOGIN_CLOSE)
            dismissDialog(view)
        }

        private fun onVerifyCodeLoginClicked(view: ASLoginView, it: View) {
            // The login sheet closes first, and the verify-code sheet then opens as its own
            // dialog.
            dismissDialog(view)
            val dialog = VerifyCodeLoginDialog(view.context,
                    R.style.ASLoginBottomSheetDialog)
            dialog.setOnCancelListener(DialogCancelListener())
            dialog.show()
        }

        /**
         * A null info leaves the phone number and agreement text as inflated.
         */
        private fun applyPhoneAuthInfo(view: ASLoginView, info: PhoneAuthInfo?) {
            if (info != null) {
                view.loginPhone.text = info.phoneNumber
                // The clickable span receives taps only with a LinkMovementMethod installed.
                view.tvLoginAgreement.movementMethod = LinkMovementMethod()
                view.tvLoginAgreement.setLineSpacing(0f, 1.2f)
                var agreementName = ""
                // A vendor code other than these three leaves agreementName empty, so the sentence
                // has no terms name and no link.
                if ("CMCC" == info.vendor) {
                    agreementName = java.lang.String.format("《%s认证服务条款》", "中国移动")
                } else if ("CUCC" == info.vendor) {
                    agreementName = java.lang.String.format("《%s认证服务条款》", "中国联通")
                } else if ("CTCC" == info.vendor) {
                    agreementName = java.lang.String.format("《%s认证服务条款》", "中国电信")
                }
                view.tvLoginAgreement.isClickable = true
                val text = "登录即同意" + agreementName + "并使用本机号码登录"
                val spannable = SpannableString(text)
                var index = 0
                // 协议名称为空时没有可点击的部分
                while (agreementName.isNotEmpty() && text.indexOf(agreementName, index) != -1) {
                    // Example: for the China Mobile name (12 characters), the text starts with 5
                    // characters before it. So start = 5 and end = 17. index then moves to 17, and
                    // the next indexOf returns -1, which ends the loop.
                    val start = text.indexOf(agreementName, index)
                    val end = start + agreementName.length
                    // Each match gets both a click span and a blue color span over the same range.
                    spannable.setSpan(AgreementClickableSpan(agreementName) { dismissDialog(view) },
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                            ForegroundColorSpan(ResourceUtil.getColor("Button_Blue")),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    index = end
                }
                view.tvLoginAgreement.setText(spannable, TextView.BufferType.SPANNABLE)
                // A transparent highlight leaves no colored background on the link when it is
                // pressed.
                view.tvLoginAgreement.highlightColor = Color.TRANSPARENT
            }
        }

        private fun toggleAgreement(view: ASLoginView, it: View) {
            // The new state is flipped from the clicked checkbox's own selection, which
            // setAgreementChecked keeps in step with the image.
            view.setAgreementChecked(!it.isSelected)
        }

        /**
         * 为 true 时勾选协议并发起登录
         */
        fun startLogin(view: ASLoginView, fromUser: Boolean) {
            // With fromUser false nothing happens at all.
            if (fromUser) {
                view.setAgreementChecked(true)
                ToastManager.getInstance().showToast("正在登录...", Toast.LENGTH_LONG)
                // The sheet is dismissed only when the fetch returned a token. On failure it stays
                // open so another login method can be chosen.
                val oneClickLoginCallback = ValueCallback<Boolean> { result ->
                    if (result) {
                        dismissDialog(view)
                    }
                }
                onClickMobileAuthLogin(view, oneClickLoginCallback)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_studio_login_view, this)
        loginClose = findViewById(R.id.login_close)
        loginClose.setOnClickListener { view: View -> onCloseClicked(this, view) }
        loginPhone = findViewById(R.id.login_phone)
        // Letter spacing is given in ems: 2dp divided by 24dp gives 1/12 em. Both values go
        // through the same conversion, so the ratio does not depend on density.
        loginPhone.setLetterSpacing(ResourceUtil.convertDipToPixels(2F).toFloat() / ResourceUtil.convertDipToPixels(24F))
        ivLoginAgreementCheckbox = findViewById(R.id.iv_login_agreement_checkbox)
        ivLoginAgreementCheckbox.setOnClickListener { view ->
            toggleAgreement(this, view)
        }
        // Every new view starts with the agreement unchecked, so one-click login first shows the
        // privacy dialog.
        setAgreementChecked(false)
        loginByOneClick = findViewById(R.id.login_by_one_click)
        loginByOneClick.setOnClickListener { view: View -> onOneClickLoginClicked(this, view) }
        loginByVerifyCode = findViewById(R.id.login_by_verify_code)
        loginByVerifyCode.setOnClickListener { view: View -> onVerifyCodeLoginClicked(this, view) }
        loginByOneClickIcon = findViewById(R.id.login_by_one_click_icon)
        loginByVerifyCodeIcon = findViewById(R.id.login_by_verify_code_icon)
        loginByOneClickText = findViewById(R.id.login_by_one_click_text)
        loginByVerifyCodeText = findViewById(R.id.login_by_verify_code_text)
        tvLoginAgreement = findViewById(R.id.tv_login_agreement)
        // loginPhone and tvLoginAgreement are assigned above this call, so applyPhoneAuthInfo can
        // use them even if the callback runs at once.
        AuthSdkInitializer.getInstance().init(context) { info: PhoneAuthInfo? ->
            applyPhoneAuthInfo(
                    this, info)
        }
        // The close button gets a 1dp stroked round rect with a 16dp radius, filled with the same
        // color in both states.
        loginClose.background = ResourceUtil.createStrokeRoundRectDrawable(ResourceUtil.getColorWithAlpha("Line", 1f),
                DimenUtil.dpToPx(1F),
                ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
                ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
                DimenUtil.dpToPx(16F))
        loginClose.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        tvLoginAgreement.setTextColor(ResourceUtil.getColor("Text_Black"))
        loginPhone.setTextColor(ResourceUtil.getColor("Text_Black"))
        // Night mode gives the one-click button a light gradient and day mode a dark one. Its icon
        // and text use Icon_White in both modes.
        if (ResourceUtil.isNightMode()) {
            loginByOneClick.background = ResourceUtil.createGradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    Color.parseColor("#FFC5C7D1"),
                    ResourceUtil.getColor("White_Constant"),
                    DimenUtil.dpToPx(20F))
        } else {
            loginByOneClick.background =
                    ResourceUtil.createGradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            Color.parseColor("#53545C"),
                            ResourceUtil.getColor("Black_Constant"),
                            DimenUtil.dpToPx(20F))
        }
        loginByOneClickIcon.setColorFilter(ResourceUtil.getColor("Icon_White"))
        loginByOneClickText.setTextColor(ResourceUtil.getColor("Icon_White"))
        // The verify-code button gets a 1dp stroke, a 10%-alpha black fill and a 20dp radius,
        // matching the one-click button's radius.
        loginByVerifyCode.background = ResourceUtil.createStrokeRoundRectDrawable(ResourceUtil.getColorWithAlpha("Line", 1f),
                DimenUtil.dpToPx(1F),
                ResourceUtil.getColorWithAlpha("constant_black10", 0.1F),
                ResourceUtil.getColorWithAlpha("constant_black10", 0.1F),
                DimenUtil.dpToPx(20F))
        loginByVerifyCodeIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        loginByVerifyCodeText.setTextColor(ResourceUtil.getColor("Text_Black"))
    }
}
