/*
 * Hosts the editor's tool panels as a stack of bottom-anchored views, building a panel class from
 * each route's panel id and sliding it in from below. Panels navigate through routeHandler:
 * forward routes run showPanel inside MargeImageManger.doAfterMargeImage's callback, and back
 * routes call popPanel, which removes the top panel and fades the one beneath back in. The init
 * block opens the first panel, passing an anchor chosen from the configured tool mode in its route
 * params. Panel state events reach the listener given to setCallback through callbackProxy, and
 * history events go to the entry panel.
 */
package com.brarelor.panel

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import cms.PelreTo
import com.brarelor.BrareLorMainViewControllerV2
import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.beauty.BeautyPanel
import com.brarelor.panel.beauty.BeautyToolPanel
import com.brarelor.panel.beauty.oneclickbeauty.OneClickBeautyFlatPanel
import com.brarelor.panel.color.ColorPanel
import com.brarelor.panel.edit.EditPanel
import com.brarelor.panel.edit.view.ClipToolPanelView
import com.brarelor.panel.edit.view.CutoutToolPanelView
import com.brarelor.panel.edit.view.ExpandToolPanelView
import com.brarelor.panel.edit.view.HDToolPanelView
import com.brarelor.panel.edit.view.RemoveToolPanelView
import com.brarelor.panel.entry.EntryPanel
import com.brarelor.panel.filter.FilterFlatPanel
import com.brarelor.panel.filter.FilterPanel
import com.brarelor.panel.mosaic.MosaicPanel
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.template.TemplatePanel
import com.brarelor.panel.text.ColorPaletteView
import com.brarelor.panel.text.TextPanel
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.skbase.constant.ToolMode
import app.anim.easing.EaseInCubicInterpolator
import app.anim.easing.EaseOutCubicInterpolator
import app.aistudio.history.CommitRecord
import app.aistudio.history.DraftHistory
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryRecord
import java.util.Stack

@SuppressLint("ViewConstructor")
class ToolPanelsContainer @JvmOverloads constructor(brareLorMainViewController: BrareLorMainViewControllerV2, private val config: AIStudioMainConfig, editorContext: EditorSession, draftHistory: DraftHistory?, attributeSet: AttributeSet? = null) : FrameLayout(brareLorMainViewController.context, attributeSet), HistoryListener<CommitRecord> {
    companion object { const val INITIAL_FLAG = 0 }
    /**
     * Created the first time showPanel gets an id with no specific panel class; the history
     * callbacks read it directly, so it must exist before they fire.
     */
    lateinit var entryPanel: EntryPanel
    /**
     * Set to the newly shown panel by showPanel, and to the stack's new top by popPanel; null
     * before the first show or after the last panel is popped.
     */
    var currentPanel: AbsToolPanel? = null
    /**
     * Panels in the order they were shown, with the visible one last.
     */
    private val showedPanels = lazy { Stack<AbsToolPanel>() }
    private var callback: PanelStateListener? = null
    /**
     * Panels receive this proxy rather than the listener itself, so a listener set later through
     * setCallback still gets events from panels created earlier.
     */
    private val callbackProxy = object : PanelStateListener {
        override fun onPanelShown(panel: AbsToolPanel) {
            callback?.onPanelShown(panel)
        }

        override fun onPanelSwitched(from: AbsToolPanel?, to: AbsToolPanel?) {
            callback?.onPanelSwitched(from, to)
        }

        override fun onPanelHidden(panel: AbsToolPanel) {
            callback?.onPanelHidden(panel)
        }
    }
    private val routeHandler = object : ToolPanelNavigator {
        override fun navigateTo(params: ToolPanelNavigator.RouteParams) {
            // showPanel runs only inside the callback that doAfterMargeImage is given.
            MargeImageManger.doAfterMargeImage(context) { this@ToolPanelsContainer.showPanel(params) }
        }

        override fun navigateBack(isFullScreen: Boolean, isEditReady: Boolean) {
            // isFullScreen becomes popPanel's forceBack and isEditReady its editReady; the Boolean
            // result is dropped.
            popPanel(isFullScreen, isEditReady)
        }
    }

