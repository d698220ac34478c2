/*
 * A vertical bottom panel with a horizontal tool list on top and, below it, a row holding a
 * read-only text field and a generate button. Tapping the field opens EditInputDialog, which
 * reports back through the KeyboardActions methods. Both the generate button and commitText hand
 * text to generateButtonClickListener, and each first runs AccountLoginGuard.ensureLogin when the
 * user is not logged in. currentInputMode is applied by applyInputMode, which sets whether the
 * field responds and how the button looks. updateLoadingState saves the mode before switching to
 * LOADING and picks a new mode when loading ends.
 */
package com.brarelor

import app.brarelor.RedrawTipsManager
import app.brarelor.ToolbarConfigManager
import app.planet.api.AccountLoginHelper
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import app.functions.Function3
import com.brarelor.cms.AEBottomItemData
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.EditInputDialog
import com.brarelor.keyboard.KeyboardActions
import com.alrivik.feature.mellazo2.tools.func.getAlphaColor
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter
import account.ids.AccountLoginGuard

class AIBottomContainer @JvmOverloads constructor(
    context: Context,
    config: AIStudioMainConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KeyboardActions {

    /**
     * INPUT lets the field open the dialog and enables the button only when there is text; NORMAL
     * leaves the field inert with the button enabled; LOADING and DISABLE leave both inert with a
     * grey button.
     */
    enum class InputMode { INPUT, NORMAL, LOADING, DISABLE }

    /**
     * Receives the selected item, the adapter's selectedIndex, and whether the generate button was
     * clickable at the moment of selection.
     */
    private var toolSelectionCallback: Function3<in AEBottomItemData, in Int,in Boolean, Unit>? = null
    private var generateButtonClickListener: BooleanCallback<in String, Unit>? = null

    /**
     * Limits the tip fill in updateLoadingState to once; setTipShown can reset it.
     */
    private var tipShown = false

    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BottomToolAdapter
    private lateinit var inputBox: AppCompatEditText
    private lateinit var generateButton: AppCompatTextView
    var mIsLoading = false
    /**
     * Stays empty until the first tip fill; it is passed to EditInputDialog on every open.
     */
    private var redrawItems : List<AERedrawItemData> = emptyList()
    /**
     * Mirrors the field's hint so the dialog can be opened with the same hint text.
     */
    private var inputHint: String = ""

    private var previousInputMode: InputMode = InputMode.NORMAL
    /**
     * Starts as INPUT, but init never calls applyInputMode. Until a mode is applied, the views
     * keep their constructor setup: the field opens the dialog through onInputBoxClick, and the
     * button has the Line-coloured background.
     */
    var currentInputMode: InputMode = InputMode.INPUT

    init {
        orientation = VERTICAL

        setBackgroundColor(ResourceUtil.getColor("Icon_White"))

        clipToOutline = true

        // 第一层：RecyclerView
        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // With no item animator, adapter updates such as a selection change are drawn at once
            // instead of animating.
            itemAnimator = null
        }
        adapter = BottomToolAdapter(context,config, { item ->
            onItemSelected(item)
        }, this@AIBottomContainer)
        recyclerView.adapter = adapter
        addView(recyclerView)

        // 第二层：输入框 + 生成按钮
        val inputLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(PxConverter.toPixels(20),PxConverter.toPixels(12),PxConverter.toPixels(20),PxConverter.toPixels(20))
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ResourceUtil.getColor("Icon_White"))
                val radius = ResourceUtil.convertDipToPixels(12).toFloat()
                // Eight values give one x/y radius pair per corner, so all four corners share the
                // same 12dp radius.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                setStroke(PxConverter.toPixels(1),ResourceUtil.getColor("Line"))
            }
            orientation = HORIZONTAL
            isFocusable = true
            isFocusableInTouchMode = true
            // Together with inputBox being non-focusable, this keeps the EditText from taking
            // focus, so no soft keyboard opens and text entry goes only through EditInputDialog.
            descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS  //当子View需要获得焦点时，父View将不再向其子View分发焦点事件

            gravity = Gravity.CENTER_VERTICAL
        }

        inputBox = AppCompatEditText(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, PxConverter.toPixels(50)).apply {
                weight = 1f
            }
            background = null
            setPadding(PxConverter.toPixels(16),0,PxConverter.toPixels(16),0)
            isFocusable = false
            isFocusableInTouchMode = false
            hint = "描述你想修改的画面"
            setSingleLine()
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 14f
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setHintTextColor("Text_Black".getAlphaColor(0.5f))
        }
        // Initial listener only; applyInputMode replaces it with openInputPanel in INPUT mode and
        // removes it in every other mode.
        inputBox.setOnClickListener { onInputBoxClick() }


        generateButton = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(PxConverter.toPixels(54),PxConverter.toPixels(34)).apply {
                marginEnd = PxConverter.toPixels(8)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
                setColor(ResourceUtil.getColor("Line"))
            }
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            textSize = 15f
            gravity = Gravity.CENTER
            includeFontPadding = false
            setLineSpacing(0f, 1f)
        }
        // Android dispatches this click only while the button is clickable, which
        // updateGenerateButton and the LOADING/DISABLE branches toggle.
        generateButton.setOnClickListener { onGenerateClick() }


        inputLayout.addView(inputBox)
        inputLayout.addView(generateButton)
        addView(inputLayout)

        val toolbarItems = ToolbarConfigManager.getInstance().toolbarItems
        adapter.setItems(toolbarItems)
        // The label reads the same toolbarItems list at selectedIndex, so an empty list or an
        // out-of-range index throws during construction.
        generateButton.text = ToolbarConfigManager.getInstance().toolbarItems[adapter.selectedIndex].confirmTxt

    }

    private fun onItemSelected(item: AEBottomItemData) {
        // Passing generateButton.isClickable lets the callback see whether the current mode allows
        // generating.
        toolSelectionCallback?.invoke(item,adapter.selectedIndex, generateButton.isClickable)
    }

    // ---------------- 输入框点击 → 打开键盘 ----------------
    private fun onInputBoxClick() {
        EditInputDialog.show(context, redrawItems, inputBox.text.toString(), inputHint, this)
    }

    private fun openInputPanel() {
        EditInputDialog.show(context, redrawItems, inputBox.text.toString(), inputHint, this)
    }

    // ---------------- 生成按钮点击 ----------------
    private fun onGenerateClick() {
        // When the user is not logged in, the login result goes to submitAfterLogin, which reads
        // the field's text when login finishes, not at the time of the click.
        if (!AccountLoginHelper.getInstance().isLoggedIn()) {
            AccountLoginGuard.ensureLogin { success -> submitAfterLogin(success) }
        } else {
            generateButtonClickListener?.invoke(inputBox.text.toString())
        }
    }

    private fun submitAfterLogin(success: Boolean) {
        if (success) {
            generateButtonClickListener?.invoke(inputBox.text.toString())
        }
    }

    /**
     * Uses the text captured by commitText rather than the field. It refreshes the mode's styling
     * before handing the text on.
     */
    private fun submitTextAfterLogin(text: String, success: Boolean) {
        if (success) {
            applyInputMode()
            generateButtonClickListener?.invoke(text)
        }
    }

    /**
     * Shared by the disabled button state and by the LOADING and DISABLE branches.
     */
    private fun createGreyBackground() = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
        setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
    }

    /**
     * Enabled means a blue background with White_Constant text; disabled means the grey background
     * with Text_Grey2 text.
     */
    private fun updateGenerateButton(enabled: Boolean) {
        generateButton.isClickable = enabled

        generateButton.background = if (enabled) {
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
                setColor(ResourceUtil.getColor("Button_Blue"))
            }
        } else {
            createGreyBackground()
        }

        generateButton.setTextColor(
            ResourceUtil.getColor(if (enabled) "White_Constant" else "Text_Grey2")
        )
    }

    // ---------------- 外部接口 ----------------
    fun updateLoadingState(loading: Boolean,allowRedraw:Boolean) {
        this.mIsLoading = loading
        if (mIsLoading) {
            // A second call with loading=true would store LOADING here; the check at the LOADING
            // branch below replaces it when loading ends.
            previousInputMode = currentInputMode
            setInputMode(InputMode.LOADING)
        } else {
            val isPart= ToolbarConfigManager.getInstance().isPartRedraw(selectedPositionItem?.id)
            // Runs only once, and only for a part-redraw tool. redrawItems[0] throws if
            // getRandomTips returns an empty list.
            if (!tipShown && isPart) {
                //展示tips，只展示一次
                redrawItems= RedrawTipsManager.getInstance().getRandomTips(allowRedraw)
                // setInputHint also clears any typed text and refreshes the button label.
                setInputHint("试试这个："+redrawItems[0].title)
                tipShown = true
            }

            // After this line previousInputMode is never LOADING, so the next block always runs.
            // The outcome depends only on isPart and allowRedraw: isPart gives INPUT; otherwise
            // allowRedraw=true gives NORMAL and false gives DISABLE.
            if(previousInputMode==InputMode.LOADING){
                previousInputMode=if (isPart) InputMode.INPUT else InputMode.NORMAL
            }

            if (previousInputMode != InputMode.LOADING) {
                if (!allowRedraw) {
                    previousInputMode=if (isPart) InputMode.INPUT else InputMode.DISABLE
                } else {
                    previousInputMode=if (isPart) InputMode.INPUT else InputMode.NORMAL
                }
            }
            setInputMode(previousInputMode)
        }
    }

    val selectedPositionItem: AEBottomItemData?
        get() {
            return adapter.getSelectedItem()
        }

    /**
     * Called from the dialog with the edited text. In INPUT mode, re-applying the mode enables the
     * button once the text is non-empty.
     */
    override fun setInputText(text: String) {
        inputBox.setText(text)
        applyInputMode()
    }

    /**
     * Sends the given text, which need not match the field's text. When the user is not logged in,
     * that text is held in the login callback.
     */
    override fun commitText(text: String) {
        if (!AccountLoginHelper.getInstance().isLoggedIn()) {
            AccountLoginGuard.ensureLogin { success -> submitTextAfterLogin(text, success) }
            return
        }
        applyInputMode()
        generateButtonClickListener?.invoke(text)
    }

    override fun deleteChar() {

    }

    /**
     * Only re-applies the current mode; the field's text is left as it is.
     */
    override fun clearInput() {
        applyInputMode()
    }

    override fun onDismiss() {
    }

    /**
     * Clears any typed text before setting the hint and does not call applyInputMode, so in INPUT
     * mode the button keeps its previous enabled state until the mode is applied again.
     */
    fun setInputHint(txt: String) {
        inputBox.text?.clear()
        inputBox.hint = txt
        inputHint = txt

        val toolbarItems = ToolbarConfigManager.getInstance().toolbarItems
        generateButton.text = toolbarItems[adapter.selectedIndex].confirmTxt
    }

    fun setGenerateButtonClickListener(listener: BooleanCallback<in String, Unit>) {
        this.generateButtonClickListener = listener
    }

    fun setToolSelectionCallback(callback: Function3<in AEBottomItemData,in  Int,in  Boolean, Unit>) {
        toolSelectionCallback = callback
    }

    /**
     * Takes effect at once; callers do not need a separate apply step.
     */
    fun setInputMode(mode: InputMode) {
        currentInputMode=mode
        applyInputMode()
    }

    private fun applyInputMode() {
        when(currentInputMode){
            InputMode.INPUT->{
                inputBox.isFocusable = false
                inputBox.isClickable = true
                inputBox.setOnClickListener { openInputPanel() }
                // TextUtils.isEmpty also treats null as empty. For example, "" disables the button
                // and "sky" enables it.
                if (inputBox.text != null && !TextUtils.isEmpty(inputBox.text)) {
                    updateGenerateButton(true)
                } else {
                    updateGenerateButton(false)
                }
            }
            InputMode.NORMAL ->{
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)
                updateGenerateButton(true)
            }
            InputMode.LOADING->{
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)
                // LOADING and DISABLE give the same look; only the stored mode tells them apart,
                // for example when updateLoadingState saves it.
                generateButton.isClickable = false
                generateButton.background = createGreyBackground()
                generateButton.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
            InputMode.DISABLE->{
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)
                generateButton.isClickable = false
                generateButton.background = createGreyBackground()
                generateButton.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
        }
    }

    /**
     * Resetting to false lets the next updateLoadingState(false) on a part-redraw tool pick new
     * tips and a new hint.
     */
    fun setTipShown(shown:Boolean){
        tipShown = shown
    }
}
