/*
 * Builds a 4x4 OpenGL model matrix whose only real input is a z offset; every other displacement
 * and angle is fixed at zero.
 */
package geometry2;

import android.opengl.Matrix;

import com.uc.apollo.annotation.KeepForSdk;

@KeepForSdk
public class Position {
    /**
     * Shared instance with a zero offset. getMatrix writes into the instance's own array, so every
     * user of IDENTITY shares that array.
     */
    public static final Position IDENTITY = new Position();
    private float[] matrix = new float[16];
    private float zOffset = 0f;

    private Position() {

    }

    public static Position create() {
        return new Position();
    }

    /**
     * Returns the internal array itself, which the next call overwrites.
     */
    public float[] getMatrix() {
        // With every angle at 0, each rotateM leaves the matrix unchanged. The result is the
        // identity plus a translation of (0, 0, zOffset); for example, zOffset -2 puts -2 in
        // element 14 of the column-major array.
        float dsX = 0, dsY = 0, dsZ = 0, rotX = 0, rotY = 0, rotZ = 0;
        // Reset first, because the same array is reused on every call.
        Matrix.setIdentityM(matrix, 0);

        // 拉远拉近
        Matrix.rotateM(matrix, 0, rotX, 1.0f, 0f, 0f);
        Matrix.rotateM(matrix, 0, rotY, 0f, 1.0f, 0.0f);
        Matrix.rotateM(matrix, 0, rotZ, 0f, 0.0f, 1.0f);
        Matrix.translateM(matrix, 0, dsX, dsY, dsZ + zOffset);
        Matrix.rotateM(matrix, 0, rotX, 1.0f, 0f, 0f);
        Matrix.rotateM(matrix, 0, rotY, 0f, 1.0f, 0.0f);
        Matrix.rotateM(matrix, 0, rotZ, 0f, 0.0f, 1.0f);
        return matrix;
    }

    public Position setZOffset(float zOffset) {
        this.zOffset = zOffset;
        return this;
    }

    @Override
    public String toString() {
        // Reports zero for every field except z, matching what getMatrix uses.
        return "MDPosition{" +
                "mX=" + 0.0 +
                ", mY=" + 0.0 +
                ", mZ=" + zOffset +
                ", mAngleX=" + 0.0 +
                ", mAngleY=" + 0.0 +
                ", mAngleZ=" + 0.0 +
                ", mPitch=" + 0.0 +
                ", mYaw=" + 0.0 +
                ", mRoll=" + 0.0 +
                '}';
    }
}
