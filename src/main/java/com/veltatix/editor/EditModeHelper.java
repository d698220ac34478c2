package com.veltatix.editor;

import android.text.TextUtils;

import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;

import com.veltatix.engine.core.ContainerEffectEditor;

/**
 * Helper to detect the current editing mode based on the active editor type.
 */
public class EditModeHelper {

    /**
     * Determines the current editing mode.
     *
     * @return 2 for a splice editor, 3 when the current editor has text, otherwise 1
     */
    public static int getEditMode() {
        // With no current editor the mode falls through to 1.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        // The splice check comes first, so a splice editor gives 2 whatever text it holds.
        if (editor instanceof SpliceEditor) {
            return 2;
        } else if (editor != null) {
            // A null or empty text gives 1.
            if (TextUtils.isEmpty(editor.getText())) {
                return 1;
            } else {
                return 3;
            }
        }
        return 1;
    }
}
