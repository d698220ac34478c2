/*
 * Records a text change on the layer with the given id as old and new text plus bounds.
 * TextActionHandler applies the new pair on redo and the old pair on undo, and keeps the layer's
 * size in both cases.
 */
package app.text2;

import android.graphics.RectF;

import layer.action.LayerStateAction;

public class UpdateTextAction extends LayerStateAction {
    private final RectF newBounds;
    private final String newText;
    private final RectF oldBounds;
    private final String oldText;

    public UpdateTextAction(String uniqueId, String oldText, RectF oldBounds, String newText, RectF newBounds) {
        super(uniqueId);
        this.oldText = oldText;
        // Both rects are copied, so later changes to the rects that were passed in leave the
        // recorded values intact.
        this.oldBounds = new RectF(oldBounds);
        this.newText = newText;
        this.newBounds = new RectF(newBounds);
    }

    @Override
    public String describe() {
        return "UpdateText:" + this.oldText + "->" + this.newText;
    }

    public RectF getOldBounds() {
        return this.oldBounds;
    }

    public String getOldText() {
        return this.oldText;
    }

    public RectF getNewBounds() {
        return this.newBounds;
    }

    public String getNewText() {
        return this.newText;
    }
}
