/*
 * Builds the phone-number and verification-code login panel that sits inside a bottom sheet
 * dialog, and turns its inputs into dispatched messages. An 11-character phone number enables the
 * get-code button. Clicking the button either asks for agreement through PrivacyPolicyDialog or
 * calls requestVerifyCode directly, which validates the number and sends SEND_PHONE_VERIFY_CODE
 * with a result callback. A successful send swaps the phone row for the code row, disables the
 * button and starts the timer held in countDownTimer. The host must call setDialog so that close,
 * agreement links and dismiss notifications can dismiss the sheet; listener registration follows
 * window attach and detach.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

import analytics.EventListener2
import analytics.EventRegistry

import app.sysinfo.DimenUtil

import util.StringUtils

import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 登录页面的view
 */
class ASVerifyCodeLoginView(context: Context): LinearLayout(context), EventListener2 {

  companion object {
    const val DEFAULT_VALUE = 0
    const val DEFAULT_STATE = 0
  }

  private val tvVerifyCodeTitle: TextView
  private val tvVerifyCodeDesc: TextView
  private val loginClose: ImageView

  // 用户协议和隐私政策的checkbox
  private val ivLoginAgreementCheckbox: ImageView

  // 输入手机号
  private val rlPhoneNumber: RelativeLayout


  // 获取手机验证码
  private val btnGetVerifyCode: RelativeLayout


  // 输入验证码
  private val rlVerifyCode: RelativeLayout

  /**
   * Assigned only by setDialog and null until then, so every dismiss path below does nothing
   * before the host supplies the dialog.
   */
  private var bottomSheetDialog: BottomSheetDialog? = null

  lateinit var ivPhoneNumberIcon: ImageView
  lateinit var etPhoneNumber: EditText
  lateinit var tvGetVerifyCodeText: TextView
  private lateinit var ivVerifyCodeIcon: ImageView
  /**
   * Internal, like the public etPhoneNumber, so that VerifyCodeTextWatcher can read both fields
   * back when the code is complete.
   */
  internal lateinit var etVerifyCodeText: EditText
  lateinit var ivGetVerifyCodeIcon: ImageView
  lateinit var tvVerifyCodeProtocol: TextView

  /**
   * Holds the countdown started after a successful send; it is cancelled by any phone-number edit
   * and on detach.
   */
  private var countDownTimer: CountDownTimer? = null

  init {
    // Inflates straight into this LinearLayout, so every findViewById below depends on these ids
    // existing in that layout.
    LayoutInflater.from(context).inflate(R.layout.ai_studio_verify_code_login_view, this)
    tvVerifyCodeTitle = findViewById(R.id.tv_verify_code_title)
    tvVerifyCodeDesc = findViewById(R.id.tv_verify_code_desc)

    loginClose = findViewById<ImageView>(R.id.login_close).apply {
      setOnClickListener(this@ASVerifyCodeLoginView::onCloseClick)
    }
    // Assigned before setAgreementChecked(false) runs a few lines below, which reads this view, so
    // the two steps cannot swap order.
    ivLoginAgreementCheckbox = findViewById<ImageView>(R.id.iv_login_agreement_checkbox).apply {
      setOnClickListener(this@ASVerifyCodeLoginView::onAgreementCheckboxClick)
    }

    // 用户协议和隐私政策的checkbox状态
    setAgreementChecked(false)
    rlPhoneNumber = findViewById(R.id.rl_phone_number)
    btnGetVerifyCode = findViewById<RelativeLayout>(R.id.btn_get_verify_code).apply {
      // Starts disabled; only the phone watcher enables it, and only once the input is 11
      // characters long.
      isEnabled = false
      setOnClickListener(this@ASVerifyCodeLoginView::onGetVerifyCodeClick)
    }
    ivPhoneNumberIcon = findViewById<ImageView>(R.id.iv_phone_number_icon)
    etPhoneNumber = findViewById<EditText>(R.id.et_phone_number).apply {
      inputType = InputType.TYPE_CLASS_NUMBER
      setSingleLine(true)
      setFocusable(true)
      setTypeface(Typeface.DEFAULT_BOLD)
      setFocusableInTouchMode(true)
      addTextChangedListener(object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Any edit cancels a running countdown, and length alone picks the button state: 10
        // characters disable it, 11 enable it.
        override fun afterTextChanged(s: Editable?) {
          // 当输入框内容变化时，重置倒计时
          countDownTimer?.cancel()


          if (s?.length == 11) {
            StringUtils.isValidPhoneNumber(s.toString())
            setVerifyButtonEnabled(true)
          } else {
            setVerifyButtonEnabled(false)
          }
        }

      })
    }
    rlVerifyCode = findViewById(R.id.rl_verify_code)
    ivVerifyCodeIcon = findViewById<ImageView>(R.id.iv_verify_code_icon)
    etVerifyCodeText = findViewById<EditText>(R.id.et_verify_code_text).apply {
      inputType = InputType.TYPE_CLASS_NUMBER
      setSingleLine(true)
      setFocusable(true)
      setTypeface(Typeface.DEFAULT_BOLD)
      setFocusableInTouchMode(true)
      // Completion of the code is detected by VerifyCodeTextWatcher, which reads its fields back
      // from this view.
      addTextChangedListener(VerifyCodeTextWatcher(this@ASVerifyCodeLoginView))
    }

