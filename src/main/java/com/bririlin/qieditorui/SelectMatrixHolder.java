/*
 * Select callback that keeps the layout and camera matrix passed to it but not the tag; MainLayout
 * creates one per hit test.
 */
package com.bririlin.qieditorui;

import android.graphics.Matrix;

import layer.SelectCallback;

public final class SelectMatrixHolder implements SelectCallback {

    public final MainLayout layout;
    public final Matrix matrix;

    public SelectMatrixHolder(MainLayout layout, String tag, Matrix matrix) {
        this.layout = layout;
        this.matrix = matrix;
    }
}
