/*
 * Root of a sticker node tree. It draws its one clip node under its own matrix, maps touch points
 * into that space for hit testing, and gives descendants the combined matrix of their ancestors
 * through computeMatrix. Setting the clip node makes it a child and attaches its whole subtree to
 * this root, which lets IconNode call computeMatrix while drawing.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.alrivik.config.ReleaseConfig;

import lorlatro.layer.MatrixTransformListener;

public class ClipContainer extends ContainerNode {

    private ContainerNode clipNode;
    private Matrix matrix2 = new Matrix();

    @Override
    public void draw(Canvas canvas) {
        if (clipNode == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix2);
        // The clip to the clip node's bounds is applied only when ReleaseConfig.isDevRelease() is
        // true.
        if (ReleaseConfig.isDevRelease()) {
            canvas.clipRect(clipNode.bounds);
        }
        clipNode.draw(canvas);
        canvas.restore();
    }

    public HitResult hitTestPoint(MatrixTransformListener.FloatPoint point) {
        Matrix copyMatrix = new Matrix();
        if (matrix2 != null) {
            copyMatrix.preConcat(matrix2);

            float[] result = new float[2];
            result[0] = point.x;
            result[1] = point.y;
            Matrix tempMatrix = new Matrix(matrix2);
            tempMatrix.invert(tempMatrix);
            tempMatrix.mapPoints(result);
            point = new MatrixTransformListener.FloatPoint(result[0], result[1]);
        }
        return hitTest(copyMatrix, point);
    }

    public Matrix computeMatrix(Matrix totalMatrix, Node target) {
        if (target == null) {
            return totalMatrix;
        }
        if (clipNode == null) {
            return totalMatrix;
        }
        // Walks from the target's parent upward, so the target's own matrix is left out. Each
        // ancestor's matrix is appended, and this container's matrix too whenever a ClipContainer
        // is met.
        for (Node node = target.parent; node != null; node = node.parent) {
            if (node.matrix != null) {
                totalMatrix.postConcat(node.matrix);
            }

            if (node instanceof ClipContainer) {
                totalMatrix.postConcat(matrix2);
            }
        }
        return totalMatrix;
    }

    public ContainerNode getClipNode() {
        return clipNode;
    }

    public void setClipNode(ContainerNode clipNode) {
        if (this.clipNode == clipNode) {
            return;
        }

        if (this.clipNode != null) {
            removeChild(this.clipNode);
            this.clipNode.detach(this);
        }

        this.clipNode = clipNode;
        if (this.clipNode != null) {
            addChild(this.clipNode);
            this.clipNode.attach(this);
        }
    }

    public void setMatrix(Matrix matrix) {
        this.matrix2 = matrix;
    }
}