    tvGetVerifyCodeText = findViewById<TextView>(R.id.tv_get_verify_code_text).apply {
      typeface = Typeface.DEFAULT_BOLD
    }
    ivGetVerifyCodeIcon = findViewById(R.id.iv_get_verify_code_icon)
    tvVerifyCodeProtocol = findViewById<TextView>(R.id.tv_verify_code_protocol).apply {
      // LinkMovementMethod is what lets the ClickableSpans set below receive taps; without it the
      // links would not respond.
      movementMethod = LinkMovementMethod()
      setLineSpacing(0f, 1.2f)
      setClickable(true)
    }

    // Both bracketed titles must appear verbatim in this text, because setClickableSpans finds
    // them with indexOf.
    val agreementText = "请阅读并同意《用户协议》《隐私政策》"
    val spanText = SpannableString(agreementText)
    //设置协议的点击事件
    setClickableSpans(agreementText, "《用户协议》", spanText)
    setClickableSpans(agreementText, "《隐私政策》", spanText)
    tvVerifyCodeProtocol.setText(spanText, TextView.BufferType.SPANNABLE)
    // A transparent highlight stops a tint from flashing over a tapped span.
    tvVerifyCodeProtocol.setHighlightColor(Color.TRANSPARENT)
    // Close button background: a 1dp stroke and a 16dp radius, with colours taken from theme keys.
    loginClose.background = ResourceUtil.createStrokeRoundDrawable(
      ResourceUtil.getColorWithAlpha("Line", 1f),
      DimenUtil.dpToPx(1f),
      ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
      ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
      DimenUtil.dpToPx(16f)
    )
    loginClose.setColorFilter(ResourceUtil.getColor("Icon_Black"))
    tvVerifyCodeTitle.setTextColor(ResourceUtil.getColor("Icon_Black"))
    tvVerifyCodeDesc.setTextColor(ResourceUtil.getColor("Icon_Black"))
    rlPhoneNumber.background = ResourceUtil.createStrokeRoundDrawable(
      ResourceUtil.getColorWithAlpha("Line", 0.5f), DimenUtil.dpToPx(1f), 0, 0,
      DimenUtil.dpToPx(20f)
    )
    ivPhoneNumberIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
    etPhoneNumber.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
    etPhoneNumber.setTextColor(ResourceUtil.getColor("Text_Black"))
    rlVerifyCode.background = ResourceUtil.createStrokeRoundDrawable(
      ResourceUtil.getColorWithAlpha("Line", 0.5f), DimenUtil.dpToPx(1f), 0, 0,
      DimenUtil.dpToPx(20f)
    )
    ivVerifyCodeIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
    etVerifyCodeText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
    etVerifyCodeText.setTextColor(ResourceUtil.getColor("Text_Black"))
    // Initial disabled look; it repeats the disabled branch of setVerifyButtonEnabled, so a change
    // to one should be matched in the other.
    if (ResourceUtil.isNightMode()) {
      btnGetVerifyCode.background = ResourceUtil.createStrokeRoundDrawable(
        ResourceUtil.getColorWithAlpha("Line", 1f),
        DimenUtil.dpToPx(1f),
        ResourceUtil.getColorWithAlpha("constant_black10", 0.1f),
        ResourceUtil.getColorWithAlpha("constant_black10", 0.1f),
        DimenUtil.dpToPx(20f)
      )
    } else {
      val radius = DimenUtil.dpToPx(20f)
      btnGetVerifyCode.background = ResourceUtil.createRoundRectDrawable(
        radius,
        radius,
        radius,
        radius, Color.parseColor("#0D000000")
      )
    }
    ivGetVerifyCodeIcon.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
    tvGetVerifyCodeText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    tvVerifyCodeProtocol.setTextColor(ResourceUtil.getColor("Text_Black"))
  }

  /**
   * Styles every occurrence of clickString in text, moving startIndex past each match so the
   * search moves on. For the agreement text, 《用户协议》 spans indices 6 to 12, so the next search
   * starts at 12 and finds no more. Each match gets an AgreementClickableSpan that dismisses the
   * dialog.
   */
  private fun setClickableSpans(text: String, clickString: String, spanText: SpannableString) {
    var startIndex = 0
    while (text.indexOf(clickString, startIndex) != -1) {
      val linkStartIndex = text.indexOf(clickString, startIndex)
      val linkEndIndex = linkStartIndex + clickString.length
      startIndex = linkEndIndex
      //设置点击事件
      val clickableSpan = AgreementClickableSpan(clickString) {
            dismissDialog()
      }
      spanText.setSpan(
        clickableSpan,
        linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      // A colour span over the same range, so each link shows in the theme blue.
      spanText.setSpan(
        ForegroundColorSpan(
          ResourceUtil.getColor("Button_Blue")
        ), linkStartIndex, linkEndIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
  }


  /**
   * 控制获取验证码按钮状态
   */
  fun setVerifyButtonEnabled(enabled: Boolean) {
    // The enabled state gets a right-to-left gradient and white text; the disabled state gets a
    // flat or stroked shape and grey text. Both vary with night mode, and the drawable is rebuilt
    // on every call.
    btnGetVerifyCode.isEnabled = enabled
    val verifyButtonWrapBackground: Drawable?
    if (enabled) {
      if (ResourceUtil.isNightMode()) {
        verifyButtonWrapBackground = ResourceUtil.createGradientDrawable(
          GradientDrawable.Orientation.RIGHT_LEFT,
          Color.parseColor("#FFC5C7D1"),
          ResourceUtil.getColor("White_Constant"),
          DimenUtil.dpToPx(20f)
        )
      } else {
        verifyButtonWrapBackground = ResourceUtil.createGradientDrawable(
          GradientDrawable.Orientation.RIGHT_LEFT,
          Color.parseColor("#53545C"),
          ResourceUtil.getColor("Black_Constant"),
          DimenUtil.dpToPx(20f)
        )
      }
    } else {
      if (ResourceUtil.isNightMode()) {
        verifyButtonWrapBackground = ResourceUtil.createStrokeRoundDrawable(
          ResourceUtil.getColorWithAlpha("Line", 1f), DimenUtil.dpToPx(1f),
          ResourceUtil.getColorWithAlpha("constant_black10", 0.1f),
          ResourceUtil.getColorWithAlpha("constant_black10", 0.1f),
          DimenUtil.dpToPx(20f)
        )
      } else {
        val radius = DimenUtil.dpToPx(20f)

        verifyButtonWrapBackground = ResourceUtil.createRoundRectDrawable(
          radius,
          radius,
          radius,
          radius, Color.parseColor("#0D000000")
        )
      }
    }
    btnGetVerifyCode.background = verifyButtonWrapBackground
    tvGetVerifyCodeText.setTextColor(ResourceUtil.getColor(if (enabled) "Icon_White" else "Text_Grey2"))
  }

  /**
   * 设置协议checkbox状态
   */
  private fun setAgreementChecked(checked: Boolean) {
    // isSelected is the state that onGetVerifyCodeClick and onAgreementCheckboxClick read; the
    // image only mirrors it.
    ivLoginAgreementCheckbox.isSelected = checked
    if (checked) {
       ivLoginAgreementCheckbox.setImageResource(R.drawable.ai_studio_privacy_checkbox_seleted)
    } else {
       ivLoginAgreementCheckbox.setImageResource(R.drawable.ai_studio_privacy_checkbox_normal)
    }
  }

  /**
   * 获取验证按钮点击事件
   */
  private fun onGetVerifyCodeClick(v: View?) {
    // Only a true value reaches requestVerifyCode; false does nothing, so the button can simply be
    // pressed again.
    val privacyAgreementChecked =
      ValueCallback<Boolean> { agreement: Boolean ->
      if (agreement) {

        requestVerifyCode(true)
      }
    }


    // An unticked box goes through PrivacyPolicyDialog, whose answer arrives through
    // AgreementDialogListener; a ticked box skips the dialog and agrees at once.
    if (!ivLoginAgreementCheckbox.isSelected) {
      val privacyPolicyDialog = PrivacyPolicyDialog(context)
      // 隐私政策框点击同意和不同意的回调
      privacyPolicyDialog.setCallback(AgreementDialogListener(privacyAgreementChecked))
      privacyPolicyDialog.show()
    } else {
      privacyAgreementChecked.onReceiveValue(true)
    }
  }

  /**
   * 请求验证码
   * 判断是否通过隐私政策的弹窗，判定手机号的正确性
   */
  fun requestVerifyCode(privacyAgreementChecked: Boolean) {
    // With false nothing happens. With true the checkbox is ticked first, so agreeing in the
    // dialog also persists the agreement for later clicks.
    if (privacyAgreementChecked) {
      setAgreementChecked(true)
      // Captured once here, so the success message shows the number that was sent even if the
      // field changes afterwards.
      val phone = etPhoneNumber.text.toString()
      // Runs only if the receiver of SEND_PHONE_VERIFY_CODE invokes it. True switches to code
      // entry; false shows an error toast and leaves the phone row in place.
      val afterRequestVerifyCode = ValueCallback<Boolean> { sendSuccess: Boolean ->
        if (sendSuccess) {
          rlPhoneNumber.visibility = GONE
          rlVerifyCode.visibility = VISIBLE
          tvVerifyCodeDesc.text = "验证码已发送至 $phone"
          etVerifyCodeText.requestFocus()
          // 开启倒计时
          setVerifyButtonEnabled(false)
          // Stored so that phone edits and detach can cancel the timer, which is given this view
          // to update.
          countDownTimer = VerifyCodeCountDownTimer(this).start()
        } else {
          ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_get_phone_code_error),Toast.LENGTH_SHORT)
        }
      }
      if (StringUtils.isValidPhoneNumber(phone)) {
        val param =
          arrayOf<Any>(phone, afterRequestVerifyCode)
        // Phone and callback travel as an Array<Any> in that order, so the handler must read them
        // by position.
        EventDispatcher.getInstance().sendMessage(MessageIds.SEND_PHONE_VERIFY_CODE, 0, 0, param)
      } else {
        // An invalid number only shows a toast; no request is sent and the UI stays as it is.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_phone_error),Toast.LENGTH_SHORT)
      }
    }
  }

  /**
   * 点击 checkbox
   */
  private fun onAgreementCheckboxClick(v: View) {
    // The new state is the opposite of the view's own isSelected, so each tap toggles it.
    val selected: Boolean = !v.isSelected()
    setAgreementChecked(selected)
  }

  /**
   * 点击 关闭弹框
   */
  private fun onCloseClick(v: View?) {
    // The close click is broadcast before the dismiss, so listeners hear of it even when no dialog
    // has been set.
    EventDispatcher2.getInstance().sendNotification(NotificationIds.LOGIN_VIEW_CLOSE_CLICK)
    bottomSheetDialog?.dismiss()
  }

  fun setDialog(dialog: BottomSheetDialog) {
    bottomSheetDialog = dialog
  }

  /**
   * 控制弹框消失
   */
  private fun dismissDialog() {
    bottomSheetDialog?.dismiss()
  }

  /**
   * Registration is paired with removal in onDetachedFromWindow, so the listener lives only while
   * the view is attached.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // 注册event  关闭弹框需要
    EventRegistry.addListener(NotificationIds.LOGIN_DIALOG_DISMISS.toString(), this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelled on detach so that no further ticks update this view after it leaves the window.
    countDownTimer?.cancel()
    EventRegistry.removeListener(NotificationIds.LOGIN_DIALOG_DISMISS.toString(), this)
  }

  override fun onEvent(key: String, data: Any?) {
    // Accepts both keys, although only LOGIN_DIALOG_DISMISS is registered in this class.
    if (key == NotificationIds.LOGIN_DIALOG_DISMISS.toString() || key == NotificationIds.LOGIN_DIALOG_CLOSE.toString()) {
      bottomSheetDialog?.dismiss()
    }
  }
}
