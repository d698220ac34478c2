/*
 * Builds a help dialog from stacked rows: a title, a scrollable inflated guide whose first line
 * shows the phone number highlighted, a close button, and a tappable customer-service line
 * separated by spacers. Everything is assembled once in init. The size overrides and
 * initDialogAttribute depend on orientation, so in landscape the dialog becomes a fixed-width,
 * full-height panel pinned to the right. Tapping the service line closes this dialog and its
 * parent, leaves login, then requests customer service.
 */
package com.alrivik.feature.personal.login.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.personal.login.LoginDialogHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import message.EventDispatcher
import message.MessageIds
import app.sysinfo.DimenUtil

/**
 * 未收到验证码时的排查指引弹窗
 */
class ServiceHelpDialog(context: Context, private val parentDialog: Dialog?, phoneNumber: String) :
    BaseProDialog(context) {
    init {
        addNewRow()
            .addTitle("请根据以下指引排查原因")
        // The inflated guide sits inside a NestedScrollView so it can scroll when it is taller
        // than the space its row receives.
        val scrollView = NestedScrollView(context)
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_didnot_receive_verify_code, null)
        scrollView.addView(contentView)
        // Zero height with weight 1 lets this row take whatever vertical space the other rows
        // leave, so the title, button and help link stay visible while only the guide scrolls.
        addNewRow(Gravity.CENTER_VERTICAL, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        })
            .addView(scrollView)
        // Kept in a variable because its text is replaced below with the styled phone-number line.
        val textView1 = contentView.findViewById<TextView>(R.id.title1_textView)
        textView1.setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.findViewById<TextView>(R.id.title2_textView)
            .setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.findViewById<TextView>(R.id.title3_textView)
            .setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.findViewById<TextView>(R.id.title4_textView)
            .setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.findViewById<TextView>(R.id.title5_textView)
            .setTextColor(ResourceUtil.getColor("Text_Black"))
        contentView.findViewById<TextView>(R.id.subtitle_textView)
            .setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // The string resource is a format pattern, and phoneNumber fills its placeholder exactly
        // as it was passed in.
        val text1: CharSequence = String.format(
            ResourceUtil.getString(R.string.text_ensure_phone_number_correct),
            phoneNumber
        )
        // Colour and bold cover characters 9 through 19 of the formatted text. The span end is
        // exclusive, so the text must be at least 20 characters long for setSpan to accept it.
        val spannable = SpannableString(text1).apply {
            setSpan(
                ForegroundColorSpan(ResourceUtil.getColorWithAlpha("Button_Blue", 1f)),
                9,
                20,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                9,
                20,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        textView1.setText(spannable)
        // The button's first two margins come from the dialog's standard button margin, and its
        // last two are 10dp.
        val margin = getButtonMarginWithDialog()
        val margin_ = DimenUtil.dp2px(10f)
        val layoutParams = getButtonLayoutParams(margin, margin, margin_, margin_)
        addNewRow().addButton(
            "关闭",
            ProDialog4.secondSlotId,
            layoutParams
        )
        addNewRow()
            .addView(
                Space(context), LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dp2px(10f)
                )
            )
        // The size is set in pixels converted from 12dp, so unlike an sp size it ignores the
        // user's font scale.
        val textView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(12f).toFloat())
            setText("无法解决？联系人工客服")
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            setOnClickListener { view: View? -> onHelpClick(view) }
        }
        val helpLP = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        addNewRow(Gravity.CENTER).addView(textView, helpLP)
        addNewRow()
            .addView(
                Space(context), LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dp2px(30f)
                )
            )
        // Only landscape moves the window to the right edge. mContext must be an Activity,
        // otherwise this cast throws.
        if (!ScreenMetrics.screenHelper.isScreenPortrait(mContext as Activity)) {
            initDialogAttribute()
        }
    }

    private fun initDialogAttribute() {
        // The attributes object is modified and then assigned back to the window, because the
        // gravity change only takes effect through that assignment.
        window?.let { window ->
            window.attributes?.apply {
                gravity = Gravity.RIGHT
                this@ServiceHelpDialog.window?.attributes = this
            }
            // The slide-from-right animation matches the right-edge placement.
            window.setWindowAnimations(R.style.dialog_pushpop_right)
        }
    }

    /**
     * Both dialogs are dismissed first, and a null parentDialog is skipped. The login page is then
     * closed through sendMessageSync and the login is exited. Customer service is opened last,
     * through the plain sendMessage.
     */
    private fun onHelpClick(view: View?) {
        parentDialog?.dismiss()
        this.dismiss()
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CLOSE_LOGIN_PAGE)
        LoginDialogHelper.exitLogin()
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CUSTOMER_SERVICE)
    }

    /**
     * Portrait returns -1, the same value as LayoutParams.MATCH_PARENT. Landscape returns a fixed
     * 335dp converted to pixels.
     */
    override fun getDialogWidth(): Int {
        var width: Int = -1
        if (!ScreenMetrics.screenHelper.isScreenPortrait(mContext as Activity)) {
            val density = ResourceUtil.screenDensity
            width = DimenUtil.dp2px(335f)
        }
        return width
    }

    /**
     * In landscape the dialog fills the full height to form the side panel. In portrait it wraps
     * the rows' content.
     */
    override fun getDialogHeight(): Int {
        return if (!ScreenMetrics.screenHelper.isScreenPortrait(mContext as Activity)) {
            LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }
}