    init {
        // For example, ONE_CLICK_BEAUTY yields "beauty" with "beauty_oneclickeffect" nested under
        // it; modes not listed yield a null anchor.
        val anchor = when (config.routeData.toolMode) {
            ToolMode.ERASE -> panelAnchor("edit", "erase")
            ToolMode.SUPER_RESOLUTION -> panelAnchor("edit", "super_resolution")
            ToolMode.EXPAND -> panelAnchor("edit", "expand")
            ToolMode.MATTING -> panelAnchor("edit", "matting")
            ToolMode.RESIZE -> panelAnchor("edit", "resize")
            ToolMode.Template -> panelAnchor("quick_export")
            ToolMode.BEAUTY -> panelAnchor("beauty")
            ToolMode.ONE_CLICK_BEAUTY -> panelAnchor("beauty", "beauty_oneclickeffect")
            ToolMode.FILTER -> panelAnchor("filter")
            ToolMode.COLOR -> panelAnchor("color")
            else -> null
        }
        // The first panel comes from the session's own panelConfig; this class only passes the
        // anchor along in the params and never reads it.
        val initCtx = ToolPanelNavigator.RouteParams(brareLorMainViewController, editorContext, editorContext.panelConfig, anchor, null, draftHistory)
        showPanel(initCtx)
    }

    /**
     * Builds a one- or two-level chain: startPath at the head and, when nestedTarget is given, a
     * child Anchor with no further link.
     */
    private fun panelAnchor(startPath: String, nestedTarget: String? = null): ToolPanelNavigator.Anchor {
        return if (nestedTarget != null) {
            ToolPanelNavigator.Anchor(startPath, ToolPanelNavigator.Anchor(nestedTarget, null))
        } else {
            ToolPanelNavigator.Anchor(startPath, null)
        }
    }

    fun showPanel(routeParams: ToolPanelNavigator.RouteParams) {
        // Only the id picks the panel class; any id not listed falls to the entry-panel branch.
        val id = routeParams.panelConfig.panelId
        val context = context
        val panel = when (id) {
            "erase" -> RemoveToolPanelView(context, routeParams, callbackProxy, routeHandler)
            "matting" -> CutoutToolPanelView(context, routeParams, callbackProxy, routeHandler)
            "expand" -> ExpandToolPanelView(context, routeParams, callbackProxy, routeHandler)
            "edit" -> EditPanel(context, config, routeParams, callbackProxy, routeHandler)
            "mosaic" -> MosaicPanel(context, routeParams, callbackProxy, routeHandler)
            "text" -> TextPanel(context, routeParams, callbackProxy, routeHandler)
            "filter" -> {
                // The value PelreTo returns for this key, with 1 as the fallback, picks the
                // layout: 1 gives FilterFlatPanel and any other value gives FilterPanel.
                val filterPanelType = PelreTo.getInt("aseditor_filter_panel_flat", 1)
                if (filterPanelType == 1) {
                    FilterFlatPanel(context, routeParams, callbackProxy, routeHandler)
                } else {
                    FilterPanel(context, routeParams, callbackProxy, routeHandler)
                }
            }

            "beauty" -> BeautyToolPanel(context, routeParams, callbackProxy, routeHandler)
            "super_resolution" -> HDToolPanelView(context, routeParams, callbackProxy, routeHandler)
            "quick_export" -> TemplatePanel(context, routeParams, callbackProxy, routeHandler)
            "resize" -> ClipToolPanelView(context, routeParams, callbackProxy, routeHandler)
            "rotate" -> ClipToolPanelView(context, routeParams, callbackProxy, routeHandler, 1)
            "beauty_oneclickeffect" -> OneClickBeautyFlatPanel(context, routeParams, callbackProxy, routeHandler)
            "color" -> ColorPanel(context, routeParams, callbackProxy, routeHandler)
            "ColorPalette" -> ColorPaletteView(context, routeParams, callbackProxy, routeHandler)
            "beauty_makeup", "beauty_reshape", "beauty_whiten", "beauty_smooth" -> BeautyPanel(context, routeParams, callbackProxy, routeHandler)
            else -> {
                // Any other id opens the entry panel, unless it is already on the stack
                if (!::entryPanel.isInitialized) {
                    // Built once and reused for later unmatched ids.
                    entryPanel = EntryPanel(config, context, routeParams, callbackProxy, routeHandler)
                    entryPanel
                } else {
                    // A null here means the entry panel is already on the stack, so showPanel
                    // returns without adding it a second time.
                    if (!showedPanels.value.contains(entryPanel))
                        entryPanel
                    else
                        null
                }
            }
        } ?: return
        // Full width, pinned to the bottom, with height set by the panel's own content.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM
        addView(panel, lp)
        // Measuring at the container's width with unbounded height gives the panel's natural
        // height before any layout pass; before the container's first layout that width is 0.
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Example: a panel measured at 600 px starts at translationY 600, just below the bottom
        // edge, and the animation brings it to 0.
        panel.translationY = panel.measuredHeight.toFloat()
        panel.visibility = View.GONE
        visibility = View.VISIBLE
        // Pushed before the switch so popPanel can later find it.
        showedPanels.value.add(panel)
        // The previous panel stays attached and stacked; popPanel restores its alpha to 1 when
        // this panel is removed.
        currentPanel?.alphaHide()
        // Listeners get the outgoing panel, which is null on the first show, and then the incoming
        // one.
        callback?.onPanelSwitched(currentPanel, panel)
        currentPanel = panel
        currentPanel?.visibility = View.VISIBLE
        // Slides up over 300 ms; AbsToolPanel.onOpenAnimEnd runs only when the animation ends.
        currentPanel?.animate()?.translationY(0f)?.setDuration(300)?.setInterpolator(EaseOutCubicInterpolator())?.withEndAction { AbsToolPanel.onOpenAnimEnd(panel) }?.start()
        panel.onHidden()
    }

