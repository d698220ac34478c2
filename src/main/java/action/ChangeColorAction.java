package action;

import layer.action.LayerStateAction;

/**
 * A colour change of the layer with the given id: the new colour is applied on redo, the old one
 * on undo.
 */
public class ChangeColorAction extends LayerStateAction {
    private final int oldColor;
    private final int newColor;

    public ChangeColorAction(String layerId, int oldColor, int newColor) {
        super(layerId);
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    public int getOldColor() {
        return oldColor;
    }

    public int getNewColor() {
        return newColor;
    }

    @Override
    public String describe() {
        return "ChangeColorAction:" + getLayerId() + ":" + Integer.toHexString(oldColor) + "->" + Integer.toHexString(newColor);
    }
}
