/*
 * Deferred step queued by CompareDispatcher: when invoked, it shows or hides the panel's compare
 * view with the flag captured at construction. The androidx setVisible extension maps false to
 * GONE.
 */
package brarelor.callbacks;

import com.brarelor.panel.edit.EditPanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CompareVisibilityTask implements Function0 {
    public final EditPanel panel;
    public final boolean visible;

    public CompareVisibilityTask(EditPanel editPanel, boolean visible) {
        this.panel = editPanel;
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        int i = EditPanel.INITIAL_INDEX;
        androidx.core.view.ViewKt.setVisible(this.panel.getCompareView(), this.visible);
        return Unit.INSTANCE;
    }
}
