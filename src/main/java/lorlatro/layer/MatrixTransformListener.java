/*
 * Callback that applies a transform matrix around a pivot, with a small mutable x/y point type to
 * carry the pivot.
 */
package lorlatro.layer;

import android.graphics.Matrix;

/**
 * 变换矩阵回调接口
 */
public interface MatrixTransformListener {

    /**
     * 应用变换矩阵
     */
    boolean applyTransform(Matrix transform, FloatPoint pivotPoint);

    /**
     * 浮点数点坐标
     */
    class FloatPoint {
        public float x;
        public float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
