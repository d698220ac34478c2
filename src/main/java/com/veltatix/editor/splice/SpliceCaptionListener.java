/*
 * Wraps a caption listener for the splice screen. Every caption event is forwarded to the delegate
 * when one is set, while cancel and confirm also end the splice edit on the host fragment. Both of
 * those clear the fragment's state and reset the busy flag last. They differ in order: cancel asks
 * the splice callback to cancel before the editor view stops editing and finishes the edit before
 * the delegate runs, whereas confirm lets the delegate run before finishEdit.
 */
package com.veltatix.editor.splice;

import com.veltatix.editor.caption.view.CaptionFragment;

class SpliceCaptionListener implements CaptionFragment.CaptionListener {
    final SpliceFunctionFragment fragment;
    final CaptionFragment.CaptionListener delegate;

    SpliceCaptionListener(SpliceFunctionFragment f, CaptionFragment.CaptionListener del) {
        this.fragment = f;
        this.delegate = del;
    }

    @Override
    public void onTransformChanged(float a, float b, float c, float d) {
        if (delegate != null) delegate.onTransformChanged(a, b, c, d);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (delegate != null) delegate.onVisibilityChanged(visible);
    }

    @Override
    public void onFinish(boolean finished) {
        if (delegate != null) delegate.onFinish(finished);
    }

    @Override
    public void onEditModeChanged(boolean edit) {
        if (delegate != null) delegate.onEditModeChanged(edit);
    }

    @Override
    public void onResetRequested() {
        if (delegate != null) delegate.onResetRequested();
    }

    @Override
    public void onSeekEnabled(boolean enabled) {
        if (delegate != null) delegate.onSeekEnabled(enabled);
    }

    @Override
    public void setBold(boolean bold) {
        if (delegate != null) delegate.setBold(bold);
    }

    @Override
    public void setItalic(boolean italic) {
        if (delegate != null) delegate.setItalic(italic);
    }

    @Override
    public void setUnderline(boolean underline) {
        if (delegate != null) delegate.setUnderline(underline);
    }

    @Override
    public void setSpell(boolean spell) {
        if (delegate != null) delegate.setSpell(spell);
    }

    @Override
    public void setTextColor(float r, float g, float b, float a) {
        if (delegate != null) delegate.setTextColor(r, g, b, a);
    }

    @Override
    public void onUndoStateChanged(boolean undo) {
        if (delegate != null) delegate.onUndoStateChanged(undo);
    }

    @Override
    public void onRedoStateChanged(boolean redo) {
        if (delegate != null) delegate.onRedoStateChanged(redo);
    }

    @Override
    public void onCancel() {
        SpliceFunctionFragment f = fragment;
        if (f.spliceCallback != null) {
            f.spliceCallback.cancelEdit();
        }
        // editorView must be set when this runs; only spliceCallback is null-checked.
        f.editorView.setEditing(false);
        if (f.spliceCallback != null) {
            f.spliceCallback.finishEdit();
        }
        if (delegate != null) {
            delegate.onCancel();
        }
        SpliceFunctionFragment.clearState(f);
        // busy is static on SpliceFunctionFragment, so this resets a flag shared by every
        // instance.
        SpliceFunctionFragment.busy = false;
    }

    @Override
    public void onConfirm() {
        SpliceFunctionFragment f = fragment;
        // No cancelEdit on this path; the delegate sees the confirm before the splice callback
        // finishes the edit.
        f.editorView.setEditing(false);
        if (delegate != null) {
            delegate.onConfirm();
        }
        if (f.spliceCallback != null) {
            f.spliceCallback.finishEdit();
        }
        SpliceFunctionFragment.clearState(f);
        SpliceFunctionFragment.busy = false;
    }

    @Override
    public void onStateChanged(boolean state) {
        if (delegate != null) delegate.onStateChanged(state);
    }
}
