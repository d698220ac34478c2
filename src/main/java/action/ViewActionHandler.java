package action;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;

import editor.Editor;
import layer.action.Action2;
import layer.action.ActionHandler;

/**
 * Applies and reverts view-level edits of a layer: a MatrixChangeAction sets the layer's transform
 * to the new matrix on do and back to the old one on undo. The view redraws after the dispatch, so
 * the editor given by the view is not needed here.
 */
public class ViewActionHandler implements ActionHandler<LGLayer> {
    private final Class<? extends Action2>[] actionTypes;
    @SuppressWarnings("unchecked")
    public ViewActionHandler(Editor editor) {
        this.actionTypes = new Class[]{MatrixChangeAction.class};
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return actionTypes;
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, HandleResult result) {
        if (!(action instanceof MatrixChangeAction)) {
            return false;
        }
        layer.setTransform(((MatrixChangeAction) action).getNewMatrix(), null);
        return true;
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, HandleResult result) {
        if (!(action instanceof MatrixChangeAction)) {
            return false;
        }
        layer.setTransform(((MatrixChangeAction) action).getOldMatrix(), null);
        return true;
    }
}
