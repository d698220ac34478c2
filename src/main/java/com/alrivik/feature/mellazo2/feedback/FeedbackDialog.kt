/*
 * Shows a bottom-docked feedback dialog in which the user toggles opinion chips built from
 * param.opinionList and can type a reason before submitting. Each chip keeps its selected flag as
 * a Boolean in its view tag. Chip clicks and refreshSubmitState both lead to updateSubmitState,
 * which enables submit when any chip is selected or the text is non-empty. Submitting collects the
 * selected chip texts and the typed text, reports them to AiOpinionStat, dismisses the dialog and
 * shows a toast. A global layout listener on the window's decor view scrolls the content while the
 * keyboard is up, and it is removed on dismiss.
 */
package com.alrivik.feature.mellazo2.feedback

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.flexbox.FlexboxLayout
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import ai.opinion.AiOpinionStat
import ai.opinion.FeedbackDismissListener
import ai.opinion.FeedbackReasonHolder
import ai.opinion.FeedbackTextWatcher
import app.sysinfo.DimenUtil

/**
 * statMap is passed unchanged to every AiOpinionStat report: exposure, chip click and submit.
 * darkMode picks the colour set once, during construction.
 */
class FeedbackDialog(context: Context, param: WelleVexFeedbackCMSData, private val darkMode: Boolean,
                     private val statMap: HashMap<String, String>) :
    ProDialog(context, R.style.dialog_theme) {

    /**
     * Chips in the order they were added. updateSubmitState and the submit click both scan this
     * list and read each view's tag as its selected flag.
     */
    private val opinionViews = mutableListOf<TextView>()
    private var container: RelativeLayout? = null
    private var scrollContainer: ScrollView? = null
    private var closeIcon: ImageView? = null
    private var flexbox: FlexboxLayout? = null
    private var editText: AppCompatEditText? = null
    private var submitView: TextView? = null
    private var titleView: TextView? = null
    private var otherDescView: TextView? = null
    /**
     * Assigned near the end of init, before the layout listener is registered, so
     * adjustScrollForKeyboard can always read its height.
     */
    private lateinit var rootView: FrameLayout;
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        val view = View.inflate(getContext(), R.layout.ai_gen_result_feedback_layout, null)
        container = view.findViewById(R.id.container)
        scrollContainer = view.findViewById(R.id.scrollContainer)
        closeIcon = view.findViewById(R.id.closeIv)
        flexbox = view.findViewById(R.id.flexbox)
        editText = view.findViewById(R.id.editText)
        submitView = view.findViewById(R.id.submitTv)
        titleView = view.findViewById(R.id.titleTv)
        otherDescView = view.findViewById(R.id.otherDescTv)
        // Entries whose opinion text is null or empty get no chip, so this list can be shorter
        // than opinionList or empty. When it is empty, only typed text can enable submit.
        param.opinionList?.forEach { opinion ->
            if (!opinion.opinion.isNullOrEmpty()) {
                val oc = opinion.opinion!!
                val flexboxParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
                )
                flexboxParams.leftMargin = DimenUtil.dpToPx(3f)
                flexboxParams.rightMargin = DimenUtil.dpToPx(3f)
                flexboxParams.bottomMargin = DimenUtil.dpToPx(6f)
                val optionTv = TextView(getContext())
                // COMPLEX_UNIT_PX applies the converted pixel size as is, so the user's font scale
                // does not enlarge the chips.
                optionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12f))
                optionTv.text = oc
                optionTv.gravity = Gravity.CENTER
                optionTv.setPadding(
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(9f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(9f)
                )
                optionTv.layoutParams = flexboxParams
                // False means unselected. updateOpinionStyle and updateSubmitState treat only the
                // value true as selected.
                optionTv.tag = false
                optionTv.setOnClickListener {
                    // tag == false is true for an unselected chip, so false becomes true and true
                    // becomes false. Style and submit state are refreshed before the click is
                    // reported with the new state.
                    optionTv.tag = optionTv.tag == false
                    updateOpinionStyle(optionTv)
                    updateSubmitState()
                    AiOpinionStat.instance.reportOpinionBtnClick(oc, optionTv.tag == true, statMap)
                }
                flexbox?.addView(optionTv)
                opinionViews.add(optionTv)
            }
        }
        closeIcon?.setOnClickListener(FeedbackDismissListener(this))
        // Without a configured inputMax the limit is 100 characters. The same value sizes both the
        // filter and the holder the filter uses for its toast.
        val inputMax = param.inputMax ?: 100
        editText?.filters = arrayOf<InputFilter>(MaxLengthFilter(inputMax, FeedbackReasonHolder(inputMax)))
        editText?.addTextChangedListener(FeedbackTextWatcher(this))
        editText?.hint = param.inputHint ?: "简单说说你点踩的原因…"
        submitView?.setOnClickListener {
            // A tap while the button is disabled or the state is unknown (null) does nothing. The
            // button stays clickable and only looks disabled.
            if (lastSubmitEnabled == true) {
                val opinionList = ArrayList<String>()
                for (tv in opinionViews) {
                    if (tv.tag == true) {
                        opinionList.add(tv.text.toString())
                    }
                }
                AiOpinionStat.instance.reportSubmitOpinion(opinionList, editText?.text.toString(), statMap)
                dismiss()
                ToastManager.getInstance().showCommonToast("提交成功，感谢你的反馈", Toast.LENGTH_SHORT)
            }
        }
        if (darkMode) {
            container?.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f), 0, 0,
                Color.parseColor("#FF222222")
            )
            val textWhiteColor = ResourceUtil.getColor("White_Constant")
            titleView?.setTextColor(textWhiteColor)
            otherDescView?.setTextColor(textWhiteColor)
            editText?.setHintTextColor(Color.parseColor("#23FFFFFF"))
            editText?.setTextColor(textWhiteColor)
            editText?.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), Color.parseColor("#FF333333")
            )
            closeIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "icon_close_24.png",
                    textWhiteColor
                )
            )
            updateSubmitState()
        } else {
            container?.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f), 0, 0,
                ResourceUtil.getColor("OnPage_Bg_White")
            )
            titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
            otherDescView?.setTextColor(ResourceUtil.getColor("Text_Black"))
            editText?.setHintTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 0.14f))
            editText?.setTextColor(ResourceUtil.getColor("Text_Black"))
            editText?.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), ResourceUtil.getColor("OnPage_Bg_Grey1")
            )
            closeIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "icon_close_24.png",
                    ResourceUtil.getColor("Icon_Black")
                )
            )
        }
        for (tv in opinionViews) {
            updateOpinionStyle(tv)
        }
        updateSubmitState()
        // The inflated layout's root must be a FrameLayout, otherwise this cast throws.
        rootView = view as FrameLayout
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setDimAmount(0.6f)
            it.setContentView(rootView)
            it.setWindowAnimations(R.style.dialog_pushpop)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // ADJUST_RESIZE shrinks the window when the keyboard opens. That causes the global
            // layout passes handled by the listener registered below.
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            it.attributes = layoutParams
        }
        // Measured once here and reused by every later layout callback.
        val screenHeight = context.resources.displayMetrics.heightPixels
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustScrollForKeyboard(screenHeight) }
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Exposure is reported each time the dialog is shown.
        setOnShowListener { AiOpinionStat.instance.reportOpinionExpose(statMap) }
        // Pairs with the registration above, so the listener does not outlive the dialog.
        setOnDismissListener { removeLayoutListener() }
    }

    /**
     * Enabled means at least one chip is selected or the edit text holds any character. It
     * restyles the submit button only when that result differs from lastSubmitEnabled.
     */
    private fun updateSubmitState() {
        var hasSelect = false
        for (tv in opinionViews) {
            if (tv.tag == true) {
                hasSelect = true
                break
            }
        }
        val hasInput = editText?.text?.isNotEmpty() == true
        val enable = hasSelect || hasInput
        // null never equals a Boolean, so the first call after lastSubmitEnabled is null always
        // applies a style.
        if (enable == lastSubmitEnabled) return
        lastSubmitEnabled = enable
        if (darkMode) {
            if (enable) {
                submitView?.setTextColor(Color.parseColor("#FF222222"))
                submitView?.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    ResourceUtil.getColor("White_Constant")
                )
            } else {
                submitView?.setTextColor(Color.parseColor("#7F222222"))
                submitView?.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    ResourceUtil.getColorWithAlpha("White_Constant", 0.5f)
                )
            }
        } else {
            if (enable) {
                submitView?.setTextColor(ResourceUtil.getColor("Icon_White"))
                submitView?.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    ResourceUtil.getColor("Icon_Black")
                )
            } else {
                submitView?.setTextColor(ResourceUtil.getColor("Icon_White"))
                submitView?.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    ResourceUtil.getColorWithAlpha("Icon_Black", 0.5f)
                )
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This null assignment
     * therefore runs after init and replaces the value that init's updateSubmitState calls stored.
     * Until updateSubmitState runs again, submit taps are ignored, and that next call restyles the
     * button.
     */
    private var lastSubmitEnabled: Boolean? = null

    /**
     * Picks the chip colours from darkMode and the tag. Selected chips get a 2-width stroke over
     * the fill, and unselected chips get a plain rounded fill with half-alpha text.
     */
    private fun updateOpinionStyle(tv: TextView) {
        if (darkMode) {
            if (tv.tag == true) {
                tv.setTextColor(Color.parseColor("#FFFFFFFF"))
                tv.background = ResourceUtil.createStrokeDrawable(
                    Color.parseColor("#FFFFFFFF"), 2,
                    Color.parseColor("#FF333333"),
                    ResourceUtil.dpToPxFloat(10f)
                )
            } else {
                tv.setTextColor(Color.parseColor("#7FFFFFFF"))
                tv.background =
                    ResourceUtil.createRoundRectDrawable(
                        DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f),
                        DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), Color.parseColor("#FF333333")
                    )
            }
        } else {
            if (tv.tag == true) {
                tv.setTextColor(ResourceUtil.getColor("Text_Black"))
                tv.background = ResourceUtil.createStrokeDrawable(
                    ResourceUtil.getColor("Icon_Black"), 2,
                    ResourceUtil.getColor("OnPage_Bg_Grey1"),
                    ResourceUtil.dpToPxFloat(10f)
                )
            } else {
                tv.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 0.5f))
                tv.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f),
                    DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), ResourceUtil.getColor("OnPage_Bg_Grey1")
                )
            }
        }
    }

    /**
     * Caps the edit text at maxLength characters. It trims pasted or typed input to what fits and
     * toasts when input overflows. The callback must be a FeedbackReasonHolder, because the toast
     * text casts it to read reasonId.
     */
    class MaxLengthFilter(
        private val maxLength: Int,
        private val lengthCallback: LengthLimitCallback?
    ) : InputFilter {

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Length dest will have once the replaced range dend - dstart is removed.
            val dlen = dest.length - (dend - dstart)
            val slen = end - start
            // The toast fires on any overflow, even when part of the input is still accepted.
            if (dlen + slen > maxLength) {
                lengthCallback?.let {
                    ToastManager.getInstance().showCommonToast(
                        "最多输入" + (it as FeedbackReasonHolder).reasonId + "字",
                        Toast.LENGTH_SHORT
                    )
                }
            }
            // For example, with maxLength 100, dest length 98, nothing replaced and source "abcd":
            // dlen is 98 and slen is 4, so 102 > 100 triggers the toast, keep is 2, and "ab" is
            // returned.
            val keep = maxLength - dlen
            return if (keep <= 0) {
                ""
            } else if (keep >= slen) {
                // Returning null tells the framework to accept source unchanged.
                null
            } else {
                var stopNext = start + keep
                // Do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source[stopNext - 1])) {
                    if (stopNext <= start) {
                        return ""
                    }
                    // Drops the trailing high surrogate so the kept text ends on a whole
                    // character. For example, keep 3 whose third char is a high surrogate keeps 2.
                    --stopNext
                }
                source.subSequence(start, stopNext)
            }
        }

        /**
         * Has no members. It only types the constructor argument, and filter casts it to
         * FeedbackReasonHolder.
         */
        interface LengthLimitCallback
    }

    // Scrolls to the bottom while the soft keyboard covers more than 15% of the screen
    private fun adjustScrollForKeyboard(screenHeight: Int) {
        // For example, with a 2000 px screen and a visible frame ending at 1200, the keyboard
        // height is 800, which is over the 300 threshold. The content scrolls to rootView.height,
        // which clamps to the bottom so the edit text and submit button stay visible.
        val r = Rect()
        window?.decorView?.getWindowVisibleDisplayFrame(r)
        val keyboardHeight = screenHeight - r.bottom
        val heightThreshold = screenHeight * 0.15
        if (keyboardHeight > heightThreshold) {
            scrollContainer?.smoothScrollTo(
                0,
                rootView.height
            )
        } else {
            scrollContainer?.smoothScrollTo(0, 0)
        }
    }

    /**
     * Passes the same listener instance that init added. removeOnGlobalLayoutListener needs that
     * identity to find it.
     */
    private fun removeLayoutListener() {
        window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Gives code outside this class a way to call the private updateSubmitState, for example after
     * the text changes.
     */
    companion object {
        // Re-evaluates whether the submit button is enabled
        @JvmStatic
        fun refreshSubmitState(dialog: FeedbackDialog) {
            dialog.updateSubmitState()
        }
    }
}