    /**
     * History events are passed only to the entry panel.
     */
    override fun onHistoryRedo(history: HistoryProvider<CommitRecord>) {
        entryPanel.onHistoryRedo(history)
    }

    override fun onHistoryClear(history: HistoryProvider<CommitRecord>) {
        entryPanel.onHistoryClear(history)
    }

    override fun onHistoryUndo(history: HistoryProvider<CommitRecord>, undoRecord: CommitRecord) {
        entryPanel.onHistoryUndo(history, undoRecord as CommitRecord)
    }

    fun setCallback(callback: PanelStateListener) {
        this.callback = callback
    }

    /**
     * Returns false when there is nothing to pop, meaning no current panel or the entry panel on
     * top, so the entry panel is never removed here; every other path returns true.
     */
    fun popPanel(forceBack: Boolean, editReady: Boolean): Boolean {
        var _editReady = editReady
        val _currentPanel = currentPanel ?: return false
        if (_currentPanel is EntryPanel) {
            return false
        }
        if (forceBack) {
            // When forceBack is set and canCloseOnBack returns true, the panel stays on the stack
            // and the call still reports true.
            if (_currentPanel.canCloseOnBack()) {
                return true
            }
        }
        // Matches on panel id, taking the earliest stacked panel that shares the current panel's
        // id; with no match it returns true and changes nothing.
        val panel = showedPanels.value.find { it.routeParams.panelConfig.panelId == _currentPanel.routeParams.panelConfig.panelId } ?: return true
        // Removing an edit tool panel calls its onEditReady and forces editReady to true for the
        // panel revealed beneath it.
        if (panel is EditCommonToolPanel) {
            panel.onEditReady()
            _editReady = true
        }
        showedPanels.value.remove(panel)
        // The panel beneath becomes current, or null if the stack is now empty.
        currentPanel = showedPanels.value.lastOrNull()
        currentPanel?.visibility = View.VISIBLE
        // Fades the revealed panel to full alpha over 300 ms; onShow is called right after start,
        // not when the fade ends, and is skipped when no panel remains.
        currentPanel?.animate()
                ?.alpha(1f)
                ?.setInterpolator(EaseInCubicInterpolator())
                ?.setDuration(300)?.start()
                ?.also {
                    currentPanel?.onShow(_editReady)
                }
        // Listeners get the removed panel as from and the revealed one, possibly null, as to.
        callback?.onPanelSwitched(panel, currentPanel)
        // The view is detached only when close invokes this callback.
        panel.close { removeView(panel) }
        return true
    }
}
