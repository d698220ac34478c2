/*
 * Point in homogeneous coordinates, stored as x, y, z, w in one float array with w fixed at 1 so
 * that a 4x4 matrix can transform it as a position; setters return this for chaining.
 */
package geometry2;

public class Vector3D {
    private float[] xyzw = new float[4];

    public Vector3D() {
        // x, y and z start at 0; w is set to 1 here and has no setter.
        xyzw[3] = 1f;
    }

    public float getX() {
        return xyzw[0];
    }

    public float getY() {
        return xyzw[1];
    }

    public float getZ() {
        return xyzw[2];
    }

    public Vector3D setX(float x) {
        xyzw[0] = x;
        return this;
    }

    public Vector3D setY(float y) {
        xyzw[1] = y;
        return this;
    }

    public Vector3D setZ(float z) {
        xyzw[2] = z;
        return this;
    }

    @Override
    public String toString() {
        return "MDVector3D{" +
                "x=" + xyzw[0] +
                ", y=" + xyzw[1] +
                ", z=" + xyzw[2] +
                '}';
    }
}
