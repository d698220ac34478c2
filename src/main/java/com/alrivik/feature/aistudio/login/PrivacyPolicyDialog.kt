/*
 * Shows a privacy prompt in a fixed 242dp bottom sheet with a decline button and an accept button.
 * The constructor inflates the layout and wires both buttons. It then installs the view, colours
 * the text and buttons by theme colour name, and gives the sheet container a rounded background. A
 * caller registers a BooleanCallback through setCallback. Accepting invokes it with 1 and then
 * dismisses, while declining only dismisses. Because dismiss clears the callback, it fires at most
 * once per registration and must be set again before the dialog is reused.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.functions.BooleanCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class PrivacyPolicyDialog(context: Context) : BottomSheetDialog(context, 0) {
    private lateinit var privacyView: View
    private lateinit var tvPrivacyTitle: TextView
    private lateinit var tvPrivacyContent: TextView
    private lateinit var tvPrivacyNo: TextView
    private lateinit var tvPrivacyYes: TextView
    /**
     * Stays null until setCallback is called. While it is null, accepting simply dismisses the
     * dialog.
     */
    private var callback: BooleanCallback<Int, Unit>? = null

    init {
        privacyView =
            LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_login_privacy_view, null, false)
        tvPrivacyNo = privacyView.findViewById(R.id.tv_privacy_no)
        // Declining never invokes the callback, so a caller learns of a refusal only because the
        // accept never arrives.
        tvPrivacyNo.setOnClickListener { dismiss() }
        tvPrivacyYes = privacyView.findViewById(R.id.tv_privacy_yes)
        tvPrivacyYes.setOnClickListener {
            // The callback must be invoked before dismiss, because dismiss sets it to null.
            callback?.invoke(1)
            dismiss()
        }
        tvPrivacyTitle = privacyView.findViewById(R.id.tv_privacy_title)
        tvPrivacyContent = privacyView.findViewById(R.id.tv_privacy_content)
        setContentView(privacyView, ViewGroup.LayoutParams(-1, -1))

        tvPrivacyTitle.setTextColor(ResourceUtil.getColor("Black_Constant"))
        tvPrivacyContent.setTextColor(ResourceUtil.getColor("Text_Black"))
        val rNo = DimenUtil.dpToPx(12f)
        tvPrivacyNo.background = ResourceUtil.createRoundRectDrawable(
            rNo, rNo,
            rNo, rNo,
            ResourceUtil.getColor("Button_Grey")
        )
        tvPrivacyNo.setTextColor(ResourceUtil.getColor("Text_Black"))

        val rYes = DimenUtil.dpToPx(12f)
        tvPrivacyYes.background = ResourceUtil.createRoundRectDrawable(
            rYes, rYes,
            rYes, rYes,
            ResourceUtil.getColor("Icon_Black")
        )
        tvPrivacyYes.setTextColor(ResourceUtil.getColor("Icon_White"))

        // The view is made transparent so the container's background shows through. Its parent
        // exists only after setContentView.
        privacyView.setBackgroundColor(Color.TRANSPARENT)
        (privacyView.parent as View).background = ResourceUtil.createRoundRectDrawable(
            DimenUtil.dpToPx(20f),
            DimenUtil.dpToPx(20f),
            0,
            0,
            ResourceUtil.getColor("OnPage_Bg_White")
        )

        val bottomSheet = findViewById<FrameLayout?>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // This is a fixed 242dp, for example 726px at density 3. It is used as both the peek
            // height and the layout height, so the sheet opens fully and grows no taller.
            val peekHeight = DimenUtil.dpToPx(242f)
            behavior.setPeekHeight(peekHeight)
            it.layoutParams.height = peekHeight
        }
    }

    /**
     * Replaces any earlier callback, so only the latest one receives the accept.
     */
    fun setCallback(callback: BooleanCallback<Int, Unit>) {
        this.callback = callback
    }

    /**
     * super.dismiss runs first, and the callback is cleared afterwards. This also covers the
     * accept path, where the callback has already run by the time dismiss is called.
     */
    override fun dismiss() {
        super.dismiss()
        callback = null // Clear the reference to the callback
    }
}
