package com.brarelor.panel

import app.aistudio.history.DraftHistory
import com.brarelor.BrareLorMainViewControllerV2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import editor.config.EditorPanelConfig

/**
 * Moves between the editor's tool panels: opens the panel a route names and goes back to the one
 * below it. ToolPanelsContainer implements navigateTo/navigateBack; the other forms hand over to
 * those two.
 */
interface ToolPanelNavigator {

    fun navigateTo(params: RouteParams)

    fun navigateBack(isFullScreen: Boolean = false, isEditReady: Boolean = false)

    /** Same as [navigateTo]. */
    fun navigateToPanel(params: RouteParams) {
        navigateTo(params)
    }

    /** Same as [navigateBack]. */
    fun closePanel(isFullScreen: Boolean, isEditReady: Boolean) {
        navigateBack(isFullScreen, isEditReady)
    }

    /** Hiding the navigator closes the current panel; showing it again leaves the stack as it is. */
    fun setVisible(visible: Boolean, isEditReady: Boolean) {
        if (!visible) {
            navigateBack(false, isEditReady)
        }
    }

    /** A path of panel ids into the panel tree: [panelId] first, then [child] inside it. */
    data class Anchor(val panelId: String, val child: Anchor?)

    /** What one panel hands to the next one it opens. */
    interface ExtraParam {
        companion object {
            /** ExtraParam(history, recorder) builds the plain [DefaultExtraParam]. */
            operator fun invoke(data: Any?, opDesRecorder: UndoRedoController?): ExtraParam =
                DefaultExtraParam(data, opDesRecorder)
        }
    }

    /** The parent panel's history stack ([data]) and its operation recorder. */
    data class DefaultExtraParam(val data: Any?, val opDesRecorder: UndoRedoController?) : ExtraParam

    /** A panel's view model handed on as the extra parameter of a route. */
    interface PanelViewModel : ExtraParam

    /** Everything a panel needs to be built: the editor, its session, the panel's config and where to go in it. */
    data class RouteParams(
        val brareLorMainViewController: BrareLorMainViewControllerV2,
        val editorContext: EditorSession,
        val panelConfig: EditorPanelConfig,
        val anchor: Anchor?,
        val extraParam: ExtraParam?,
        val mainHistory: DraftHistory?
    ) {
        /** Same as [editorContext]. */
        fun getSession(): EditorSession = editorContext
    }

    /** The default-argument form of [navigateBack] for Java callers (bit 0/1 of mask: use the default). */
    object ToolPanelNavigatorDefaults {
        @JvmStatic
        fun navigateBack(navigator: ToolPanelNavigator, isFullScreen: Boolean, isEditReady: Boolean, mask: Int, marker: Any?) {
            navigator.navigateBack(
                if (mask and 1 != 0) false else isFullScreen,
                if (mask and 2 != 0) false else isEditReady
            )
        }
    }
}
