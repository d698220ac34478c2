/*
 * Builds the first-level editing panel. At the top is a rounded prompt bar: a star icon, a
 * read-only text field inside a shimmer, and a send button. Below it sits a horizontal list of
 * tool entries, and the inherited doodle, undo/redo and compare views are wired to a
 * RedrawController. The text field never takes keyboard focus; tapping it opens an EditInputDialog
 * whose input view reports back through this panel's KeyboardActions methods. A prompt submitted
 * from the dialog or the send button passes a login check before the externally set generate
 * callback gets the text. currentInputMode sets what the field and button allow, and text or mode
 * changes are followed by a posted updateInputState.
 */
package com.brarelor.panel.entry

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.planet.api.AccountLoginHelper

import app.functions.BooleanCallback

import com.brarelor.AIBottomContainer
import com.brarelor.AIStudioMainConfig
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.EditInputDialog
import com.brarelor.keyboard.KeyboardActions
import com.brarelor.panel.AbsToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.utils.OutlineProviders

import com.alrivik.feature.study.result.shimmer.Shimmer
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager

import app.dimen2.PxConverter

import app.sysinfo.DimenUtil

import app.aistudio.history.CommitRecord
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider

import account.ids.AccountLoginGuard

import editor.config.EditorPanelConfig

import ai.editor.stat.BrareLorStats

import app.brarelor.redraw.RedrawController

