package action;

import android.graphics.Matrix;

import layer.action.LayerStateAction;

/**
 * Records a layer's transform before and after a gesture, so the move can be undone and redone.
 * Both matrices are copied; a null matrix stays null.
 */
public class MatrixChangeAction extends LayerStateAction {
    private final Matrix oldMatrix;
    private final Matrix newMatrix;

    public MatrixChangeAction(String layerId, Matrix oldMatrix, Matrix newMatrix) {
        super(layerId);
        this.oldMatrix = oldMatrix == null ? null : new Matrix(oldMatrix);
        this.newMatrix = newMatrix == null ? null : new Matrix(newMatrix);
    }

    public Matrix getOldMatrix() {
        return oldMatrix;
    }

    public Matrix getNewMatrix() {
        return newMatrix;
    }

    @Override
    public String describe() {
        return "MatrixChangeAction:" + getLayerId();
    }
}
