/*
 * Carries what is needed to place a new text layer under a parent: its text, color, font size,
 * measured bounds and transform, which TextActionHandler applies on redo.
 */
package app.text2;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bririlin.lorlatro.layers.LGLayer;

import layer.action.EditAction;

public class AddTextAction extends EditAction {
    private final int color;
    private final float fontSize;
    private final Matrix matrix;
    private final String text;
    private final RectF bounds;

    public AddTextAction(LGLayer layer, String parentId, int parentIndex, String text, int color, float fontSize, RectF bounds, Matrix matrix) {
        super(layer, parentId, parentIndex);
        this.text = text;
        this.color = color;
        this.fontSize = fontSize;
        // The matrix and bounds are copied, so later changes to the caller's objects leave the
        // recorded state intact; a null matrix stays null.
        this.matrix = matrix != null ? new Matrix(matrix) : null;
        this.bounds = new RectF(bounds);
    }

    @Override
    public String describe() {
        return "AddTextAction:" + getLayer().getUniqueId();
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public String getText() {
        return this.text;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public int getColor() {
        return this.color;
    }

    public float getFontSize() {
        return this.fontSize;
    }
}
