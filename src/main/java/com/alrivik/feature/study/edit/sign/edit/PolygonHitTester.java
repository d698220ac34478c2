/*
 * Tests whether a point lies inside a polygon by the even-odd ray-casting rule: the constructor
 * copies the vertex coordinates once, and contains checks every edge against a horizontal ray
 * running left from the query point.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.graphics.PointF;

import java.util.List;

/**
 * 判断一个点是否在多边形内部
 */
public class PolygonHitTester {
    /**
     * Parallel coordinate arrays: index i holds vertex i in the order the list gave it, and the
     * last vertex is joined back to the first.
     */
    private float[] xs;
    private float[] ys;
    private int vertexCount;

    //传入多边形的点序列，点为顺时针或逆时针
    public PolygonHitTester(List<PointF> points) {
        vertexCount = points.size();
        xs = new float[vertexCount];
        ys = new float[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
    }

    //判断一个点和多边形的关系
    public boolean contains(float x, float y) {
        boolean isHit = false;

        // Pairs each vertex with the one before it, starting with vertex 0 and vertex n-1, so
        // every edge is visited once, including the closing one; with no vertices the loop never
        // runs and the result is false.
        for (int currentVertexIndex = 0, previousVertexIndex = vertexCount - 1; currentVertexIndex < vertexCount; previousVertexIndex = currentVertexIndex++) {
            // y1<y<y2; down
            // x * (y2 - y1) < (x2 - x1)(y - y1) + x1 * (y2 - y1)
            if ((ys[currentVertexIndex] < y && ys[previousVertexIndex] >= y) ||
                    // y2<y<y1; up
                    // x * (y2-y1) < (x2-x1)(y-y1) + x1 * (y2 - y1)
                    (ys[previousVertexIndex] < y && ys[currentVertexIndex] >= y)) {
                // Finds the x where the edge meets the line at height y and flips the parity when
                // that crossing is left of the point; the branch above ensures the two y values
                // differ, so the divisor is never zero. Example: edge (0,0)-(0,10), point (5,5):
                // crossing x is 0, 0 < 5, so the parity flips.
                if (xs[currentVertexIndex] + (y - ys[currentVertexIndex]) / ((ys[previousVertexIndex] - ys[currentVertexIndex])) * (xs[previousVertexIndex] - xs[currentVertexIndex]) < x) {
                    isHit = !isHit;
                }
            }
        }

        return isHit;
    }
}
