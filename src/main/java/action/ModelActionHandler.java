package action;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;

import editor.Editor;
import layer.action.Action2;
import layer.action.ActionHandler;

/**
 * Applies and reverts edits of the layer tree itself: a LayerPositionAction records a layer taken
 * out of its parent, so redo takes it out again and undo puts it back into the parent (found by
 * id in the editor) at the index it had.
 */
public class ModelActionHandler implements ActionHandler<LGLayer> {
    private final Class<? extends Action2>[] actionTypes;
    private final Editor editor;

    @SuppressWarnings("unchecked")
    public ModelActionHandler(Editor editor) {
        this.actionTypes = new Class[]{LayerPositionAction.class};
        this.editor = editor;
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return actionTypes;
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, HandleResult result) {
        if (!(action instanceof LayerPositionAction)) {
            return false;
        }
        return editor.removeLayer(layer);
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, HandleResult result) {
        if (!(action instanceof LayerPositionAction)) {
            return false;
        }
        LGLayer parent = editor.findLayer(((LayerPositionAction) action).getTargetId());
        if (!(parent instanceof PreComposeLayer) || layer.getParent() != null) {
            return false;
        }
        ((PreComposeLayer) parent).addChild(layer, ((LayerPositionAction) action).getIndex());
        return true;
    }
}
