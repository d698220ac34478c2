// Stand-in for MD360Player4Android's MD360Director (open-source 360-video library, not served by any registry): the
// virtual camera of a 360 view - a perspective projection for the viewport and a look-at view matrix, both built with
// android.opengl.Matrix.
package com.asha.vrlib;

import android.opengl.Matrix;

public class MD360Director {
    private static final float NEAR = 0.7f;
    private static final float FAR = 500f;

    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private int mViewportWidth = 2;
    private int mViewportHeight = 1;
    private float mEyeX, mEyeY, mEyeZ;
    private float mLookX, mLookY, mLookZ = -1f;
    private float mNearScale = 1f;

    public MD360Director() {
        updateViewMatrix();
        updateProjection();
    }

    public float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }

    public int getViewportWidth() {
        return mViewportWidth;
    }

    public int getViewportHeight() {
        return mViewportHeight;
    }

    private void updateProjection() {
        float ratio = (float) mViewportWidth / mViewportHeight;
        float near = NEAR * mNearScale;
        Matrix.frustumM(mProjectionMatrix, 0, -ratio / 2, ratio / 2, -0.5f, 0.5f, near, FAR);
    }

    private void updateViewMatrix() {
        Matrix.setLookAtM(mViewMatrix, 0, mEyeX, mEyeY, mEyeZ, mLookX, mLookY, mLookZ, 0f, 1f, 0f);
    }
}
