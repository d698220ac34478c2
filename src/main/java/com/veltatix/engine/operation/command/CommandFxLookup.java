/*
 * Finds the live Fx object that an undo/redo command should act on, using only an editor id and a
 * CommandTag. It goes through the EffectEditorManager singleton on each call, so commands keep no
 * reference to the effect itself.
 */
package com.veltatix.engine.operation.command;

import android.text.TextUtils;

import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.Fx;

public class CommandFxLookup {
    /**
     * Resolves the effect a command targets: the editor's container, a top-level effect,
     * or a paint inside a parent effect.
     */
    public static Fx findFx(String editorId, CommandTag tag) {
        // An unknown editor id or a null tag skips all lookups and falls through to the null
        // return.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().findEditorById(editorId);
        if (editor != null && tag != null) {
            Fx fx;
            // TextUtils.isEmpty treats both null and "" as having no parent, so such tags resolve
            // against the editor's own effects.
            if (TextUtils.isEmpty(tag.parentId)) {
                if (TextUtils.equals(tag.tag, "container")) {
                    fx = editor.getContainer();
                } else {
                    fx = editor.getEffect(tag.id);
                }
            } else {
                fx = editor.getEffect(tag.parentId);
                // If a parent id is set but the tag is some other value, or the parent is not a
                // VideoFxCommand, the parent effect itself is returned.
                if (TextUtils.equals(tag.tag, "paint.context") && fx instanceof VideoFxCommand) {
                    fx = ((VideoFxCommand) fx).getPaint(tag.id);
                }
            }
            return fx;
        }
        return null;
    }
}
