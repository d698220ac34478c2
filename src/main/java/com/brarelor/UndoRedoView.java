package com.brarelor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

/**
 * The undo and redo buttons of an editor panel; each is enabled (full opacity) only while its
 * action is available.
 */
public class UndoRedoView extends LinearLayout {
    private static final float DISABLED_ALPHA = 0.3f;

    private final ImageView undoView;
    private final ImageView redoView;

    public UndoRedoView(Context context) {
        this(context, null);
    }

    public UndoRedoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        undoView = new ImageView(context);
        redoView = new ImageView(context);
        addView(undoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(redoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyState(false, false);
    }

    public ImageView getUndoView() {
        return undoView;
    }

    public ImageView getRedoView() {
        return redoView;
    }

    public void applyState(boolean canUndo, boolean canRedo) {
        undoView.setEnabled(canUndo);
        undoView.setAlpha(canUndo ? 1f : DISABLED_ALPHA);
        redoView.setEnabled(canRedo);
        redoView.setAlpha(canRedo ? 1f : DISABLED_ALPHA);
    }

    public void updateState(boolean canUndo, boolean canRedo) {
        applyState(canUndo, canRedo);
    }

    public void setUndoRedoEnabled(boolean canUndo, boolean canRedo) {
        applyState(canUndo, canRedo);
    }

    /** Enables or disables the undo (left) icon alone. */
    public void setLeftIconState(boolean enabled) {
        applyState(enabled, redoView.isEnabled());
    }

    /** Enables or disables the redo (right) icon alone. */
    public void setRightIconState(boolean enabled) {
        applyState(undoView.isEnabled(), enabled);
    }

    /** Enables each icon by whether the history can undo or redo; a null history leaves them. */
    public void bindHistory(EditHistory history) {
        if (history != null) {
            applyState(history.canUndo(), history.canRedo());
        }
    }

    /** Tapping the undo (left) icon calls the listener. */
    public void setOnLeftIconClickListener(View.OnClickListener listener) {
        undoView.setOnClickListener(listener);
    }

    /** Tapping the redo (right) icon calls the listener. */
    public void setOnRightIconClickListener(View.OnClickListener listener) {
        redoView.setOnClickListener(listener);
    }

    /** Re-applies the enabled look of both icons after a theme change. */
    public void refreshStyle() {
        applyState(undoView.isEnabled(), redoView.isEnabled());
    }
}
