/*
 * Holds children in insertion order. It draws them first to last, each under its own matrix, and
 * hit tests them last to first, so the node drawn on top is hit first. attach and detach pass the
 * root link down through the whole subtree.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import lorlatro.layer.MatrixTransformListener;

public class ContainerNode extends Node {

    private final List<Node> children = new ArrayList<>();

    public void addChild(Node child) {
        children.add(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        child.parent = null;
        children.remove(child);
    }

    @Override
    public void draw(Canvas canvas) {
        for (Node node : children) {
            canvas.save();
            canvas.concat(node.matrix);
            node.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public HitResult hitTest(Matrix matrix, MatrixTransformListener.FloatPoint point) {
        if (children.isEmpty()) {
            return null;
        }
        // This container's matrix is added to the incoming one and passed down unchanged to every
        // child.
        Matrix translateMatrix = new Matrix(matrix);
        if (this.matrix != null) {
            translateMatrix.preConcat(this.matrix);
        }

        for (int i = children.size() - 1; i >= 0; i--) {
            Node child = children.get(i);
            // Each child gets the point in its own space: with a child offset of (10, 20), a point
            // at (15, 25) arrives as (5, 5). Children whose matrix cannot be inverted are skipped.
            Matrix matrix1 = new Matrix();
            if (child.matrix != null) {
                matrix1.preConcat(child.matrix);
            }
            if (matrix1.invert(matrix1)) {
                float[] localPoint = new float[2];
                localPoint[0] = point.x;
                localPoint[1] = point.y;
                matrix1.mapPoints(localPoint);
                HitResult result = child.hitTest(translateMatrix,
                        new MatrixTransformListener.FloatPoint(localPoint[0], localPoint[1]));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public void attach(ClipContainer root) {
        super.attach(root);
        for (Node node : children) {
            node.attach(root);
        }
    }

    @Override
    public void detach(ClipContainer root) {
        this.root = null;
        for (Node node : children) {
            node.detach(root);
        }
    }
}
