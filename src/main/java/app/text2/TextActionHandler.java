/*
 * Applies and reverses three text edit actions on a TextLayer. doAction writes each action's new
 * values into the layer, and undoAction writes the old ones back. For an added text, redo attaches
 * the layer to the editor's root and restores its text, color and transform, while undo detaches
 * it again.
 */
package app.text2;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.layers.TextLayer;

import layer.action.Action2;
import layer.action.ActionHandler;
import action.ChangeColorAction;
import editor.Editor;

public class TextActionHandler implements ActionHandler {
    private final Class<? extends Action2>[] ACTION_TYPES;
    private final Editor editor;

    public TextActionHandler(Editor editor) {
        // These are the action classes this handler is registered for; both handlers cast the
        // layer to TextLayer without checking, so only text layers may be passed in.
        Class<? extends Action2>[] clsArr = new Class[3];
        clsArr[0] = UpdateTextAction.class;
        clsArr[1] = ChangeColorAction.class;
        clsArr[2] = AddTextAction.class;
        this.ACTION_TYPES = clsArr;
        this.editor = editor;
    }

    @Override
    @NonNull
    public Class<? extends Action2>[] getActionTypes() {
        return this.ACTION_TYPES;
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, HandleResult result) {
        TextLayer layer2 = (TextLayer) layer;
        if (action instanceof UpdateTextAction) {
            UpdateTextAction updateAction = (UpdateTextAction) action;
            float textSize = layer2.getTextSize();
            // Only text and bounds change; the layer's current size is passed back so the size
            // stays as it was.
            layer2.setText(updateAction.getNewText(), textSize, updateAction.getNewBounds());
            return true;
        } else if (action instanceof ChangeColorAction) {
            layer2.setTextColor(((ChangeColorAction) action).getNewColor());
            return true;
        } else if (action instanceof AddTextAction) {
            AddTextAction addTextAction = (AddTextAction) action;
            String text = addTextAction.getText();
            int color = addTextAction.getColor();
            // The layer is re-added to the root with index -1, as in TextEditController.addText,
            // before its text, color and transform are restored.
            this.editor.getRootLayer().addChild(layer2, -1);
            layer2.setText(text, addTextAction.getFontSize(), addTextAction.getBounds());
            layer2.setTextColor(color);
            layer2.setTransform(addTextAction.getMatrix(), null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, HandleResult result) {
        TextLayer layer2 = (TextLayer) layer;
        if (action instanceof UpdateTextAction) {
            UpdateTextAction updateAction = (UpdateTextAction) action;
            float textSize = layer2.getTextSize();
            layer2.setText(updateAction.getOldText(), textSize, updateAction.getOldBounds());
            return true;
        } else if (action instanceof ChangeColorAction) {
            layer2.setTextColor(((ChangeColorAction) action).getOldColor());
            return true;
        } else if (!(action instanceof AddTextAction)) {
            return false;
        } else {
            AddTextAction addTextAction = (AddTextAction) action;
            // Undoing an added text succeeds only when the layer's parent is a PreComposeLayer and
            // removing it from that parent works; a detached layer yields false.
            if (layer2.getParent() instanceof PreComposeLayer) {
                return layer2.getParent().removeChild(layer2);
            }
            return false;
        }
    }
}