@SuppressLint("ViewConstructor")
class EntryPanel(
    val config: AIStudioMainConfig,
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null)
        : AbsToolPanel(
    context, routeParams, toolPanelCallback, toolPanelNavigator, attrs
), KeyboardActions, PanelViewHolder.OnPanelClickListener,
    HistoryListener<CommitRecord> {

    companion object {
        // No panel flag set, as in MainPanelViewV2.
        const val DEFAULT_FLAG = 0
    }

    /**
     * Every view below is lazy, so each is created on its first use in init, in the order init
     * touches it.
     */
    private val recyclerView: RecyclerView by lazy { RecyclerView(context) }
    private val adapter: PanelAdapter by lazy { PanelAdapter(this) }
    private val inputContainer: RelativeLayout by lazy { RelativeLayout(context) }
    private val shimmerFrameLayout: ShimmerFrameLayout by lazy { ShimmerFrameLayout(context) }
    private val inputIconView: AppCompatImageView by lazy { AppCompatImageView(context) }
    private val inputEdt: AppCompatEditText by lazy { AppCompatEditText(context) }
    private val generateButton: AppCompatImageView by lazy { AppCompatImageView(context) }
    /**
     * Built on first access in init, from the route's editor context and main history; it then
     * receives the inherited undo/redo, doodle and compare views.
     */
    private val entryPanelViewModel: RedrawController by lazy {
        RedrawController(
            this,
            routeParams.editorContext, routeParams.mainHistory
        )
    }
    /**
     * Target for deleteChar and clearInput forwarding; while null those calls only refresh state
     * or do nothing.
     */
    private var inputDialogListener: KeyboardActions? = null
    private val inputContainerMargin: Number by lazy { PxConverter.dpToPx(12) }
    /**
     * The 12 dp value from PxConverter, truncated to whole pixels for use as the container's top
     * and bottom margins.
     */
    private val inputContainerTopBottomMargin: Int
        get() = inputContainerMargin.toInt()
    /**
     * Read by updateInputState to decide field clickability, send button state and shimmer; change
     * it through applyInputMode so a refresh is posted.
     */
    var currentInputMode = AIBottomContainer.InputMode.INPUT
    /**
     * Copied from the field's hint in init and passed to the input dialog as its placeholder.
     */
    private var inputHint = ""
    /**
     * Taken once in init from the controller's redraw items and handed to each input dialog as
     * header items.
     */
    private var headerItems: List<AERedrawItemData> = emptyList()
    /**
     * Receives the prompt text on submit; stays null until setGenerateButtonClickListener is
     * called, and submits are silently dropped until then.
     */
    private var generateCallback: BooleanCallback<in String, Unit>? = null

    init {
        // Called before anything in this constructor touches contentContainer or the inherited
        // undo/redo, doodle and compare views.
        super.initViews()

        inputContainer.apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                52.toPixels()
            ).apply {
                setMargins(
                    12.toPixels(),
                    inputContainerTopBottomMargin,
                    12.toPixels(),
                    inputContainerTopBottomMargin
                )
            }
            focusable = View.FOCUSABLE
            isFocusableInTouchMode = true
            // The container can take focus, but FOCUS_BLOCK_DESCENDANTS together with the
            // non-focusable field keeps the soft keyboard from opening here; text is edited only
            // in the dialog.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        inputIconView.apply {
            // Fresh ids are required because the shimmer's END_OF and START_OF rules below point
            // at this icon and the send button.
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                24.toPixels(),
                24.toPixels()
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = 16.toPixels()
            }
        }

        generateButton.apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                36.toPixels(),
                28.toPixels()
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
                marginEnd = 8.toPixels()
            }
            // Starts with no login state check; onGenerateClicked performs it at click time.
            setOnClickListener { onGenerateClicked(it) }
        }

        inputEdt.apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            background = null
            gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            // With focus off, a tap fires the click listener and opens the dialog instead of
            // editing in place.
            isFocusable = false
            isFocusableInTouchMode = false
            isSingleLine = true
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimen(15).toFloat()
            )
            setTextColor(ResourceUtil.getColor("Text_Black"))
            // Temporary listener; the first updateInputState in INPUT mode replaces it with
            // onInputEditClicked, which also reports a stat, and other modes remove it.
            setOnClickListener { onInputClicked(it) }
            text?.clear()
            hint = "向AI描述你想怎么修改"
            inputHint = hint.toString()
            // A route prompt is shown at once and submitted one second later through commitText,
            // which goes through the same login check as a typed prompt.
            if (!config.routeData.prompt.isNullOrEmpty()) {
                inputEdt.setText(config.routeData.prompt)
                ThreadManager.postDelayed(3, {
                    applyInitialPrompt()
                }, 1000L)
            }
        }
        // No shimmer at start; updateInputState installs one only when the field is empty and
        // showing its hint.
        shimmerFrameLayout.setShimmer(null)
        shimmerFrameLayout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Places the field between the icon and the send button, so a long prompt is cut off
            // with an ellipsis before the button.
            addRule(RelativeLayout.END_OF, inputIconView.id)
            addRule(RelativeLayout.START_OF, generateButton.id)
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = 6.toPixels()
            rightMargin = 6.toPixels()
        }
        // The field is nested in the shimmer layout so the shimmer can animate the hint text;
        // shimmer, icon and button are then added in that order.
        shimmerFrameLayout.addView(inputEdt)
        inputContainer.addView(shimmerFrameLayout)
        inputContainer.addView(inputIconView)
        inputContainer.addView(generateButton)
        contentContainer.addView(inputContainer)

        recyclerView.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Measured from the same top edge as the input bar (12 dp margin plus 52 dp height
                // ends at 64 dp), 82 dp leaves an 18 dp gap above the tool list.
                topMargin = DimenUtil.dpToPx(82f)
                bottomMargin = DimenUtil.dpToPx(12f)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The 7 dp start padding, with clipToPadding off, insets the first item while still
            // letting items scroll through the padded strip.
            setPadding(7.toPixels(), 0, 0, 0)
            clipChildren = false
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@EntryPanel.adapter
        }
        contentContainer.addView(recyclerView)
        // Makes the doodle view visible before it is handed to the controller and given the
        // controller as its callback.
        showDoodleDrawView()

        entryPanelViewModel.setUndoRedoView(undoRedoView)
        entryPanelViewModel.setDoodleView(doodleDrawView)
        entryPanelViewModel.setCompareView(compareView)
        doodleDrawView.setCallback(entryPanelViewModel)
        // The theme is refreshed before the bar's own background, outline and icon tints are set,
        // and those are not part of that refresh.
        super.refreshTheme()
        val radius = ResourceUtil.getDimen(16)
        inputContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(ResourceUtil.getColor("Icon_White"))
            setStroke(
                DimenUtil.dpToPx(0.5f),
                ResourceUtil.getColor("ai_editor_black10")
            )
        }
        // The round-rect outline shapes the elevation shadow set next to match the 16-unit rounded
        // background.
        inputContainer.outlineProvider = OutlineProviders.roundRectOutline(radius, 0.3f, 0, 0)

        inputContainer.elevation = ResourceUtil.getDimen(6)

        inputIconView.apply {
            setImageDrawable(
                ResourceUtil.getDrawable("brarelor_tool_panel_star_icon.png")
            )
            setColorFilter(
                ResourceUtil.getColor("ai_editor_black"),
                PorterDuff.Mode.SRC_IN
            )
        }

        generateButton.apply {
            setImageDrawable(
                ResourceUtil.getDrawable("brarelor_input_send_icon.png")
            )
            setColorFilter(
                ResourceUtil.getColor("ai_editor_black"),
                PorterDuff.Mode.SRC_IN
            )
        }
        // Initial button states come from the controller before any history event arrives; both
        // later history listeners repeat this refresh.
        undoRedoView.updateState(
            entryPanelViewModel.canCompare(),
            entryPanelViewModel.hasPendingEdits()
        )
        compareView.applyState(
            entryPanelViewModel.canCompare()
        )
        headerItems = entryPanelViewModel.redrawItems

        // The tool list is filled once here; clicks on its items come back through openSubPanel.
        val items = entryPanelViewModel.getToolItems()
        adapter.replaceItems(items)
    }

    override fun getPanelLevel(): ToolPanelLevel {
        return ToolPanelLevel.FIRST
    }

    override fun getContentContainerHeight(): Int {
        return super.getContentContainerHeight()
    }

    /**
     * Fully resets the panel when faded out: history cache, prompt state and doodle strokes are
     * cleared, and the bar returns to INPUT mode.
     */
    override fun onAlphaHide() {
        entryPanelViewModel.clearHistoryCache()
        entryPanelViewModel.clearPromptState()
        doodleDrawView.resetDrawing()
        applyInputMode(AIBottomContainer.InputMode.INPUT)
    }

    /**
     * After the redraw request, a non-blank anchor panelId opens the matching tool panel and
     * passes the anchor's child on as the next anchor. For example, anchor panelId "a" with child
     * c navigates to tool "a" with anchor c; a blank or unmatched id navigates nowhere.
     */
    override fun onHidden() {
        entryPanelViewModel.sendRedrawRequest()
        routeParams.anchor?.let { anchorParams ->
            val panelId = anchorParams.panelId
            if (!panelId.isNullOrBlank()) {
                entryPanelViewModel.getToolItems().firstOrNull { it?.panelId == panelId }
                    ?.let { panelData ->
                        val old = routeParams
                        toolPanelNavigator.navigateTo(
                            old.copy(
                                panelConfig = panelData,
                                anchor = anchorParams.child
                            )
                        )
                    }
            }
        }
    }

    override fun onShow(isAlphaToShow: Boolean) {
        // Re-applies the main history, passing whether this show comes from an alpha transition,
        // then redraws the doodle and resets the input mode.
        entryPanelViewModel.onHistoryApplied(routeParams.mainHistory, isAlphaToShow)
        doodleDrawView.refreshDrawing()
        applyInputMode(AIBottomContainer.InputMode.INPUT)
    }

    /**
     * Right-click maps to undo and left-click to redo on the controller.
     */
    override fun onRightClickBegin() {
        entryPanelViewModel.onUndoPressed()
    }

    override fun onLeftClickBegin() {
        entryPanelViewModel.onRedoPressed()
    }

    /**
     * Press and release of the compare view start wand segmentation and then ask the controller to
     * exit drawing.
     */
    override fun onCompareDown() {
        entryPanelViewModel.requestWandSegmentation()
    }

    override fun onCompareUp() {
        entryPanelViewModel.requestDrawExit()
    }

    /**
     * Each history callback refreshes both views from the controller and then hands the updated
     * history to saveHistory.
     */
    override fun onHistoryUndo(
        history: HistoryProvider<CommitRecord>,
        undoRecord: CommitRecord
    ) {
        undoRedoView.updateState(
            entryPanelViewModel.canCompare(),
            entryPanelViewModel.hasPendingEdits()
        )
        compareView.applyState(
            entryPanelViewModel.canRedo()
        )
        entryPanelViewModel.saveHistory(history)
    }

    override fun onHistoryRedo(history: HistoryProvider<CommitRecord>) {
        undoRedoView.updateState(
            entryPanelViewModel.canCompare(),
            entryPanelViewModel.hasPendingEdits()
        )
        compareView.applyState(
            entryPanelViewModel.canRedo()
        )
        entryPanelViewModel.saveHistory(history)
    }

    override fun onHistoryClear(history: HistoryProvider<CommitRecord>) {
        undoRedoView.updateState(
            entryPanelViewModel.canCompare(),
            entryPanelViewModel.hasPendingEdits()
        )
        compareView.applyState(
            entryPanelViewModel.canRedo()
        )
        entryPanelViewModel.saveHistory(history)
    }

    /**
     * Clears the controller's prompt input and then returns false.
     */
    override fun canCloseOnBack(): Boolean {
        entryPanelViewModel.clearPromptInput()
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * The state is stored at once, but the view refresh is posted through ThreadManager, so it
     * runs later and not inside this call.
     */
    fun applyInputMode(mode: AIBottomContainer.InputMode) {
        currentInputMode = mode
        ThreadManager.post { updateInputState() }
    }

    fun setGenerateButtonClickListener(callback: BooleanCallback<in String, Unit>) {
        generateCallback = callback
    }

    fun setInputDialogListener(inputDialogListener: KeyboardActions) {
        this.inputDialogListener = inputDialogListener
    }

    /**
     * Sets field clickability, click listener and send button for each mode. In INPUT, the button
     * shows only when there is text: empty text hides it and makes it unclickable. NORMAL keeps it
     * enabled, LOADING shows it greyed and unclickable, and DISABLE hides it.
     */
    private fun updateInputState() {
        when (currentInputMode) {
            AIBottomContainer.InputMode.INPUT -> {
                inputEdt.isFocusable = false
                inputEdt.isClickable = true
                inputEdt.setOnClickListener { onInputEditClicked(it) }
                val text = inputEdt.text
                if (text != null && !TextUtils.isEmpty(text)) {
                    updateGenerateButton(visible = true, clickable = true)
                } else {
                    updateGenerateButton(visible = false, clickable = false)
                }
            }

            AIBottomContainer.InputMode.NORMAL -> {
                inputEdt.isFocusable = false
                inputEdt.isClickable = false
                inputEdt.setOnClickListener(null)
                updateGenerateButton(visible = true, clickable = true)
            }

            AIBottomContainer.InputMode.LOADING -> {
                inputEdt.isFocusable = false
                inputEdt.isClickable = false
                inputEdt.setOnClickListener(null)
                updateGenerateButton(visible = true, clickable = false)
            }

            AIBottomContainer.InputMode.DISABLE -> {
                inputEdt.isFocusable = false
                inputEdt.isClickable = false
                inputEdt.setOnClickListener(null)
                updateGenerateButton(visible = false, clickable = false)
            }
        }

        // Shimmer runs only for an empty, unfocused field with a non-empty hint in INPUT mode;
        // otherwise it is stopped and cleared and the hint turns grey. Typing one character or
        // switching to LOADING therefore stops it on the next refresh.
        if (TextUtils.isEmpty(inputEdt.text) && !TextUtils.isEmpty(inputEdt.hint) && !inputEdt.hasFocus() && currentInputMode == AIBottomContainer.InputMode.INPUT) {
            shimmerFrameLayout.setShimmer(
                Shimmer.AlphaHighlightBuilder()
                    .setDuration(2000L)
                    .setBaseAlpha(0.5f)
                    .setHighlightAlpha(1.0f)
                    .setDirection(0)
                    .build()
            )
            shimmerFrameLayout.startShimmer()
            inputEdt.setHintTextColor(ResourceUtil.getColor("Text_Black"))
        } else {
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.setShimmer(null)
            inputEdt.setHintTextColor(ResourceUtil.getColor("Text_Grey2"))
        }
    }

    /**
     * Entry point for a prompt from the dialog or the delayed route prompt. Logged-out users go
     * through ensureLogin, and the text is sent only if they confirm. Logged-in users get a posted
     * refresh and an immediate callback.
     */
    override fun commitText(text: String) {
        if (!AccountLoginHelper.getInstance().isLoggedIn) {
            AccountLoginGuard.ensureLogin { confirmed ->
                handlePromptResult(text, confirmed)
            }
        } else {
            ThreadManager.post { updateInputState() }
            generateCallback?.invoke(text)
        }
    }

    /**
     * Both edits are forwarded to the listener set by setInputDialogListener, and clearInput also
     * posts a refresh so the button and shimmer follow the cleared text.
     */
    override fun deleteChar() {
        inputDialogListener?.deleteChar()
    }

    override fun clearInput() {
        ThreadManager.post { updateInputState() }
        inputDialogListener?.clearInput()
    }

    /**
     * Dismisses whichever EditInputDialog is current, if any.
     */
    override fun onDismiss() {
        EditInputDialog.current()?.let {
            EditInputDialog.dismiss(it)
        }
    }

    /**
     * Opens the chosen tool with no anchor, so any deep-link chain stops here, and reports the tab
     * click by panel title.
     */
    override fun openSubPanel(panelConfig: EditorPanelConfig) {
        val old = routeParams
        toolPanelNavigator.navigateTo(old.copy(panelConfig = panelConfig, anchor = null))
        BrareLorStats.reportEditorTabClick(panelConfig.panelTitle)
    }

    /**
     * Called back by the dialog's input view; the posted refresh shows the send button once text
     * exists.
     */
    override fun setInputText(text: String) {
        inputEdt.setText(text)
        ThreadManager.post { updateInputState() }
    }

    private fun onInputClicked(v: View) {
        showInputDialog()
    }

    private fun onInputEditClicked(v: View) {
        BrareLorStats.reportAiModifyInputClick()
        showInputDialog()
    }

    /**
     * Sends the field's text as it is at click time; when not logged in, the text is read again
     * after the login prompt is confirmed.
     */
    private fun onGenerateClicked(v: View) {
        if (!AccountLoginHelper.getInstance().isLoggedIn) {
            AccountLoginGuard.ensureLogin { confirmed ->
                handleConfirmResult(confirmed)
            }
        } else {
            generateCallback?.invoke(inputEdt.text.toString())
        }
    }

    private fun handleConfirmResult(confirmed: Boolean) {
        if (confirmed) {
            generateCallback?.invoke(inputEdt.text.toString())
        }
    }

    private fun handlePromptResult(text: String, confirmed: Boolean) {
        if (confirmed) {
            ThreadManager.post { updateInputState() }
            generateCallback?.invoke(text)
        }
    }

    private fun applyInitialPrompt() {
        commitText(config.routeData.prompt)
    }

    /**
     * A new input view is built for each open, seeded with the current text, the placeholder and
     * the header items, with this panel as its actions target.
     */
    private fun showInputDialog() {
        val inputView = EntryPanelInputView(
            context = context,
            prompt = inputEdt.text.toString(),
            placeholder = inputHint,
            actions = this
        )
        inputView.setHeaderItems(headerItems)
        EditInputDialog.show(
            context,
            inputView,
            this,
            R.style.TransparentDialogTheme
        )
    }

    /**
     * Icon and tint are reapplied on each call: black when clickable, the lighter
     * ai_editor_black10 when not.
     */
    private fun updateGenerateButton(visible: Boolean, clickable: Boolean) {
        generateButton.apply {
            isVisible = visible
            isClickable = clickable
            setImageDrawable(ResourceUtil.getDrawable("brarelor_input_send_icon.png"))
            setColorFilter(
                ResourceUtil.getColor(if (clickable) "ai_editor_black" else "ai_editor_black10"),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Unlike setInputText, this posts no updateInputState, so the send button and shimmer keep
     * their old state until the next refresh.
     */
    fun clearInputText() {
        inputEdt.text?.clear()
    }

    /**
     * Shorthand for PxConverter.dpToPx on whole-dp layout values used throughout init.
     */
    private fun Int.toPixels(): Int = PxConverter.dpToPx(this)
}
