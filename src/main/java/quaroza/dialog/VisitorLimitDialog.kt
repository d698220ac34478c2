/*
 * Shows a two-option picker for a share link's visitor count: no limit, stored as 0, or a custom
 * count typed into a two-digit numeric field. The visitorCount property is the single shared
 * value. The text watcher, selectNoLimit and selectAccessLimit all write it, and both the confirm
 * button and the keyboard Done action pass it to onVisitorCountChangedListener before dismissing.
 * Cancel dismisses without calling the listener. The init block must assign the three lateinit
 * views before its last step picks the starting option, because both selection methods read them.
 */
package quaroza.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SColor
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import functions.SingleArgFunction

/**
 * Dialog for choosing how many visitors may open a share link.
 */
class VisitorLimitDialog(
    context: Context,
    themeType: ThemeType,
    private var visitorCount: Int,
    private val onVisitorCountChangedListener: SingleArgFunction<in Int, Unit>
) : ThemedProDialog(context, themeType) {

    /**
     * Check mark for the no-limit row, set by selectNoLimit and selectAccessLimit.
     */
    private lateinit var noAccessLimitImage: ImageView
    private lateinit var accessLimitImage: ImageView
    /**
     * Holds the typed count. Its focusability is turned on only while the custom option is
     * selected, and off again on dismiss.
     */
    private lateinit var accessLimitEditText: EditText

    init {
        addTitle2("设置限制访问人数")
        val topLayoutScrollView = ScrollView(this.context)
        topLayoutScrollView.isHorizontalScrollBarEnabled = false
        topLayoutScrollView.isVerticalScrollBarEnabled = false
        val topLayoutVertical = LinearLayout(this.context)
        topLayoutVertical.orientation = LinearLayout.VERTICAL
        val noLimitLayout = LinearLayout(this.context)
        noLimitLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // The whole row is the tap target, not just the check image.
        noLimitLayout.setOnClickListener { selectNoLimit() }
        val noLimitText = TextView(this.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(SColor.TextBlack.toColor(themeType))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            text = "不限制访问人数"
        }
        // Weight 1 with zero width lets the label take the free space and pushes the 20dp check
        // image to the row's end.
        noLimitLayout.addView(noLimitText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        noAccessLimitImage = ImageView(this.context)
        noLimitLayout.addView(noAccessLimitImage, LinearLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)))
        topLayoutVertical.addView(noLimitLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f)))
        val accessLayout = LinearLayout(this.context)
        accessLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        accessLayout.setOnClickListener { selectAccessLimit() }
        val accessText = TextView(this.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(SColor.TextBlack.toColor(themeType))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            text = "自定义访问人数"
        }
        accessLayout.addView(accessText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        accessLimitImage = ImageView(this.context)
        accessLayout.addView(accessLimitImage, LinearLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)))
        topLayoutVertical.addView(accessLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f)))
        // Rounded box around the count field and its range hint. Tapping the box selects the
        // custom option just like tapping its row.
        val accessLimitLayout = LinearLayout(this.context)
        accessLimitLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        accessLimitLayout.background = ResourceUtil.createRoundRectDrawable(
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            SColor.ButtonGrey.toColor(themeType)
        )
        accessLimitLayout.setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f))
        accessLimitLayout.setOnClickListener { selectAccessLimit() }
        accessLimitEditText = EditText(this.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
            setTextColor(SColor.TextBlack.toColor(themeType))
            // The numeric input type plus the two-character LengthFilter below keep the text
            // parseable by toInt in onTextChanged, with values from 0 to 99.
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER_VERTICAL
            imeOptions = EditorInfo.IME_ACTION_DONE
            setSingleLine()
            hint = "请输入访问人数"
            background = null
            setPadding(0, 0, 0, 0)
            filters = arrayOf(InputFilter.LengthFilter(2))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Mirrors the text into visitorCount on every change: empty text gives 0, "12"
                // gives 12 and "05" gives 5. The setText calls in the selection methods also pass
                // through here, so clearing the field resets the count to 0.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if (p0.isNullOrEmpty()) {
                        this@VisitorLimitDialog.visitorCount = 0
                    } else {
                        val visitorCount = p0.toString().toInt()
                        visitorCount.let {
                            this@VisitorLimitDialog.visitorCount = it
                        }
                    }
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
            // Tapping the field itself also switches to the custom option, which rewrites the text
            // from visitorCount and moves the cursor to the end.
            setOnClickListener { selectAccessLimit() }
            // Done on the keyboard acts like the confirm button. Other actions return false and
            // keep their default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onVisitorCountChangedListener.invoke(this@VisitorLimitDialog.visitorCount)
                    dismiss()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
        // The field takes all width left over after the wrap-content range hint.
        accessLimitLayout.addView(accessLimitEditText, LinearLayout.LayoutParams(0, DimenUtil.dpToPx(48f), 1f))
        val accessLimitNumHint = TextView(this.context)
        accessLimitNumHint.text = "人数限制1-99"
        accessLimitNumHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
        accessLimitNumHint.setTextColor(SColor.TextGrey2.toColor(themeType))
        val accessLimitNumLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { leftMargin = DimenUtil.dpToPx(8f) }
        accessLimitLayout.addView(accessLimitNumHint, accessLimitNumLayoutParams)
        topLayoutVertical.addView(accessLimitLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f)))
        val notice = TextView(this.context).apply {
            text = "超过人数后此链接将失效，无法继续访问"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11f).toFloat())
            setTextColor(SColor.TextGrey2.toColor(themeType))
        }
        topLayoutVertical.addView(
            notice, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DimenUtil.dpToPx(8f) }
        )
        val okLayout = LinearLayout(this.context).apply { orientation = LinearLayout.HORIZONTAL }
        // The cancel button keeps the dismiss-only click handler from createNegativeButton, so the
        // listener is not called and the caller's count stays as it was.
        okLayout.addView(createNegativeButton("取消"), LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50f), 1f))
        okLayout.addView(
            createPositiveButton("确定").apply {
                // Confirm replaces the missing handler: it reports the current visitorCount (0
                // when no limit is chosen) and then closes the dialog.
                setOnClickListener {
                    onVisitorCountChangedListener.invoke(this@VisitorLimitDialog.visitorCount)
                    dismiss()
                }
            }, LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50f), 1f).apply { leftMargin = DimenUtil.dpToPx(18f) }
        )
        topLayoutVertical.addView(okLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f)).apply {
            topMargin = DimenUtil.dpToPx(20f)
            bottomMargin = DimenUtil.dpToPx(30f)
        })
        // The scroll view wraps the whole form so it can scroll when the bottom padding set for
        // the keyboard leaves less room.
        topLayoutScrollView.addView(topLayoutVertical, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addNewRow(Gravity.START).apply {
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtil.dpToPx(20f)
                leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
                rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
                bottomMargin = 0
            }
            addView(topLayoutScrollView, lp)
        }
        // The initial count picks the starting state: for example, 5 selects the custom option
        // with "5" filled in, while 0 selects no limit.
        if (visitorCount > 0) {
            selectAccessLimit()
        } else {
            selectNoLimit()
        }
    }

    /**
     * Resets the count to 0 and clears the field; the watcher also sees the empty text and writes
     * 0. It then makes the field unfocusable and hides the keyboard, so no typing is possible
     * until the custom option is chosen again.
     */
    private fun selectNoLimit() {
        visitorCount = 0
        noAccessLimitImage.setImageDrawable(SDrawable.CheckSelected.toDrawable(themeType))
        accessLimitImage.setImageDrawable(SDrawable.CheckUnSelected.toDrawable(themeType))
        accessLimitEditText.setText("")
        accessLimitEditText.isFocusable = false
        accessLimitEditText.isFocusableInTouchMode = false
        accessLimitEditText.isFocusable = false
        accessLimitEditText.isFocusableInTouchMode = false
        SystemUtil.hideSoftInput(context, accessLimitEditText)
    }

    /**
     * Moves the check to the custom row and refills the field from visitorCount, leaving it empty
     * for 0. It then makes the field focusable, focuses it and puts the cursor after the last
     * digit, e.g. position 2 for "42".
     */
    private fun selectAccessLimit() {
        noAccessLimitImage.setImageDrawable(SDrawable.CheckUnSelected.toDrawable(themeType))
        accessLimitImage.setImageDrawable(SDrawable.CheckSelected.toDrawable(themeType))
        if (visitorCount > 0) {
            accessLimitEditText.setText("$visitorCount")
        } else {
            accessLimitEditText.setText("")
        }
        accessLimitEditText.isFocusable = true
        accessLimitEditText.isFocusableInTouchMode = true
        accessLimitEditText.requestFocus()
        accessLimitEditText.setSelection(accessLimitEditText.text.length)
        // In landscape the keyboard is requested straight from InputMethodManager with
        // SHOW_FORCED; otherwise the SystemUtil helper is used.
        if (QuaroZaManager.instance.isLandscape) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(accessLimitEditText, InputMethodManager.SHOW_FORCED)
        } else {
            SystemUtil.showSoftInput(context, accessLimitEditText)
        }
    }

    /**
     * Every close path reaches this override: cancel through the base button, and confirm and Done
     * directly. The field loses focusability and the keyboard is hidden before the base class
     * dismisses the window.
     */
    override fun dismiss() {
        accessLimitEditText.isFocusable = false
        accessLimitEditText.isFocusableInTouchMode = false
        SystemUtil.hideSoftInput(context, accessLimitEditText)
        super.dismiss()

    }
}
