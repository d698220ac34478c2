/*
 * Builds the common frame of an editor tool panel: a RelativeLayout root holding a top strip
 * (doodle view, undo/redo buttons, compare button) above a content container that subclasses fill.
 * Nothing is attached until initViews runs, and the lazy children are created on first access. The
 * panel hides either by fading out (alphaHide) or by sliding down its own height (close). Both
 * hide paths finish the same way: set GONE, call toolPanelCallback.onPanelHidden, then onHidden.
 * Compare presses are handled by onCompareTouch, which reports one click per press and forwards
 * down and up to the onCompareDown and onCompareUp hooks.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.brarelor.CompareView
import com.brarelor.UndoRedoView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter
import app.anim.easing.EaseInCubicInterpolator
import app.anim.easing.EaseOutCubicInterpolator
import kotlin.jvm.JvmOverloads
import kotlin.jvm.internal.Ref
import ai.editor.stat.BrareLorStats

abstract class AbsToolPanel @JvmOverloads constructor(
    context: Context,
    val routeParams: ToolPanelNavigator.RouteParams,
    val toolPanelCallback: PanelStateListener,
    val toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Read once at construction, so a panel keeps the session its route params carried when it was
     * created.
     */
    val editorContext: EditorSession = routeParams.editorContext

    // 面板最底部的容器
    private val rootContainer by lazy { RelativeLayout(context) }

    // 展示涂抹工具(doodleDrawView)、撤销重做视图及对比视图(compareView)
    private val topContainer by lazy { FrameLayout(context) }

    // 展示面板按钮区域
    val contentContainer by lazy { FrameLayout(context) }

    val doodleDrawView by lazy { DoodleDrawView(context) }

    val undoRedoView by lazy { UndoRedoView(context) }
    val compareView by lazy { CompareView(context) }
    /**
     * Starts false and is only set to true by onOpenAnimEnd; nothing here resets it.
     */
    private var openAnimEnd = false

    /**
     * Invoked by onOpenAnimEnd. An action assigned after that call does not run for that opening.
     */
    var onOpenAnimEndAction: (() -> Unit)? = null

    init {
        // Touching doodleDrawView here creates it at construction time. It stays GONE until
        // something changes its visibility, because showDoodleDrawView only sets its style.
        doodleDrawView.visibility = GONE
    }

    /**
     * Hook that runs last in the end action of both alphaHide and close, after the panel is
     * already GONE and the callback has been told.
     */
    open fun onHidden() {

    }

    /**
     * Hook that runs right after the fade starts, before the fade's end action.
     */
    open fun onAlphaHide() {

    }

    open fun onShow(isReShow: Boolean = false) {

    }

    abstract fun getPanelLevel(): ToolPanelLevel

    /** Shows or hides the undo/redo buttons. */
    fun setUndoRedoVisible(visible: Boolean) {
        undoRedoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun refreshTheme() {
        contentContainer.setBackgroundColor(ResourceUtil.getColor("ai_editor_white"))
        doodleDrawView.applyItemsBackground()
        undoRedoView.refreshStyle()
        compareView.refreshAppearance()
    }

    open fun onRightClickBegin() {
    }

    open fun onCompareDown() {

    }

    open fun onCompareUp() {

    }

    open fun onLeftClickBegin() {

    }

    /**
     * The action runs while isOpenAnimEnd still returns false, so code inside the action sees the
     * animation as not yet finished.
     */
    fun onOpenAnimEnd() { // 出现动画完毕
        onOpenAnimEndAction?.invoke()
        this.openAnimEnd = true
    }

    fun isOpenAnimEnd() = openAnimEnd

    /**
     * Panels return false unless a subclass overrides this.
     */
    open fun canCloseOnBack(): Boolean = false

    /**
     * Alpha is animated to 0 and left there. The end action then hides the panel and notifies, in
     * the same order as close.
     */
    fun alphaHide(duration: Long = 300) {
        animate().alpha(0f).setDuration(duration).setInterpolator(EaseOutCubicInterpolator())
            .withEndAction(Runnable {
                this.visibility = GONE
                toolPanelCallback.onPanelHidden(this)
                onHidden()
            }).start()
        onAlphaHide()
    }

    /**
     * Slides down by the current height. If the panel has not been laid out, height is 0, so
     * nothing moves, but the end action still runs after 300 ms. onAnimEnd is called last, after
     * onHidden.
     */
    fun close(onAnimEnd: (() -> Unit)? = null) {
        animate().translationY(height.toFloat()).setDuration(300)
            .setInterpolator(EaseInCubicInterpolator()).withEndAction(Runnable {
                this.visibility = GONE
                toolPanelCallback.onPanelHidden(this)
                onHidden()
                onAnimEnd?.let { it() }
            }).start()
        // Called synchronously after start(), so it always precedes the end action.
        onCloseStart()
    }

    open fun onCloseStart() {

    }

    fun showDoodleDrawView(style: DoodleDrawView.Style = DoodleDrawView.Style.NORMAL) {
        doodleDrawView.setStyle(style)
    }

    /**
     * Falls back to the measured size before layout has happened. For example, height 0 with
     * measuredHeight 480 returns 480; if both are 0, it returns 0.
     */
    open fun getContentContainerHeight(): Int {
        val height = contentContainer.height
        return if (height > 0) height else contentContainer.measuredHeight
    }

    fun setCompareViewEnabled(isEnabled: Boolean) {
        compareView.isEnabled = isEnabled
    }

    open fun initViews() {
        // Render configuration is set up for this panel's id before any view is attached.
        editorContext.renderHandler.initConfig(routeParams.panelConfig.panelId)
        addView(rootContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A generated id is needed so that the BELOW rule further down can place contentContainer
        // under topContainer.
        topContainer.id = View.generateViewId()
        val topContainerParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rootContainer.addView(topContainer, topContainerParam)

        // An empty listener makes the container clickable, so taps on it are consumed and do not
        // reach views behind the panel.
        contentContainer.setOnClickListener { }
        val contentParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        contentParam.addRule(RelativeLayout.BELOW, topContainer.id)
        rootContainer.addView(contentContainer, contentParam)

        val doodleDrawParam =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.START or Gravity.BOTTOM
                topMargin = PxConverter.toPixels(6)
                bottomMargin = PxConverter.toPixels(8)
            }
        topContainer.addView(doodleDrawView, doodleDrawParam)

        // Each icon runs its subclass hook first, then notifies the callback: the left icon
        // reports the panel hidden, the right icon reports it shown.
        undoRedoView.apply {
            setOnLeftIconClickListener { view ->
                onLeftClickBegin()
                toolPanelCallback.onPanelHidden(this@AbsToolPanel)
            }
            setOnRightIconClickListener { view ->
                onRightClickBegin()
                toolPanelCallback.onPanelShown(this@AbsToolPanel)
            }
        }
        // At 86 wide with a right margin of 52, this leaves room for the 32-wide compare button at
        // right margin 12 (12 + 32 = 44), with a gap of 8 before the undo/redo view.
        val undoRedoParam = LayoutParams(
            PxConverter.toPixels(86),
            PxConverter.toPixels(32)
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            topMargin = PxConverter.toPixels(6)
            rightMargin = PxConverter.toPixels(52)
            bottomMargin = PxConverter.toPixels(8)
        }
        topContainer.addView(undoRedoView, undoRedoParam)

        // 每次按下只上报一次对比点击
        val isInTouching = Ref.BooleanRef()
        // Returning true consumes every event, so the empty click listener below never fires. The
        // flag clears on ACTION_UP or ACTION_CANCEL.
        compareView.setOnTouchListener(PanelTouchListener(isInTouching, this))
        compareView.setOnClickListener {
        }
        val compareParam = LayoutParams(
            PxConverter.toPixels(32),
            PxConverter.toPixels(32)
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            topMargin = PxConverter.toPixels(6)
            rightMargin = PxConverter.toPixels(12)
            bottomMargin = PxConverter.toPixels(8)
        }
        topContainer.addView(compareView, compareParam)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /** The compare view's touch handling; [isInTouching] keeps one click report per press. */
        @JvmStatic
        fun onCompareTouch(isInTouching: Ref.BooleanRef, panel: AbsToolPanel, v: View?, event: MotionEvent?) {
            // A null event matches no branch and falls into the empty else, so nothing happens.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A repeated ACTION_DOWN before the release finds the flag set and reports
                    // nothing more, but onCompareDown still runs each time.
                    if (!isInTouching.element) {
                        isInTouching.element = true
                        BrareLorStats.instance.reportCompareClick(panel.routeParams.panelConfig.panelId)
                    }
                    panel.onCompareDown()
                }

                // Both release and cancel clear the flag, so the next press reports again.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isInTouching.element = false
                    panel.onCompareUp()
                }

                else -> {

                }
            }
        }
    }
}
