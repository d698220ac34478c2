/*
 * Supplies a do-nothing unselect callback, the default onUnselect for ToolAdapter.
 */
package brarelor.callbacks

import editor.config.EditorPanelConfig
import app.functions.BooleanCallback

class NoOpUnselectCallback : BooleanCallback<EditorPanelConfig, Unit> {
    override fun invoke(item: EditorPanelConfig) {}
}
