/*
 * Watches the verification-code field. Once its text is exactly 4 characters, it hides the
 * keyboard and sends VERIFY_CODE_LOGIN with the phone number and code read back from the owning
 * ASVerifyCodeLoginView.
 */
package com.alrivik.feature.aistudio.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.ucweb.common.util.SystemUtil

import java.util.ArrayList

import message.EventDispatcher
import message.MessageIds

class VerifyCodeTextWatcher internal constructor(private val loginView: ASVerifyCodeLoginView) : TextWatcher {
  override fun afterTextChanged(s: Editable?) {
    // The identity check ignores editables from any other field, so the watcher acts only on the
    // code input.
    if (s === loginView.etVerifyCodeText.editableText&&s?.length == 4) {
      SystemUtil.hideKeyboard(loginView.etVerifyCodeText.context,loginView.etVerifyCodeText)
      val phoneNumberText = loginView.etPhoneNumber.text
      val verifyCodeText = loginView.etVerifyCodeText.text
      val phone = phoneNumberText.toString()
      val code = verifyCodeText.toString()
      // Sent only when both values are non-empty, as a list ordered phone first, then code.
      if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
        val paramList = ArrayList<String>()
        paramList.add(phone)
        paramList.add(code)
        EventDispatcher.getInstance()
          .sendMessage(MessageIds.VERIFY_CODE_LOGIN, 0, 0, paramList)
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

  }
}
