/*
 * Builds a dark report panel for one template: six toggleable reason chips, a free-text box capped
 * at 500 characters with a live counter, and Cancel and Submit buttons. Chip taps and text edits
 * both feed selectedReasons and the text box into isFormValid, which updateSubmitButton uses to
 * enable or grey out Submit. Submit makes sure the user is logged in, then submitReport calls the
 * report API on the IO scope and returns to the main scope to show the result and close. A
 * keyboard observer, registered only while the panel is attached, moves the panel up above the
 * soft keyboard and back down when it hides.
 */
package com.talvovex.home.tab.create_v2.card.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.talvovex.input.InputUtils
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.publish.business.widget.EditContentView
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil as ThemeResources
import com.alrivik.ui.toast.ToastManager

import com.uc.base.jssdk.JsEventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

import com.alrivik.feature.account.AccountManager
import dimens.DimenUtils
import keyboard.KeyboardObserver
import login.LoginHelper
import stats.AIStudioStats

/**
 * 举报弹层。
 * reason 为所选原因的英文标识（逗号分隔），content 为输入框中的文本。
 */
class ASHomeCreateReportLayer(
    context: Context,
    id: String
) : BaseDialogLayer(context), KeyboardObserver.Listener {

    /**
     * Exposed as a plain field to Java callers; submitReport hooks it to the dismiss listener only
     * when the server answers with code 0.
     */
    @JvmField
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Identifies the reported template in the API call, the success stat and the JS event payload.
     */
    private val templateId: String = id

    // 举报原因按钮的中文显示 → 上报用的英文标识。
    private val reasonLabels = mapOf(
        "血腥暴力" to "violence",
        "危险行为" to "risk",
        "政治敏感" to "political",
        "色情信息" to "pornographic",
        "引人不适" to "indisposed",
        "不良价值引导" to "negative"
    )

    /**
     * Holds the Chinese display labels (the map keys), not the English ids; they are only mapped
     * to ids when submitReport builds the request.
     */
    private val selectedReasons = mutableSetOf<String>()
    private val maxLength = 500
    /**
     * Set to true when a request starts, so updateSubmitButton keeps Submit disabled even if the
     * form is still valid.
     */
    private var isSubmitting = false

    /**
     * Both scopes share this one job, so the single cancel in onClose stops pending work on both;
     * as a SupervisorJob, a failing child does not cancel its siblings.
     */
    private val job = SupervisorJob()
    private val mainScope = CoroutineScope(Dispatchers.Main + job)
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    private lateinit var titleTextView: TextView
    private lateinit var reasonTitleTextView: TextView
    private lateinit var reasonGroupContainer: LinearLayout
    private lateinit var inputTitleTextView: TextView
    private lateinit var editContentView: EditContentView
    /**
     * Nullable because onClose clears it; the text watcher reaches it only through safe calls.
     */
    private var wordCountView: TextView? = null
    private lateinit var cancelButton: Button
    private lateinit var submitButton: Button
    private var keyboardListener: KeyboardObserver? = null

    /**
     * After each edit it rewrites the counter, for example "12/500", and recomputes the Submit
     * state, since typed text alone can make the form valid.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val length = s?.length ?: 0
            wordCountView?.text = "$length/$maxLength"
            // Red is chosen only above maxLength; the LengthFilter on the input already caps the
            // text at that length.
            wordCountView?.setTextColor(
                if (length > maxLength) Color.RED else ThemeResources.getColor("Text_Grey3")
            )
            updateSubmitButton()
        }
    }

    init {
        setDim(0.3f)
        // The base layer's setup runs here, before getCurrentRow is used to add the child views.
        init()
        setDialogBgColor(-16777216)

        getCurrentRow().apply {
            isClickable = true
            orientation = LinearLayout.VERTICAL
            // 标题
            titleTextView = TextView(context).apply {
                isSingleLine = true
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                setTextColor(-1)
            }
            addView(titleTextView, LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(20)
            })

            // 第一组标题
            reasonTitleTextView = TextView(context).apply {
                isSingleLine = true
                text = "内容违规"
                textSize = 14f
                setTextColor(-1)
            }
            addView(reasonTitleTextView, LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(20)
            })

            // 第一组按钮
            reasonGroupContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            addView(reasonGroupContainer, LinearLayout.LayoutParams(-1, -2).apply {
                leftMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(15)
            })

            // mapOf keeps insertion order, so the first three labels (violence, risk, political)
            // fill the top row and the other three fill the second row.
            val firstRowReasons = reasonLabels.keys.toList().take(3)
            val secondRowReasons = reasonLabels.keys.toList().drop(3)

            val firstRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            reasonGroupContainer.addView(firstRow, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(40)))
            firstRowReasons.forEach { firstRow.addView(createReasonChip(it)) }

            val secondRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            reasonGroupContainer.addView(secondRow, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(40)).apply {
                topMargin = DimenUtils.dpToPx(8)
            })
            secondRowReasons.forEach { secondRow.addView(createReasonChip(it)) }

            // 第二组标题
            inputTitleTextView = TextView(context).apply {
                isSingleLine = true
                text = "其他"
                textSize = 14f
                setTextColor(-1)
            }
            addView(inputTitleTextView, LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(20)
            })

            // 输入框
            val inputContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val radius = DimenUtils.dpToPx(8)
                background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#222222"))
            }
            addView(inputContainer, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(110)).apply {
                leftMargin = DimenUtils.dpToPx(20)
                rightMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(15)
            })

            editContentView = EditContentView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                isSingleLine = false
                hint = "请输入你要举报的问题"
                setHintTextColor(-4540225)
                // Caps the text at 500 characters, the same limit the counter shows.
                filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            inputContainer.addView(editContentView, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(60)).apply {
                leftMargin = DimenUtils.dpToPx(15)
                rightMargin = DimenUtils.dpToPx(15)
                topMargin = DimenUtils.dpToPx(15)
            })

            wordCountView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(ThemeResources.getColor("Text_Grey3"))
                text = "0/$maxLength"
                gravity = Gravity.RIGHT
            }
            inputContainer.addView(wordCountView, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(60)).apply {
                rightMargin = DimenUtils.dpToPx(15)
                topMargin = DimenUtils.dpToPx(2)
            })

            // The watcher is detached again in onClose.
            editContentView.addTextChangedListener(inputWatcher)

            // 底部按钮
            val bottomContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER
            }
            addView(bottomContainer, LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(50)).apply {
                leftMargin = DimenUtils.dpToPx(20)
                rightMargin = DimenUtils.dpToPx(20)
                topMargin = DimenUtils.dpToPx(20)
                bottomMargin = DimenUtils.dpToPx(10)
            })

            cancelButton = Button(context).apply {
                text = "取消"
                val radius = DimenUtils.dpToPx(16)
                background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#222222"))
                setTextColor(-1)
            }
            bottomContainer.addView(cancelButton, LinearLayout.LayoutParams(0, -1).apply { weight = 1f })

            submitButton = Button(context).apply {
                text = "提交"
                val radius = DimenUtils.dpToPx(16)
                background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#222222"))
                setTextColor(-1)
                // Starts disabled; the updateSubmitButton call after the layout is built sets its
                // real state and colors.
                isEnabled = false
            }
            bottomContainer.addView(submitButton, LinearLayout.LayoutParams(0, -1).apply {
                weight = 1f
                leftMargin = DimenUtils.dpToPx(20)
            })
        }

        titleTextView.setTextColor(-1)
        reasonTitleTextView.setTextColor(-1)
        inputTitleTextView.setTextColor(-1)
        cancelButton.setTextColor(-1)
        // Must come after the block above, because it reads the lateinit submitButton and
        // editContentView.
        updateSubmitButton()

        cancelButton.setOnClickListener { onClose() }
        submitButton.setOnClickListener {
            // 未登录时先登录，登录成功后再提交。
            val c = AccountManager.getInstance()
            if (!c.isLoggedIn()) {
                // The report is sent only when the login callback reports true; a false or null
                // result leaves the panel open and sends nothing.
                LoginHelper.requestLogin { if (it == true) submitReport() }
            } else {
                submitReport()
            }
        }

        // Only created and pointed at this layer here; it starts receiving layout events once
        // onAttachedToWindow registers it.
        keyboardListener = ReportKeyboardObserver()
        keyboardListener?.setListener(this)
    }

    /**
     * Each chip is a weighted cell, so the three chips in a row share its width equally; its
     * background and text color show whether the label is in selectedReasons.
     */
    private fun createReasonChip(reason: String): View {
        val reasonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(40)).apply {
                weight = 1f
                marginEnd = DimenUtils.dpToPx(8)
            }
            val radius = DimenUtils.dpToPx(8)
            background = ThemeResources.createRoundRectDrawable(
                radius, radius, radius, radius,
                if (selectedReasons.contains(reason)) Color.WHITE else Color.parseColor("#222222")
            )
        }
        val textView = TextView(reasonContainer.context).apply {
            text = reason
            gravity = android.view.Gravity.CENTER
            setTextColor(if (selectedReasons.contains(reason)) Color.parseColor("#222222") else Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            layoutParams = LinearLayout.LayoutParams(-2, -2)
        }
        reasonContainer.addView(textView)
        reasonContainer.setOnClickListener {
            // A tap toggles membership: a selected chip turns white with dark text, an unselected
            // one dark with white text, and Submit is re-evaluated because the chip may have been
            // the only input.
            val isSelected = selectedReasons.contains(reason)
            if (isSelected) {
                selectedReasons.remove(reason)
                val radius = DimenUtils.dpToPx(8)
                reasonContainer.background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#222222"))
                textView.setTextColor(Color.WHITE)
            } else {
                selectedReasons.add(reason)
                val radius = DimenUtils.dpToPx(8)
                reasonContainer.background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, Color.WHITE)
                textView.setTextColor(Color.parseColor("#222222"))
            }
            updateSubmitButton()
        }
        return reasonContainer
    }

    /**
     * The form counts as valid if at least one reason is selected or the text has any
     * non-whitespace character, so a report may be reasons only, text only, or both.
     */
    private fun isFormValid(): Boolean =
        selectedReasons.isNotEmpty() || editContentView.text.toString().trim().isNotBlank()

    /**
     * Checks validity again here because the login path can call this after the button state was
     * computed.
     */
    private fun submitReport() {
        if (!isFormValid()) {
            ToastManager.getInstance().showToast("请选择举报原因或填写说明", Toast.LENGTH_SHORT)
            return
        }
        // The order of ids follows the order of selection, because mutableSetOf keeps insertion
        // order; picking the risk chip and then the pornographic chip gives "risk,pornographic".
        val reason = selectedReasons.joinToString(",") { reasonLabels[it] ?: "unknown" }
        // Reason and content are read on the main thread before the IO coroutine starts, so the
        // request does not touch the views.
        val content = editContentView.text.toString().trim()
        isSubmitting = true
        // Disabling the button right away stops a second tap from sending a duplicate request
        // while this one runs.
        submitButton.isEnabled = false

        ioScope.launch {
            // runCatching turns any exception from the API call into onFailure, so a network error
            // shows a toast and closes the panel instead of crashing the coroutine.
            runCatching {
                AIStudioDataAPI.reportTemplate(templateId, reason, content)
            }.onSuccess { resp ->
                mainScope.launch {
                    try {
                        // Only code 0 counts as success; any other code shows the server message,
                        // for example "举报失败: <msg>", and still closes the panel.
                        if (resp.code == 0) {
                            ToastManager.getInstance().showToast("举报成功", Toast.LENGTH_SHORT)
                            AIStudioStats.onEvent("as_template_report_success", templateId)
                            // 通知 JS 侧该模板已被举报。
                            JsEventDispatcher.getInstance().dispatchEvent("QKEVT_AI_TEMPLATE_onFeedbackTemplate", JSONObject().apply {
                                put("template_id", templateId)
                            })
                            // 举报成功后，弹层关闭时回调 onDismissCallback。
                            setOnDismissListener { onDismissCallback?.invoke() }
                        } else {
                            ToastManager.getInstance().showToast("举报失败: ${resp.msg}", Toast.LENGTH_SHORT)
                        }
                    } finally {
                        // 无论结果如何都关闭弹层。
                        onClose()
                    }
                }
            }.onFailure {
                mainScope.launch {
                    ToastManager.getInstance().showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT)
                    onClose()
                }
            }
        }
    }

    /**
     * Submit is white with dark text when it can be pressed and dark with white text otherwise,
     * which mirrors the chip colors.
     */
    private fun updateSubmitButton() {
        val isValid = isFormValid() && !isSubmitting
        submitButton.isEnabled = isValid
        val bgColor = if (isValid) Color.WHITE else Color.parseColor("#222222")
        val textColor = if (isValid) Color.parseColor("#222222") else Color.WHITE
        val radius = DimenUtils.dpToPx(16)
        submitButton.background = ThemeResources.createRoundRectDrawable(radius, radius, radius, radius, bgColor)
        submitButton.setTextColor(textColor)
    }

    // 键盘收起 / 弹起回调
    override fun onKeyboardHidden() {
        shiftForKeyboard(false, 0)
    }

    override fun onKeyboardShown(keyboardHeight: Int) {
        // A reported height under 100 px is replaced by the height InputUtils returns; for example
        // 40 falls back to the stored height, while 800 is used as is.
        val h = if (keyboardHeight < 100) InputUtils.getKeyboardHeight() else keyboardHeight
        shiftForKeyboard(true, h)
    }

    /** 键盘弹起时把面板上移到可见区，收起时复位。 */
    private fun shiftForKeyboard(visible: Boolean, height: Int) {
        // A negative translation moves the panel up by the full keyboard height; 0 puts it back in
        // place.
        val target = if (visible) -height.toFloat() else 0f
        // Cancelling first stops a running show animation from finishing after a hide and leaving
        // the panel raised.
        animate().cancel()
        if (visible) {
            // Showing animates over 300 ms, while hiding snaps back at once.
            animate().translationY(target).setDuration(300).setInterpolator(AccelerateDecelerateInterpolator()).start()
        } else {
            setTranslationY(target)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer gets layout callbacks only while the view is attached, and the matching
        // removal in onDetachedFromWindow keeps it from staying registered on the tree observer.
        keyboardListener?.let { viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
    }

    /**
     * Only the title text changes; the title view is single-line, so a long title stays on one
     * line.
     */
    fun setData(title: CharSequence) {
        titleTextView.text = title.toString()
    }

    override fun onClose() {
        // Called from Cancel and from every submit outcome, so this is the single path that tears
        // the panel down.
        dismiss(false)
        // Cancels any coroutine still pending on either scope, such as an unfinished report
        // request.
        job.cancel()
        editContentView.removeTextChangedListener(inputWatcher)
        wordCountView = null
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val windowToken = windowToken
        // The window token is null once the view is detached, so the keyboard is hidden only while
        // a token is still present.
        if (windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}
