/*
 * Unboxes a visibility flag that arrives as an untyped object and queues a CompareVisibilityTask
 * through SuspendHelper.runInMain. The compare view's visibility is then changed by that task, not
 * by this call.
 */
package brarelor.callbacks;

import com.brarelor.panel.edit.EditPanel;
import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class CompareDispatcher implements BooleanCallback<Object, Unit> {
    public final EditPanel panel;

    public CompareDispatcher(EditPanel editPanel) {
        this.panel = editPanel;
    }

    @Override
    public final Unit invoke(Object visible) {
        // The argument must be a Boolean; null or any other type throws here before anything is
        // queued.
        boolean booleanValue = ((Boolean) visible).booleanValue();
        int i = EditPanel.INITIAL_INDEX;
        SuspendHelper.INSTANCE.runInMain(new CompareVisibilityTask(this.panel, booleanValue));
        return Unit.INSTANCE;
    }
}
